/*
 * Opens the two-job sample in a visible FrameGanttChart before each test, presses the window's
 * buttons or sends mouse events, and then reads the schedule, the Cmax fields, universalField and
 * the chart's drawing state. centre() locates an operation's box through the parallel
 * scheduleStack and boxStack. mouse() dispatches a left-button event on the event thread, so a
 * drag is a MOUSE_DRAGGED on the box followed by a MOUSE_RELEASED at the target.
 */
package jp.ac.dravavex.mkatsumi.huge3;

import static jp.ac.dravavex.mkatsumi.huge3.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What the chart window's buttons and the mouse do to the selected chart. */
class GanttChartTest {
  @TempDir Path dir;
  FrameGanttChart window;
  GanttChartInternalFrame frame;
  GanttChart chart;

  @BeforeEach void openSample() throws Exception {
    String place = write(dir, "sample.txt", SAMPLE);
    window = edt(() -> { FrameGanttChart w = new FrameGanttChart(); w.setVisible(true); return w; });
    frame = edt(() -> window.createInternalFrame(place));
    chart = frame.ganttchart;
  }

  @AfterEach void close() throws Exception {
    edt(() -> window.dispose());
  }

  /** The centre of the box of job j's operation o. */
  int[] centre(int j, int o) {
    // scheduleStack and boxStack share indices, so box i is the one drawn for schedule entry i.
    for (int i = 0; i < chart.totalNoOperations; i++) {
      ScheduleData one = chart.scheduleStack[i];
      if (one.jobNo == j && one.operationNo == o) {
        Rectangle r = chart.boxStack[i];
        return new int[] {r.x + r.width / 2, r.y + r.height / 2};
      }
    }
    throw new AssertionError("no box");
  }

  void mouse(int id, int[] at) throws Exception {
    edt(() -> chart.dispatchEvent(Fixture.mouse(chart, id, at[0], at[1])));
  }

  @Test void generateBuildsEachRulesScheduleAndKeepsTheBest() throws Exception {
    String place = write(dir, "rules.txt", RULES);
    GanttChartInternalFrame f = edt(() -> window.createInternalFrame(place));
    // Each row gives the rule, the sorted schedule, the Cmax and the best Cmax so far; LWKR's 15
    // leaves the best at MWKR's 12, and MOPNR's 11 lowers it. All three jobs wait for M2 at time
    // 0, so each rule's first pick decides the rest; SPT, for example, starts J2 (3 units) first.
    String[][] expected = {
      {"SPT", "M1 J2 2 3-4; M1 J3 2 11-15; M2 J1 1 3-7; M2 J2 1 0-3; M2 J3 1 7-11", "15", "15"},
      {"LPT", "M1 J2 2 12-13; M1 J3 2 8-12; M2 J1 1 0-4; M2 J2 1 8-11; M2 J3 1 4-8", "13", "13"},
      {"MWKR", "M1 J2 2 11-12; M1 J3 2 4-8; M2 J1 1 4-8; M2 J2 1 8-11; M2 J3 1 0-4", "12", "12"},
      {"LWKR", "M1 J2 2 7-8; M1 J3 2 11-15; M2 J1 1 0-4; M2 J2 1 4-7; M2 J3 1 7-11", "15", "12"},
      {"MOPNR", "M1 J2 2 3-4; M1 J3 2 7-11; M2 J1 1 7-11; M2 J2 1 0-3; M2 J3 1 3-7", "11", "11"},
    };
    for (int i = 0; i < expected.length; i++) {
      int rule = i;
      // Picking the rule and clicking Go happen in one event-thread step, so the schedule is
      // rebuilt before the checks.
      edt(() -> { window.ruleChoice.setSelectedIndex(rule); window.ruleGo.doClick(); });
      assertEquals(expected[i][0], window.ruleChoice.getSelectedItem());
      assertEquals(expected[i][1], describe(f.ganttchart.getCurrentSchedule()), expected[i][0]);
      assertEquals(expected[i][2], f.currentField.getText());
      assertEquals(expected[i][3], f.bestField.getText());
    }
  }

  @Test void criticalPathRunsFromTimeZeroToTheLastEnd() throws Exception {
    edt(() -> window.criticalPath.doClick());
    List<String> path = new ArrayList<>();
    // The stack holds the path from its last operation back, so reading it from the end gives time
    // order: J2's first operation on M2 from 0 to 4, then J1's second from 4 to 6, which ends at
    // the Cmax.
    for (int i = chart.criticalPathStack.size() - 1; i >= 0; i--) {
      ScheduleData one = (ScheduleData) chart.criticalPathStack.get(i);
      path.add("J" + one.jobNo + "/" + one.operationNo);
    }
    assertEquals(List.of("J2/1", "J1/2"), path);
  }

  @Test void activeSaysWhetherTheScheduleIsActiveAndWhyNot() throws Exception {
    edt(() -> window.activeSchedule.doClick());
    assertEquals("This schedule is active.", window.universalField.getText());
    // Moving J2's M1 operation to 5 leaves a gap: M1 is free after 3 and J2 leaves M2 at 4, so the
    // check reports 4.
    String place = write(dir, "gap.txt", SAMPLE.replace("M1 J2 2 4", "M1 J2 2 5"));
    edt(() -> { window.createInternalFrame(place); window.activeSchedule.doClick(); });
    assertEquals("At machine M1: Operation 2 of Job J2 can be started at 4",
                 window.universalField.getText());
  }

  @Test void dragReschedulesUndoRestoresAndBestShowsTheBest() throws Exception {
    String before = describe(chart.getCurrentSchedule());
    int[] from = centre(2, 1);
    // Time t is drawn at leftMachineAxis + baseTimePixel * t, so releasing the drag here asks for
    // a start at time 2.
    int[] to = {chart.leftMachineAxis + (int) (chart.baseTimePixel * 2), from[1]};
    mouse(MouseEvent.MOUSE_DRAGGED, new int[] {1, 1});
    mouse(MouseEvent.MOUSE_RELEASED, to);
    assertEquals(before, describe(chart.getCurrentSchedule()), "a drag off every box moves nothing");
    assertFalse(window.undoGo.isEnabled());

    mouse(MouseEvent.MOUSE_DRAGGED, from);
    mouse(MouseEvent.MOUSE_RELEASED, to);
    // J2's first operation now runs from 2 to 6, pushing J2's M1 operation to 6-7 and J1's M2
    // operation to 6-8; the Cmax is 8, while bestField keeps 6.
    assertEquals("M1 J1 1 0-3; M1 J2 2 6-7; M2 J1 2 6-8; M2 J2 1 2-6",
                 describe(chart.getCurrentSchedule()));
    assertEquals("8", frame.currentField.getText());
    assertEquals("6", frame.bestField.getText());
    assertTrue(window.undoGo.isEnabled());

    edt(() -> window.undoGo.doClick());
    assertEquals(before, describe(chart.getCurrentSchedule()));
    assertEquals("6", frame.currentField.getText());
    // One move makes one undo step, so after it is undone nothing is left to undo.
    assertFalse(window.undoGo.isEnabled());

    // J2 moved to 6 ends at 11, a time axis to 15; undo and Best bring it back to 10.
    int[] later = {chart.leftMachineAxis + (int) (chart.baseTimePixel * 6), from[1]};
    int width = chart.leftMachineAxis + (int) (chart.baseTimePixel * 10) + chart.rightMargin;
    mouse(MouseEvent.MOUSE_DRAGGED, centre(2, 1));
    mouse(MouseEvent.MOUSE_RELEASED, later);
    assertEquals("11", frame.currentField.getText());
    edt(() -> window.undoGo.doClick());
    // Undo must shrink the chart back to its width as well as restore the schedule.
    assertEquals(width, chart.getPreferredSize().width);
    mouse(MouseEvent.MOUSE_DRAGGED, centre(2, 1));
    mouse(MouseEvent.MOUSE_RELEASED, later);
    // Best reloads the best schedule, the one with a Cmax of 6, and clears the undo history.
    edt(() -> window.bestButton.doClick());
    assertEquals(before, describe(chart.getCurrentSchedule()));
    assertEquals(6, chart.Cmax);
    assertEquals(width, chart.getPreferredSize().width);
    assertFalse(window.undoGo.isEnabled());

    // New data, here five operations done by 5, start with no history and their own best.
    ScheduleData[] old = chart.getBestCmaxSchedule();
    mouse(MouseEvent.MOUSE_DRAGGED, centre(2, 1));
    mouse(MouseEvent.MOUSE_RELEASED, later);
    JobData[] five = new JobData[5];
    ScheduleData[] inTurn = new ScheduleData[5];
    for (int i = 0; i < 5; i++) {
      five[i] = job(i + 1, new int[] {1}, new int[] {1});
      inTurn[i] = new ScheduleData(1, i, i + 1, i + 1, 1);
    }
    edt(() -> chart.setAllData(five, machines(1), inTurn, "five"));
    assertFalse(chart.haveHistory());
    assertEquals("5", frame.bestField.getText());
    // bestField goes back to 6, so the best comes from the data just set and is not carried over
    // from the five jobs.
    edt(() -> chart.setAllData(frame.jd, frame.md, old, "sample"));
    assertEquals("6", frame.bestField.getText());
  }

  @Test void viewButtonsChangeTheDrawing() throws Exception {
    edt(() -> window.monoORcolor.doClick());
    assertTrue(chart.monoView);
    assertEquals("Color", window.monoORcolor.getText());
    edt(() -> window.monoORcolor.doClick());
    assertFalse(chart.monoView);

    // Boxes follow the file's SCHEDULE order: 0 and 1 are J1's operations and 3 is J2's operation
    // on M1. The job view puts boxes 0 and 1 in one row, and the machine view puts 0 and 3 in one
    // row.
    edt(() -> window.vJob.doClick());
    assertEquals(chart.boxStack[0].y, chart.boxStack[1].y, "J1's operations share a row");
    assertNotEquals(chart.boxStack[0].y, chart.boxStack[3].y);
    edt(() -> window.vMachine.doClick());
    assertEquals(chart.boxStack[0].y, chart.boxStack[3].y, "M1's operations share a row");

    // From 20, one step up gives 24, so J1's 3-unit box is 3 * 24 = 72 pixels wide; the vertical
    // step goes from 30 to 32 and back.
    chart.baseTimePixel = 20;
    edt(() -> window.hPixelUp.doClick());
    assertEquals(24, chart.baseTimePixel);
    assertEquals(72, chart.boxStack[0].width);
    edt(() -> window.hPixelDown.doClick());
    assertEquals(20, chart.baseTimePixel);
    edt(() -> window.vPixelUp.doClick());
    assertEquals(32, chart.baseMachinePixel);
    edt(() -> window.vPixelDown.doClick());
    assertEquals(30, chart.baseMachinePixel);
  }

  @Test void hoverShowsTheOperationAndAClickDrawsItsJobsPath() throws Exception {
    // EST 3 is the end of J1's first operation, and the due date of 6 comes from the file.
    mouse(MouseEvent.MOUSE_MOVED, centre(1, 2));
    assertEquals("Job:J1  Operation No:2  Start:4  End:6  (EST:3) [Due Date:6]",
                 window.universalField.getText());
    mouse(MouseEvent.MOUSE_MOVED, new int[] {1, 1});
    assertEquals("", window.universalField.getText());

    // J2 leaves M2 at time 4 for M1: its path is a vertical line between the two rows.
    int x = chart.leftMachineAxis + (int) (chart.baseTimePixel * 4);
    int y = (centre(2, 1)[1] + centre(2, 2)[1]) / 2;
    // The pixel is white background before the click; after the click, J2's path is drawn over it
    // in J2's colour, 0 0 255 in the file.
    assertEquals(0xffffff, paint().getRGB(x, y) & 0xffffff);
    mouse(MouseEvent.MOUSE_CLICKED, centre(2, 1));
    assertTrue(chart.trajectoryFlag);
    assertEquals(2, chart.trajectoryID);
    assertEquals(0x0000ff, paint().getRGB(x, y) & 0xffffff);
    mouse(MouseEvent.MOUSE_CLICKED, new int[] {1, 1});
    assertFalse(chart.trajectoryFlag);
  }

  /**
   * Paints the chart at its current size into an image on the event thread, so the test can read
   * its pixels.
   */
  BufferedImage paint() throws Exception {
    BufferedImage image =
      new BufferedImage(chart.getWidth(), chart.getHeight(), BufferedImage.TYPE_INT_RGB);
    edt(() -> chart.paint(image.getGraphics()));
    return image;
  }
}
