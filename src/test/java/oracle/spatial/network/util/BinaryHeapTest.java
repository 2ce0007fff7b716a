/*
 * Checks that deleteElementAt on an inner position returns the removed element and leaves every
 * parent no larger than its children.
 */
package oracle.spatial.network.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BinaryHeapTest {

  @Test
  void deleteElementAtInnerPositionKeepsHeapOrder() {
    BinaryHeap<Integer> heap = new BinaryHeap<Integer>(4);
    for (int v : new int[] {1, 10, 2, 11, 12, 3, 4})
      heap.insert(v);

    // the last element (4) replaces 11 at position 4 and must rise above 10
    assertEquals(11, heap.deleteElementAt(4));
    assertEquals(6, heap.size());
    // Positions are 1-based, with the parent of i at i / 2, so the check starts at 2.
    for (int i = 2; i <= heap.size(); i++)
      assertTrue(heap.getElementAtIndex(i / 2) <= heap.getElementAtIndex(i),
                 heap.toString());
  }
}
