/*
 * Checks that LongToIntBSTMap maps each key to its position in the unsorted constructor array and
 * gives Integer.MIN_VALUE for an absent key such as 18.
 */
package oracle.spatial.network.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LongToIntBSTMapTest {

  @Test
  void getReturnsIndexOfKeyInGivenArray() {
    long[] keys = {40, -5, 17, 3, 99, 0};
    LongToIntBSTMap map = new LongToIntBSTMap(keys);
    for (int i = 0; i < keys.length; i++)
      assertEquals(i, map.get(keys[i]));
    assertEquals(Integer.MIN_VALUE, map.get(18));
  }
}
