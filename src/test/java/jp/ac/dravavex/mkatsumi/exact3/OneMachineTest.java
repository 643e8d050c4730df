package jp.ac.dravavex.mkatsumi.exact3;

import static jp.ac.dravavex.mkatsumi.huge3.Fixture.printed;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Carlier's optimum and Jackson's preemptive bound on one machine with heads and tails. */
class OneMachineTest {

  /** Largest start + processing + tail when the jobs (numbered from 1) run in this order. */
  static int value(int[] order, int[] a, int[] p, int[] q) {
    int t = 0, worst = 0;
    for (int job : order) {
      t = Math.max(t, a[job - 1]) + p[job - 1];
      worst = Math.max(worst, t + q[job - 1]);
    }
    return worst;
  }

  static int bruteForce(int[] order, int placed, int[] a, int[] p, int[] q) {
    if (placed == order.length) return value(order, a, p, q);
    int best = Integer.MAX_VALUE;
    for (int i = placed; i < order.length; i++) {
      int[] next = order.clone();
      next[placed] = order[i];
      next[i] = order[placed];
      best = Math.min(best, bruteForce(next, placed + 1, a, p, q));
    }
    return best;
  }

  @Test void carlierReachesTheOptimumOfABruteForceSearch() {
    int[] a = {1, 10, 27, 3, 1, 24}, p = {6, 5, 1, 9, 7, 7}, q = {10, 18, 6, 17, 4, 13};
    int best = bruteForce(new int[] {1, 2, 3, 4, 5, 6}, 0, a, p, q);
    Carlier carlier = new Carlier();
    assertEquals(best, carlier.doCarlier(6, a, p, q));
    assertEquals(best, value(carlier.getOrderCarlier(), a, p, q));

    int[] mainA = {20, 13, 28, 18, 13, 25}, mainP = {6, 10, 7, 8, 5, 4}, mainQ = {7, 24, 0, 9, 8, 7};
    int mainBest = bruteForce(new int[] {1, 2, 3, 4, 5, 6}, 0, mainA, mainP, mainQ);
    assertTrue(printed(() -> Carlier.main(new String[0])).startsWith("Optimal Cmax = " + mainBest));
  }

  @Test void jacksonGivesThePreemptiveBoundAndCompletionTimes() {
    // Job 2 (tail 20) preempts job 1 at 2; job 1 resumes at 4 and ends at 8; job 3 runs 9 to 12.
    Jackson jackson = new Jackson(3);
    assertEquals(24, jackson.doJackson(3, new int[] {0, 2, 9}, new int[] {6, 2, 3}, new int[] {10, 20, 1}));
    assertArrayEquals(new int[] {8, 4, 12}, jackson.getCompletionTime());
    assertTrue(jackson.getPreemption());
    // With a tail of 5, job 2 waits for job 1 to end at 6.
    assertEquals(16, jackson.doJackson(3, new int[] {0, 2, 9}, new int[] {6, 2, 3}, new int[] {10, 5, 1}));
    assertArrayEquals(new int[] {6, 8, 12}, jackson.getCompletionTime());
    assertFalse(jackson.getPreemption());

    String out = printed(() -> Jackson.main(new String[0]));
    assertTrue(out.startsWith("Best Cmax = 64"), out);
    assertTrue(out.endsWith("18 8 13 39 36 29 48 " + System.lineSeparator()), out);
  }
}
