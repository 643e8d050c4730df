/*
 * Checks that Permutation yields every order exactly once and that Shell sorts the first n entries
 * by key, payloads included. The output of each class's main is captured through printed.
 */
package jp.ac.dravavex.mkatsumi.util;

import static jp.ac.dravavex.mkatsumi.huge3.Fixture.printed;
import static org.junit.jupiter.api.Assertions.*;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class UtilTest {

  @Test void generatePermutationGivesEveryOrderOnce() {
    Permutation perm = new Permutation();
    // generatePermutation returns the row count, 4! = 24. Each row sorted must be 1 to 4, and 24
    // distinct rows prove no order repeats.
    assertEquals(24, perm.generatePermutation(4));
    Set<String> rows = new HashSet<>();
    for (int[] row : perm.getPermutation()) {
      int[] sorted = row.clone();
      Arrays.sort(sorted);
      assertArrayEquals(new int[] {1, 2, 3, 4}, sorted);
      rows.add(Arrays.toString(row));
    }
    assertEquals(24, rows.size());

    String[] lines = printed(() -> Permutation.main(new String[0])).split("\\R");
    assertEquals("3! = 6", lines[0]);
    assertEquals(6, new HashSet<>(Arrays.asList(lines).subList(1, 7)).size());
  }

  @Test void shellSortsTheFirstNByKeyAndKeepsEachPayloadWithItsKey() {
    // Key 20 appears twice, and with n = 7 the last key, 1, is left outside the sort.
    int[] keys = {51, 20, 33, 62, 43, 20, 5, 1};
    Contents[] a = new Contents[keys.length];
    for (int i = 0; i < keys.length; i++) a[i] = new Contents(keys[i], "p" + keys[i]);
    new Shell().sort(a, 7);
    for (int i = 0; i < 7; i++) {
      assertEquals("p" + a[i].key, a[i].element);
      if (i > 0) assertTrue(a[i - 1].key <= a[i].key);
    }
    assertEquals(5, a[0].key);
    assertEquals(1, a[7].key, "the entry past n stays");

    assertEquals(String.join(System.lineSeparator(), "20,5", "33,2", "43,3", "51,1", "62,4", ""),
                 printed(() -> Shell.main(new String[0])));
  }
}
