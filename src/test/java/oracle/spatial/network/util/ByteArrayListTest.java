/*
 * Checks ByteArrayList growing past its initial capacity of 1 through indexed inserts, then
 * removing by index, contains and toArray.
 */
package oracle.spatial.network.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ByteArrayListTest {

  @Test
  void addAtIndexRemoveContainsAndToArray() {
    ByteArrayList list = new ByteArrayList(1);
    list.add((byte) 1);
    list.add((byte) 3);
    list.add(1, (byte) 2);
    // The inserts shift later elements right: [1, 3] became [1, 2, 3] and now becomes [0, 1, 2,
    // 3].
    list.add(0, (byte) 0);
    assertArrayEquals(new byte[] {0, 1, 2, 3}, list.toArray());

    // The argument is an index, so this drops the byte 1 stored at position 1.
    list.remove(1);
    assertFalse(list.contains((byte) 1));
    assertTrue(list.contains((byte) 3));
    assertArrayEquals(new byte[] {0, 2, 3}, list.toArray());
    // Index 5 is past the size of 3, so the insert is expected to throw.
    assertThrows(IndexOutOfBoundsException.class, () -> list.add(5, (byte) 9));
  }
}
