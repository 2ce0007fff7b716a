package oracle.spatial.network.lod;

import oracle.spatial.network.util.PriorityQueue;

/**
 * A priority queue of Identifiable elements.
 *
 * @param <E> the kind of Identifiable object to queue
 */
public interface IdentifiablePriorityQueue<E extends Identifiable & Comparable>
	extends PriorityQueue<E>
{
}
