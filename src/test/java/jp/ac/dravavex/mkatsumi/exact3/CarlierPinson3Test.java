/*
 * Builds small CarlierPinson3 graphs, writes heads and tails straight into their nodes, and checks
 * the one-machine calls on M1 (index 0) against an upper bound: pair ordering, the preemptive
 * Jackson bound, and raising a head or a tail. Each check starts from a fresh graph(), because the
 * calls fix arcs and change heads and tails.
 */
package jp.ac.dravavex.mkatsumi.exact3;

import static jp.ac.dravavex.mkatsumi.huge3.Fixture.job;
import static org.junit.jupiter.api.Assertions.*;

import jp.ac.dravavex.mkatsumi.huge3.JobData;

import org.junit.jupiter.api.Test;

/** One-machine tests on M1 of a 2 x 2 job shop, with heads and tails set by hand. */
class CarlierPinson3Test {

  /** Nodes 1, 2 are J1's operations and 3, 4 J2's; M1 holds the given nodes. */
  static CarlierPinson3 graph(JobData j1, JobData j2) {
    CarlierPinson3 cp = new CarlierPinson3();
    cp.getInitialData(2, 2, 4, new JobData[] {j1, j2});
    return cp;
  }

  static void set(CarlierPinson3 cp, int node, int head, int tail) {
    cp.node[node].setHeadTime(head);
    cp.node[node].setTailTime(tail);
  }

  @Test void pairRelationOrdersAPairWhenOnlyOneOrderStaysBelowUb() {
    // M1 holds node 1 (3 units) and node 4 (4 units).
    JobData j1 = job(1, new int[] {1, 2}, new int[] {3, 1}), j2 = job(2, new int[] {2, 1}, new int[] {1, 4});
    CarlierPinson3 cp = graph(j1, j2);
    set(cp, 1, 0, 2);
    set(cp, 4, 2, 1);
    // Node 1 first ends at 0 + 3 + 4 + tail 1 = 8, and node 4 first at 2 + 4 + 3 + tail 2 = 11;
    // both are below 12, so neither order is forced.
    assertEquals(0, cp.pairRelation(0, 12), "both orders stay below 12");
    assertEquals(1, cp.pairRelation(0, 10), "4 first gives 11");
    // With a bound of 10 only 1 before 4 fits, so that arc is fixed, node 4's head rises to 0 + 3
    // = 3, and node 1's tail rises to 4 + 1 = 5.
    assertTrue(cp.trueArc(1, 4));
    assertEquals(3, cp.getHeadTime(4));
    assertEquals(5, cp.getTailTime(1));
    assertEquals(0, cp.pairRelation(0, 10), "already ordered");

    // Mirrored heads and tails: 1 first gives 2 + 3 + 4 + 2 = 11 and 4 first gives 0 + 4 + 3 + 1 =
    // 8, so the arc runs from 4 to 1, node 1's head becomes 0 + 4 = 4 and node 4's tail 3 + 1 = 4.
    cp = graph(j1, j2);
    set(cp, 1, 2, 1);
    set(cp, 4, 0, 2);
    assertEquals(1, cp.pairRelation(0, 10));
    assertTrue(cp.trueArc(4, 1));
    assertEquals(4, cp.getHeadTime(1));
    assertEquals(4, cp.getTailTime(4));
  }

  // M1 holds node 1 (6 units) and node 3 (2 units); node 3, with the larger tail, preempts node 1.
  static final JobData J1 = job(1, new int[] {1, 2}, new int[] {6, 1});
  static final JobData J2 = job(2, new int[] {1, 2}, new int[] {2, 1});

  @Test void doJacksonGivesTheBoundAndTheOperationsThatReachIt() {
    CarlierPinson3 cp = graph(J1, J2);
    set(cp, 1, 0, 10);
    set(cp, 3, 2, 20);
    // Node 1 runs from 0 to 2, then node 3 runs from 2 to 4 and ends at 4 + 20 = 24; node 1
    // resumes until 8, giving 8 + 10 = 18, so the bound is 24.
    assertEquals(24, cp.doJackson(0));
    assertArrayEquals(new int[] {8, 4}, cp.returnCompletionTime());
    assertArrayEquals(new int[] {-1, 3}, cp.getConflictOperations());
  }

  @Test void investigateJacksonRaisesTheHeadOfAnOperationThatMustFollow() {
    CarlierPinson3 cp = graph(J1, J2);
    set(cp, 1, 0, 10);
    set(cp, 3, 2, 20);
    // The test expects -1 when the bound given equals the preemptive bound of 24.
    assertEquals(-1, cp.investigateJackson(0, 24));
    assertEquals(0, cp.investigateJackson(0, 29), "node 1 first gives 6 + 2 + 20 = 28");
    assertEquals(0, cp.getHeadTime(1));
    // 26 is below the 28 of node 1 first, so node 3 must come first and node 1's head becomes 2 +
    // 2 = 4.
    assertEquals(1, cp.investigateJackson(0, 26));
    assertEquals(4, cp.getHeadTime(1));
    assertTrue(cp.trueArc(3, 1));
  }

  @Test void investigateDualJacksonRaisesTheTailOfAnOperationThatMustPrecede() {
    CarlierPinson3 cp = graph(J1, J2);
    set(cp, 1, 10, 0);
    set(cp, 3, 20, 2);
    // This is the same case with heads and tails swapped: node 3 must follow node 1, whose tail
    // rises to node 3's 2 units plus its tail of 2, that is 4.
    assertEquals(-1, cp.investigateDualJackson(0, 24));
    assertEquals(1, cp.investigateDualJackson(0, 26));
    assertEquals(4, cp.getTailTime(1));
    assertTrue(cp.trueArc(1, 3));
  }
}
