/*
 * Checks that IdentifiableBinaryHeap keeps its elements in cost order and can also look them up,
 * replace them and remove them by id. Lookups by id must follow each element through replacement
 * and deleteMin.
 */
package oracle.spatial.network.lod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class IdentifiableBinaryHeapTest
{
	/**
	 * A heap element whose id is used for lookup and whose cost sets its order.
	 */
	record Item(long id, double cost) implements Identifiable, Comparable<Item>
	{
		public long getId()
		{
			return id;
		}

		public int compareTo(Item o)
		{
			return Double.compare(cost, o.cost);
		}
	}

	@Test
	void elementsAreFoundByIdReplacedAndDeletedInCostOrder()
	{
		IdentifiableBinaryHeap<Item> heap = new IdentifiableBinaryHeap<Item>(2);
		Item a = new Item(7, 5.0), b = new Item(8, 1.0), c = new Item(9, 3.0);
		heap.insert(a);
		heap.insert(b);
		heap.insert(c);
		assertSame(c, heap.getElement(9));

		Item cheaperA = new Item(7, 0.5);
		// Replacing id 7 returns the old element and reorders the heap, so the cheaper replacement
		// comes out first.
		assertSame(a, heap.replaceElement(7, cheaperA));
		// An unknown id returns null and inserts the new element.
		assertNull(heap.replaceElement(10, new Item(10, 2.0)));   // unknown id: inserted

		assertSame(cheaperA, heap.deleteMin());
		// Once an element has been removed by deleteMin, it can no longer be found by its id.
		assertNull(heap.getElement(7));
		assertSame(b, heap.deleteMin());
		assertEquals(10, heap.deleteMin().getId());
		assertSame(c, heap.getElement(9));
		assertSame(c, heap.deleteMin());
		assertNull(heap.deleteMin());
	}
}
