/*
 * Drives a visible FrameGanttChart through files written into a temporary directory. It opens them
 * as internal frames, reports faulty ones in universalField, saves and reads back through DataIn,
 * prints into an image, and picks frames from the Window menu. show() gives each test a fresh
 * window and close() disposes it; every Swing call goes through edt, so its queued events are
 * handled before the assertions.
 */
package jp.ac.dravavex.mkatsumi.huge3;

import static jp.ac.dravavex.mkatsumi.huge3.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The chart window's file jobs, its Window menu and its calls for other code. */
class FrameGanttChartTest {
  @TempDir Path dir;
  FrameGanttChart window;

  @BeforeEach void show() throws Exception {
    window = edt(() -> { FrameGanttChart w = new FrameGanttChart(); w.setVisible(true); return w; });
  }

  @AfterEach void close() throws Exception {
    edt(() -> window.dispose());
  }

  /**
   * Returns null for a faulty file, which aFaultyFileOpensNoFrameAndSaysWhy relies on.
   */
  GanttChartInternalFrame open(String name, String text) throws Exception {
    String place = write(dir, name, text);
    return edt(() -> window.createInternalFrame(place));
  }

  @Test void mainOpensTheWindowWithItsMenusGroupsAndScaleButtons() throws Exception {
    // main opens a window of its own, so it is found as the showing FrameGanttChart other than the
    // one from show(), and it is disposed in the finally block.
    edt(() -> FrameGanttChart.main(new String[0]));
    FrameGanttChart main = edt(() -> {
      for (Frame f : Frame.getFrames())
        if (f instanceof FrameGanttChart && f.isShowing() && f != window) return (FrameGanttChart) f;
      return null;
    });
    try {
      JMenuBar mb = main.getJMenuBar();
      assertEquals("File", mb.getMenu(0).getText());
      assertEquals("Window", mb.getMenu(1).getText());
      assertEquals("Open File ...", mb.getMenu(0).getItem(0).getText());
      List<String> groups = new ArrayList<>();
      for (JPanel p : find(main.getContentPane(), JPanel.class))
        if (p.getBorder() instanceof TitledBorder) groups.add(((TitledBorder) p.getBorder()).getTitle());
      assertEquals(List.of("Edit Schedule", "View", "Initial Schedule", "Miscellaneous Tools",
                           "Scale Up/Down"), groups);
      for (JButton b : new JButton[] {main.hPixelUp, main.hPixelDown, main.vPixelUp, main.vPixelDown}) {
        ImageIcon icon = (ImageIcon) b.getIcon();
        // A COMPLETE load status and a positive width show that each scale button's icon image was
        // found and loaded.
        assertEquals(MediaTracker.COMPLETE, icon.getImageLoadStatus());
        assertTrue(icon.getIconWidth() > 0);
      }
    } finally {
      edt(() -> main.dispose());
    }
  }

  @Test void openFileShowsTheGivenScheduleUnderTheDataName() throws Exception {
    GanttChartInternalFrame f = open("sample.txt", SAMPLE);
    assertEquals("sample", f.getTitle());
    assertSame(f, window.desktop.getSelectedFrame());
    // describe sorts the lines, so the check ignores array order; the Cmax of 6 is the end of J1
    // on M2.
    assertEquals("M1 J1 1 0-3; M1 J2 2 4-5; M2 J1 2 4-6; M2 J2 1 0-4",
                 describe(f.ganttchart.getCurrentSchedule()));
    assertEquals("6", f.currentField.getText());
    assertEquals(6, f.jd[0].dueDate);
    // A file without a SCHEDULE part still opens a frame, but one without a schedule.
    assertFalse(open("plain.txt", sample("")).ganttchart.haveSchedule);
  }

  @Test void openFileCarriesOutAGivenSequence() throws Exception {
    // J1 takes M1 from 0 to 3 and then M2 from 3 to 5; J2 waits for M2 until 5, runs 5 to 9, then
    // takes M1 from 9 to 10, so the Cmax is 10.
    GanttChartInternalFrame f = open("seq.txt", sample("<SEQUENCE>\nM1 J1 J2\nM2 J1 J2\n</SEQUENCE>\n"));
    assertEquals("M1 J1 1 0-3; M1 J2 2 9-10; M2 J1 2 3-5; M2 J2 1 5-9",
                 describe(f.ganttchart.getCurrentSchedule()));
    assertEquals("10", f.currentField.getText());
  }

  @Test void aFaultyFileOpensNoFrameAndSaysWhy() throws Exception {
    // The third sequence is a cycle: M1 puts J2's second operation before J1's first, and M2 puts
    // J1's second before J2's first.
    String[][] cases = {
      {SAMPLE.replace("J1 red", "J1 purple"), "Invalid color:purple"},
      {SAMPLE.replace("J2 M1 1", "J9 M1 1"), "Job name not found: J9"},
      {sample("<SEQUENCE>\nM1 J2 J1\nM2 J1 J2\n</SEQUENCE>\n"), "Given Sequence is infeasible."},
    };
    for (String[] c : cases) {
      assertNull(open("faulty.txt", c[0]));
      String message = window.universalField.getText();
      assertTrue(message.startsWith("Error: ") && message.endsWith(c[1]), message);
    }
    // None of the faulty files may leave a frame on the desktop.
    assertEquals(0, window.desktop.getAllFrames().length);
  }

  @Test void saveWritesTheCurrentScheduleThatReadsBackTheSame() throws Exception {
    GanttChartInternalFrame f = open("sample.txt", SAMPLE);
    File out = dir.resolve("saved.txt").toFile();
    // The schedule is rebuilt by dispatching before saving, so the read-back is compared with the
    // current schedule rather than the loaded one.
    edt(() -> { f.generateScheduleByDispatching(1); f.saveToThisFile(out); });
    assertEquals("Saved.", window.universalField.getText());

    DataIn di = new DataIn();
    assertEquals("sample", di.getData("file:" + out));
    JobData[] jd = di.getJobData();
    assertEquals("J1", jd[0].jobName);
    assertEquals(255, jd[0].redValue);
    // J2's route reads back as M2 then M1, with times 4 and 1; J1 keeps red 255 and its due date,
    // and J2 gets none.
    assertArrayEquals(new int[] {2, 1}, jd[1].operationSequence);
    assertArrayEquals(new int[] {4, 1}, jd[1].operationTime);
    assertEquals(6, jd[0].dueDate);
    assertFalse(jd[1].haveDueDate);
    assertEquals("M2", di.getMachineData()[1].machineName);
    assertEquals(128, di.getMachineData()[1].greenValue);
    assertEquals(describe(f.ganttchart.getCurrentSchedule()), describe(di.getScheduleData()));

    // A full disk fails the write.
    edt(() -> f.saveToThisFile(new File("/dev/full")));
    // On Linux every write to /dev/full fails for lack of space, so the message ends with the
    // exception text and the path.
    String message = window.universalField.getText();
    assertTrue(message.endsWith("IO Exception:/dev/full"), message);
  }

  @Test void printDrawsTheChartInsideTheImageableAreaOnOnePage() throws Exception {
    GanttChartInternalFrame f = open("sample.txt", SAMPLE);
    // The page is filled magenta first so that any pixel the print touches shows; the imageable
    // area starts 72 points in from the top and left and measures 456 by 256.
    BufferedImage page = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = page.createGraphics();
    g.setColor(Color.magenta);
    g.fillRect(0, 0, 600, 400);
    Paper paper = new Paper();
    paper.setSize(600, 400);
    paper.setImageableArea(72, 72, 456, 256);
    PageFormat pf = new PageFormat();
    pf.setPaper(paper);

    assertEquals(Printable.PAGE_EXISTS, (int) edt(() -> f.print(g, pf, 0)));
    assertEquals(Printable.NO_SUCH_PAGE, (int) edt(() -> f.print(g, pf, 1)));
    boolean red = false;
    for (int x = 0; x < 600; x++) {
      for (int y = 0; y < 400; y++) {
        int rgb = page.getRGB(x, y) & 0xffffff;
        // Pixels left of or above the imageable area must stay magenta; the right and bottom
        // margins are not checked.
        if (x < 72 || y < 72) assertEquals(0xff00ff, rgb, "drawn outside at " + x + "," + y);
        red |= rgb == 0xff0000;
      }
    }
    // A white pixel just inside the corner shows the chart's background, and red pixels come from
    // J1, which is red in the file.
    assertEquals(0xffffff, page.getRGB(73, 73) & 0xffffff);
    assertTrue(red, "J1's boxes are drawn");
  }

  @Test void windowMenuListsTheChartsAndPickingOneRestoresAndSelectsIt() throws Exception {
    GanttChartInternalFrame first = open("sample.txt", SAMPLE);
    open("other.txt", SAMPLE.replace("sample", "other"));
    // The menu is selected before its items are read, and the names are sorted because the test
    // does not rely on their order.
    edt(() -> { first.setIcon(true); window.wm.setSelected(true); });
    List<String> names = new ArrayList<>();
    for (int i = 0; i < window.wm.getItemCount(); i++) names.add(window.wm.getItem(i).getText());
    assertEquals(List.of("other", "sample"), names.stream().sorted().toList());
    edt(() -> window.wm.getItem(names.indexOf("sample")).doClick());
    // Clicking sample's item must de-iconify the iconified first frame and make it the selected
    // frame.
    assertFalse(first.isIcon());
    assertSame(first, window.desktop.getSelectedFrame());
  }

  @Test void createInternalFrameOpensAChartFromData() throws Exception {
    DataIn di = new DataIn();
    di.getData(write(dir, "sample.txt", SAMPLE));
    // With job and machine data alone the frame has no schedule; when the schedule is passed as
    // well, currentField shows its Cmax of 6 and the new frame becomes selected.
    GanttChartInternalFrame bare =
      edt(() -> window.createInternalFrame(di.getJobData(), di.getMachineData(), "bare"));
    assertEquals("bare", bare.getTitle());
    assertFalse(bare.ganttchart.haveSchedule);
    GanttChartInternalFrame full = edt(() -> window.createInternalFrame(
        di.getJobData(), di.getMachineData(), di.getScheduleData(), "full"));
    assertEquals("full", full.getTitle());
    assertEquals(describe(di.getScheduleData()), describe(full.ganttchart.getCurrentSchedule()));
    assertEquals("6", full.currentField.getText());
    assertSame(full, window.desktop.getSelectedFrame());
  }
}
