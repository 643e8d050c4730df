/*
 * Checks RightShift on a two-job, two-machine schedule with Cmax 6. It also drives an
 * EditableGanttChart through its edit steps: Move, a press on a box, a press at a time, then
 * Accept or Cancel, and finally Undo. The chart is wired to its field and buttons, given edit
 * handling, sized, loaded and painted into an offscreen image before any press, and painted again
 * after the schedule changes. Press positions come from boxStack and the axis fields.
 */
package jp.ac.dravavex.mkatsumi.huge3;

import static jp.ac.dravavex.mkatsumi.huge3.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** RightShift and EditableGanttChart, as other code calls them. */
class LibraryCallsTest {
  /**
   * J1 takes 3 units on M1 and then 2 on M2; J2 takes 4 on M2 and then 1 on M1.
   */
  static final JobData[] JOBS = {job(1, new int[] {1, 2}, new int[] {3, 2}),
                                 job(2, new int[] {2, 1}, new int[] {4, 1})};

  /** The schedule of Fixture.SAMPLE: J1 waits from 3 to 4 for M2, M1 is idle from 3 to 4. */
  static ScheduleData[] sample() {
    return new ScheduleData[] {new ScheduleData(1, 0, 3, 1, 1), new ScheduleData(2, 4, 6, 1, 2),
                               new ScheduleData(2, 0, 4, 2, 1), new ScheduleData(1, 4, 5, 2, 2)};
  }

  @Test void rightShiftEndsEachOperationAsLateAsCmaxAllows() {
    ScheduleData[] shifted = new RightShift(2, 2).doRightShift(sample());
    // Operations are pushed late against Cmax 6: J1 on M2 ends at 6, so J1 on M1 ends at 4 and
    // runs 1-4, and J2 on M2 ends at 4 and runs 0-4.
    assertEquals("M1 J1 1 1-4; M1 J2 2 5-6; M2 J1 2 4-6; M2 J2 1 0-4", describe(shifted));
  }

  JTextField field = new JTextField();
  JButton move = new JButton("Move"), accept = new JButton("Accept");
  JButton cancel = new JButton("Cancel"), undo = new JButton("Undo");
  EditableGanttChart chart = new EditableGanttChart();

  void paint() {
    chart.paint(new BufferedImage(500, 200, BufferedImage.TYPE_INT_RGB).getGraphics());
  }

  void press(int x, int y) {
    chart.dispatchEvent(Fixture.mouse(chart, MouseEvent.MOUSE_PRESSED, x, y));
  }

  /** Move, a press on J2's first box, a press at time 2. */
  void pickJ2AndTime2() {
    move.doClick();
    Rectangle box = chart.boxStack[2];
    press(box.x + box.width / 2, box.y + box.height / 2);
    // The x for time t is leftMachineAxis plus t times baseTimePixel, here time 2.
    press(chart.leftMachineAxis + (int) (chart.baseTimePixel * 2), box.y);
  }

  @Test void editableChartMovesABoxOnAcceptStepsBackOnCancelAndUndoes() {
    chart.addUIComponents(field, move, accept, cancel, undo);
    chart.addEditHandling();
    chart.setSize(400, 200);
    chart.setAllData(JOBS, machines(2), sample());
    paint();
    String before = describe(chart.getCurrentSchedule());

    pickJ2AndTime2();
    assertEquals("Start this operation at 2  (Push 'Accept' or 'Cancel' Button)", field.getText());
    assertTrue(accept.isEnabled());
    accept.doClick();
    // J2 now starts on M2 at 2 and ends at 6, so J1 on M2 moves to 6-8 and J2 on M1 moves to 6-7.
    assertEquals("M1 J1 1 0-3; M1 J2 2 6-7; M2 J1 2 6-8; M2 J2 1 2-6",
                 describe(chart.getCurrentSchedule()));
    assertTrue(undo.isEnabled() && move.isEnabled());
    paint();

    pickJ2AndTime2();
    // Each Cancel steps back one stage: from the time choice, to the box choice, and then out of
    // move mode.
    cancel.doClick();
    assertEquals(chart.CLICKSTARTTIME, field.getText());
    assertFalse(accept.isEnabled());
    cancel.doClick();
    assertEquals(chart.SELECTABOX, field.getText());
    cancel.doClick();
    assertFalse(cancel.isEnabled());
    assertTrue(move.isEnabled() && undo.isEnabled());

    undo.doClick();
    // One Undo restores the schedule as it was before Accept and leaves nothing more to undo.
    assertEquals(before, describe(chart.getCurrentSchedule()));
    assertFalse(undo.isEnabled());
  }
}
