package jp.ac.dravavex.mkatsumi.exact3;

import static jp.ac.dravavex.mkatsumi.huge3.Fixture.job;
import static org.junit.jupiter.api.Assertions.*;

import jp.ac.dravavex.mkatsumi.huge3.JobData;
import jp.ac.dravavex.mkatsumi.huge3.ScheduleData;

import org.junit.jupiter.api.Test;

/** The disjunctive graph of a 3 x 3 job shop: nodes 1-3 are J1's operations, 4-6 J2's, 7-9 J3's. */
class Disjunctive3Test {

  static JobData[] jobs() {
    return new JobData[] {job(1, new int[] {1, 2, 3}, new int[] {3, 2, 2}),
                          job(2, new int[] {2, 3, 1}, new int[] {4, 3, 1}),
                          job(3, new int[] {3, 1, 2}, new int[] {2, 4, 3})};
  }

  /** Node orders on M1, M2 and M3, with a makespan of 12 worked out by hand. */
  static final int[][] ORDER = {{1, 8, 6}, {4, 2, 9}, {7, 3, 5}};

  static Disjunctive3 graph(int[][] order) {
    Disjunctive3 d = new Disjunctive3();
    d.getInitialData(3, 3, 9, jobs());
    if (order != null) d.reInitializeDisjunctiveArcs(order);
    return d;
  }

  @Test void headsTailsMakespanAndCriticalPathFollowTheMachineOrders() {
    Disjunctive3 d = graph(ORDER);
    assertTrue(d.calcHead());
    assertEquals(12, d.getMakespan());
    int[] heads = {0, 0, 4, 6, 0, 8, 11, 0, 3, 7};
    for (int n = 1; n <= 9; n++) assertEquals(heads[n], d.getHeadTime(n), "head of " + n);
    assertArrayEquals(new int[] {4, 2, 3, 5, 6}, d.getCriticalPath());

    assertTrue(d.calcTail(13));
    int[] tails = {12, 8, 6, 4, 8, 1, 0, 7, 3, 0};
    for (int n = 0; n <= 9; n++) assertEquals(tails[n], d.getTailTime(n), "tail of " + n);
    assertFalse(d.calcTail(12), "the critical operations reach Cmax");

    ScheduleData one = d.getCurrentSchedule()[4];
    assertEquals("3 8 11 2 2", one.macNo + " " + one.startTime + " " + one.endTime + " "
                 + one.jobNo + " " + one.operationNo);
  }

  @Test void calcHeadIsFalseOnACycle() {
    // 1 > 2 > 4 > 5 > 6 > 1, and M3 = 3, 7, 5 leaves no first operation free.
    assertFalse(graph(new int[][] {{6, 1, 8}, {2, 4, 9}, {3, 7, 5}}).calcHead());
  }

  @Test void makeBeActiveMovesAnOperationIntoAGapItFits() {
    // M1 = 6, 1, 8 keeps M1 idle until J2's last operation starts at 7, though J1's first fits.
    Disjunctive3 d = graph(new int[][] {{6, 1, 8}, {4, 2, 9}, {7, 5, 3}});
    assertTrue(d.calcHead());
    assertEquals(18, d.getMakespan());
    d.makeBeActive();
    assertEquals(10, d.getMakespan());
    assertArrayEquals(new int[] {1, 8, 6}, d.getOrderMatrix()[0]);

    // One machine: each job is a single operation, and the order 2, 1, 3 is already active.
    Disjunctive3 one = new Disjunctive3();
    one.getInitialData(3, 1, 3, new JobData[] {job(1, new int[] {1}, new int[] {2}),
        job(2, new int[] {1}, new int[] {3}), job(3, new int[] {1}, new int[] {1})});
    one.reInitializeDisjunctiveArcs(new int[][] {{2, 1, 3}});
    assertTrue(one.calcHead());
    one.makeBeActive();
    assertEquals(6, one.getMakespan());
    assertArrayEquals(new int[] {2, 1, 3}, one.getOrderMatrix()[0]);
  }

  @Test void marshalAndRevertKeepTheMakespan() {
    Disjunctive3 d = graph(ORDER);
    d.calcHead();
    Disjunctive3 copy = graph(null);
    copy.unmarshalProblem(d.marshalProblem());
    assertTrue(copy.calcHead());
    assertEquals(12, copy.getMakespan());

    PartialGraph pg = new PartialGraph(9);
    d.saveCurrentGraph(pg);
    d.addTrueArc(3, 8);
    assertTrue(d.calcHead());
    assertEquals(15, d.getMakespan());
    d.revertGraph(pg);
    assertFalse(d.trueArc(3, 8));
    assertTrue(d.calcHead());
    assertEquals(12, d.getMakespan());
  }

  @Test void theDualProblemReversesEachRouteAndKeepsTheMakespan() {
    JobData[] given = jobs();
    Disjunctive3 dual = new Disjunctive3();
    dual.getInitialData(3, 3, 9, given, true);
    assertArrayEquals(new int[] {3, 2, 1}, dual.getJobData()[0].operationSequence);
    assertArrayEquals(new int[] {2, 2, 3}, dual.getJobData()[0].operationTime);
    assertArrayEquals(new int[] {1, 2, 3}, given[0].operationSequence);
    // ORDER reversed on every machine, each node renamed to its place on the reversed route.
    dual.reInitializeDisjunctiveArcs(new int[][] {{4, 8, 3}, {7, 2, 6}, {5, 1, 9}});
    assertTrue(dual.calcHead());
    assertEquals(12, dual.getMakespan());
  }
}
