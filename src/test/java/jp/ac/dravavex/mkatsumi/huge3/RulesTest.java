package jp.ac.dravavex.mkatsumi.huge3;

import static jp.ac.dravavex.mkatsumi.huge3.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that reading, dispatching, the active check and the critical path rest on. */
class RulesTest {
  @TempDir Path dir;

  String readError(String text) throws Exception {
    String place = write(dir, "data.txt", text);
    return assertThrows(HUGE_Exception.class, () -> new DataIn().getData(place)).getMessage();
  }

  @Test void dataInTakesOneScheduleWithOneEntryPerOperation() throws Exception {
    String both = "Please use one of <SCHEDULE> or <OPERATION> sections.";
    String sequence = "<SEQUENCE>\nM1 J1 J2\nM2 J2 J1\n</SEQUENCE>\n";
    assertEquals(both, readError(sample(SCHEDULE + sequence)));
    assertEquals(both, readError(sample(sequence + SCHEDULE)));

    String count = "Total number of operations of given schedule is wrong.";
    assertEquals(count, readError(sample("<SCHEDULE>\nM1 J1 1 0\n</SCHEDULE>\n")));
    assertEquals(count, readError(sample("<SCHEDULE>\nM1 J1 1 0\nM2 J1 2 4\nM2 J2 1 0\n</SCHEDULE>\n")));
    assertEquals("Data conflict: M2 J1 1 0", readError(sample(SCHEDULE.replace("M1 J1 1 0", "M2 J1 1 0"))));
  }

  @Test void dispatchingBreaksTiesByJobOrderOfTheRebuiltWaitingList() {
    // J2 reaches M1 at 1 and J1 at 3, while J3 holds M1 until 4; both then need 2 units.
    JobData[] jd = {job(1, new int[] {2, 1}, new int[] {2, 2}), job(2, new int[] {2, 1}, new int[] {1, 2}),
                    job(3, new int[] {1}, new int[] {4})};
    DispatchingScheduler ds = new DispatchingScheduler();
    ds.setJobAndMachineData(jd, machines(2));
    ds.setRule(0);
    ds.doSchedule();
    assertEquals("M1 J1 2 4-6; M1 J2 2 6-8; M1 J3 1 0-4; M2 J1 1 1-3; M2 J2 1 0-1",
                 describe(ds.getSchedule()));
    assertEquals(8, ds.getCmax());
  }

  @Test void activeScheduleFindsAnOperationThatFitsAnIdleGap() {
    // On M1, J1 ends at 2 and J2's second operation cannot start before 6.
    JobData[] jd = {job(1, new int[] {1}, new int[] {2}), job(2, new int[] {2, 1}, new int[] {6, 3}),
                    job(3, new int[] {1}, new int[] {3})};
    ScheduleData[] sd = {new ScheduleData(1, 0, 2, 1, 1), new ScheduleData(2, 0, 6, 2, 1),
                         new ScheduleData(1, 6, 9, 2, 2), new ScheduleData(1, 9, 12, 3, 1)};
    ActiveSchedule as = new ActiveSchedule(jd, machines(2));
    assertFalse(as.areYouActive(sd));
    assertEquals("At machine M1: Operation 1 of Job J3 can be started at 2", as.getReason());

    jd[2].operationTime[0] = 5;
    sd[3].endTime = 14;
    assertTrue(new ActiveSchedule(jd, machines(2)).areYouActive(sd));
  }

  @Test void criticalPathPrefersTheMachinePredecessorAndFailsWithoutAPath() throws Exception {
    // J1's second operation waits for both J2 on M2 and J1's first, which itself starts late.
    ScheduleData[] sd = {new ScheduleData(1, 1, 4, 1, 1), new ScheduleData(2, 4, 6, 1, 2),
                         new ScheduleData(2, 0, 4, 2, 1)};
    Stack path = new CriticalPath().findCriticalPath(sd);
    List<ScheduleData> order = new ArrayList<>();
    while (!path.empty()) order.add((ScheduleData) path.pop());
    assertEquals(List.of(sd[2], sd[1]), order);

    // J1's second operation waits for J3 on M2, which starts late after nothing, and for J1's
    // first, which follows J2 on M1 from time 0: the path turns back to the job predecessor.
    ScheduleData[] dead = {new ScheduleData(2, 5, 7, 1, 2), new ScheduleData(1, 2, 5, 1, 1),
                           new ScheduleData(2, 3, 5, 3, 1), new ScheduleData(1, 0, 2, 2, 1)};
    path = new CriticalPath().findCriticalPath(dead);
    order.clear();
    while (!path.empty()) order.add((ScheduleData) path.pop());
    assertEquals(List.of(dead[3], dead[1], dead[0]), order);

    ScheduleData[] empty = {new ScheduleData(1, 0, 0, 1, 1)};
    assertEquals("Fail to find makespan.",
                 assertThrows(HUGE_Exception.class, () -> new CriticalPath().findCriticalPath(empty)).getMessage());
    ScheduleData[] late = {new ScheduleData(1, 2, 5, 1, 1)};
    assertEquals("No Critical Path Schedule.",
                 assertThrows(HUGE_Exception.class, () -> new CriticalPath().findCriticalPath(late)).getMessage());
  }
}
