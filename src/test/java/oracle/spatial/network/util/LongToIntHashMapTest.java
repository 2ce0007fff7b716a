/*
 * Checks LongToIntHashMap's map operations, where Integer.MIN_VALUE marks an absent key. It also
 * checks that a clone changes independently of its source and that a map written to a data stream
 * reads back with the same entries and can still take puts.
 */
package oracle.spatial.network.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class LongToIntHashMapTest {

  @Test
  void putGetRemoveWithMissingKey() {
    LongToIntHashMap map = new LongToIntHashMap(2);
    for (long k = -20; k < 20; k++)   // forces rehashing
      assertEquals(Integer.MIN_VALUE, map.put(k * 7, (int) k));
    // 21 is 3 * 7, already mapped to 3, so put returns the old value 3 and replaces it with 30.
    assertEquals(3, map.put(21, 30));
    assertEquals(30, map.get(21));
    assertEquals(-20, map.get(-140));
    assertEquals(Integer.MIN_VALUE, map.get(5));
    assertEquals(Integer.MIN_VALUE, map.remove(5));
    assertEquals(30, map.remove(21));
    assertFalse(map.containsKey(21));
    // 40 keys were put and 21 was removed; removing the absent 5 changes nothing, so 39 remain.
    assertEquals(39, map.size());

    LongToIntHashMap copy = (LongToIntHashMap) map.clone();
    copy.put(-140, 5);   // the copy changes apart from the map
    assertEquals(-20, map.get(-140));
  }

  @Test
  void writeAndReadRoundTrip() throws IOException {
    LongToIntHashMap map = new LongToIntHashMap();
    for (int i = 0; i < 50; i++)
      map.put(1000L * i, i);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    map.write(new DataOutputStream(bytes));

    LongToIntHashMap read = LongToIntHashMap.read(
        new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    assertEquals(50, read.size());
    for (int i = 0; i < 50; i++)
      assertEquals(i, read.get(1000L * i));
    read.put(-1, 99);   // the read map stays usable
    assertEquals(99, read.get(-1));
  }
}
