// Shows the library classes that have no main, called on one small job shop (3 jobs, 3 machines):
// Disjunctive3 builds a schedule from machine orders, CarlierPinson3 gives each machine's Jackson
// bound, RightShift moves the schedule right, and an EditableGanttChart shows it for editing with
// Move, Accept, Cancel and Undo. Run it with
//   java -cp target/classes examples/LibraryExample.java

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import jp.ac.dravavex.mkatsumi.exact3.CarlierPinson3;
import jp.ac.dravavex.mkatsumi.exact3.Disjunctive3;
import jp.ac.dravavex.mkatsumi.huge3.EditableGanttChart;
import jp.ac.dravavex.mkatsumi.huge3.JobData;
import jp.ac.dravavex.mkatsumi.huge3.MachineData;
import jp.ac.dravavex.mkatsumi.huge3.RightShift;
import jp.ac.dravavex.mkatsumi.huge3.ScheduleData;

public class LibraryExample {
  // Job id runs on the given machines (numbered from 1) for the given times, in that order.
  static JobData job(int id, int[] machines, int[] times, int red, int green, int blue) {
    JobData jd = new JobData(id);
    jd.jobName = "J" + id;
    jd.noOperations = machines.length;
    jd.operationSequence = machines;
    jd.operationTime = times;
    jd.redValue = red; jd.greenValue = green; jd.blueValue = blue;
    return jd;
  }

  static void print(String title, ScheduleData[] schedule) {
    System.out.println(title + " (machine job operation start-end):");
    for (ScheduleData sd : schedule)
      System.out.println("  M" + sd.macNo + " J" + sd.jobNo + " " + sd.operationNo + " "
                         + sd.startTime + "-" + sd.endTime);
  }

  public static void main(String[] args) {
    JobData[] jobs = {job(1, new int[] {1, 2, 3}, new int[] {3, 2, 2}, 255, 0, 0),
                      job(2, new int[] {2, 3, 1}, new int[] {4, 3, 1}, 0, 160, 0),
                      job(3, new int[] {3, 1, 2}, new int[] {2, 4, 3}, 0, 0, 255)};
    MachineData[] machines = {new MachineData(1, "M1"), new MachineData(2, "M2"),
                              new MachineData(3, "M3")};
    // Nodes are the operations numbered job by job: 1-3 are J1's, 4-6 J2's, 7-9 J3's.
    // One order of nodes for each machine, M1 first.
    int[][] order = {{1, 8, 6}, {4, 2, 9}, {7, 3, 5}};

    Disjunctive3 graph = new Disjunctive3();
    graph.getInitialData(3, 3, 9, jobs);
    graph.reInitializeDisjunctiveArcs(order);
    graph.calcHead();
    System.out.println("Makespan: " + graph.getMakespan());
    System.out.println("Critical path (nodes): " + Arrays.toString(graph.getCriticalPath()));
    ScheduleData[] schedule = graph.getCurrentSchedule();
    print("Schedule", schedule);

    CarlierPinson3 bounds = new CarlierPinson3();
    bounds.getInitialData(3, 3, 9, jobs);
    graph.copyGraph(bounds);  // the machine orders and the heads from calcHead above
    // calcTail stops setting tails at the first node whose total reaches the given Cmax.
    bounds.calcTail(graph.getMakespan() + 1);
    for (int m = 0; m < 3; m++)
      System.out.println("Jackson bound on M" + (m + 1) + ": " + bounds.doJackson(m));

    print("Right-shifted schedule", new RightShift(3, 3).doRightShift(schedule));

    JTextField field = new JTextField();
    JButton move = new JButton("Move"), accept = new JButton("Accept");
    JButton cancel = new JButton("Cancel"), undo = new JButton("Undo");
    EditableGanttChart chart = new EditableGanttChart();
    chart.addUIComponents(field, move, accept, cancel, undo);
    chart.addEditHandling();

    JPanel buttons = new JPanel();
    for (JButton b : new JButton[] {move, accept, cancel, undo}) buttons.add(b);
    JFrame frame = new JFrame("EditableGanttChart");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().add(field, BorderLayout.NORTH);
    frame.getContentPane().add(new JScrollPane(chart), BorderLayout.CENTER);
    frame.getContentPane().add(buttons, BorderLayout.SOUTH);
    frame.setSize(600, 300);
    // The time scale is taken from the chart's width, so the frame is shown, and laid out, first.
    frame.setVisible(true);
    chart.setAllData(jobs, machines, schedule);
  }
}
