package jp.ac.dravavex.mkatsumi.huge3;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

/**
 * Shared by the tests: made-up data files, work on the event thread, and readable schedules.
 */
public class Fixture {

  /** Two jobs on two machines; J1 runs M1 then M2, J2 runs M2 then M1. */
  static final String HEAD =
    "<SCD1>\n<DATANAME>\nsample\n</DATANAME>\n"
    + "<JOB>\nJ1 red\nJ2 0 0 255\n</JOB>\n"
    + "<MACHINE>\nM1 yellow\nM2 0 128 0\n</MACHINE>\n"
    + "<OPERATION>\nJ1 M1 3\nJ1 M2 2\nJ2 M2 4\nJ2 M1 1\n</OPERATION>\n";

  /** An active schedule of Cmax 6. */
  static final String SCHEDULE = "<SCHEDULE>\nM1 J1 1 0\nM2 J1 2 4\nM2 J2 1 0\nM1 J2 2 4\n</SCHEDULE>\n";

  /** The schedule with a due date for J1. */
  static final String SAMPLE = HEAD + "<DUEDATE>\nJ1 6\n</DUEDATE>\n" + SCHEDULE + "</SCD1>\n";

  /** Three jobs queued on M2 at time 0, where the five dispatching rules all choose differently. */
  static final String RULES =
    "<SCD1>\n<DATANAME>\nrules\n</DATANAME>\n<JOB>\nJ1\nJ2\nJ3\n</JOB>\n<MACHINE>\nM1\nM2\n</MACHINE>\n"
    + "<OPERATION>\nJ1 M2 4\nJ2 M2 3\nJ2 M1 1\nJ3 M2 4\nJ3 M1 4\n</OPERATION>\n</SCD1>\n";

  /** Job id (named "J" + id) that runs on the given machines for the given times. */
  public static JobData job(int id, int[] machines, int[] times) {
    JobData jd = new JobData(id);
    jd.jobName = "J" + id;
    jd.noOperations = machines.length;
    jd.operationSequence = machines;
    jd.operationTime = times;
    return jd;
  }

  /** Machines M1 .. Mn. */
  static MachineData[] machines(int n) {
    MachineData[] md = new MachineData[n];
    for (int i = 0; i < n; i++) md[i] = new MachineData(i + 1, "M" + (i + 1), 0, 0, 0);
    return md;
  }

  /** What a main prints. */
  public static String printed(Runnable main) {
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buffer));
    try { main.run(); } finally { System.setOut(out); }
    return buffer.toString();
  }

  static String sample(String tail) {
    return HEAD + tail + "</SCD1>\n";
  }

  static String write(Path dir, String name, String text) throws IOException {
    Path file = dir.resolve(name);
    Files.writeString(file, text);
    return "file:" + file;
  }

  interface Step { void run() throws Exception; }

  /** Runs one step on the event thread; the events it queues are handled before the next step. */
  static void edt(Step step) throws Exception {
    edt(() -> { step.run(); return null; });
  }

  static <T> T edt(Callable<T> step) throws Exception {
    Object[] result = new Object[1];
    Throwable[] failure = new Throwable[1];
    SwingUtilities.invokeAndWait(() -> {
      try { result[0] = step.call(); } catch (Throwable t) { failure[0] = t; }
    });
    if (failure[0] instanceof Exception) throw (Exception) failure[0];
    if (failure[0] != null) throw (Error) failure[0];
    @SuppressWarnings("unchecked") T value = (T) result[0];
    return value;
  }

  /** "M1 J1 1 0-3; ..." sorted, so that two schedules compare whatever their array order. */
  static String describe(ScheduleData[] sd) {
    TreeSet<String> lines = new TreeSet<>();
    for (ScheduleData one : sd) {
      lines.add("M" + one.macNo + " J" + one.jobNo + " " + one.operationNo + " "
                + one.startTime + "-" + one.endTime);
    }
    return String.join("; ", lines);
  }

  static <T extends Component> List<T> find(Container root, Class<T> type) {
    List<T> found = new ArrayList<>();
    for (Component c : root.getComponents()) {
      if (type.isInstance(c)) found.add(type.cast(c));
      if (c instanceof Container) found.addAll(find((Container) c, type));
    }
    return found;
  }

  /** A left-button mouse event at (x, y) on the component, as the toolkit would deliver it. */
  static MouseEvent mouse(Component c, int id, int x, int y) {
    return new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
                          false, MouseEvent.BUTTON1);
  }
}
