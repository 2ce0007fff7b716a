/*
 * A min-priority queue over a binary heap that also keeps an id-to-position map, so an element can
 * be found, replaced or removed by its id without scanning the heap. The BinaryHeap is handed this
 * object as its IndexKeeper and calls setIndex as elements take positions, while the removal paths
 * here drop the id of whatever leaves the heap. Positions run from 1 to size(), so 0 is used to
 * mean "not present". Element ids must be unique, because each id maps to exactly one position.
 */
package oracle.spatial.network.lod;

import oracle.spatial.network.util.BinaryHeap;

/**
 * An Identifiable min-Heap Priority Queue. The queue is based on a binary
 * heap and utilizes the BinaryHeap.IndexKeeper interface. The heap elements 
 * must guarantee unique IDs. 
 * The heap is "indexed": clients may look up an element given an
 * identifier.
 * Clients may interact with the heap via element IDs rather than (heap index,
 * element) pairs.
 *
 * @param <E> The kind of Identifiable Object to queue
 * @see BinaryHeap
 */
public class IdentifiableBinaryHeap 
	<E extends Identifiable & Comparable> 
	implements IdentifiablePriorityQueue<E>, BinaryHeap.IndexKeeper<E>
{
	/**
	 * Holds the elements in positions 1 to size(); every position change must also be reflected in
	 * idToIndexMap.
	 */
	private BinaryHeap<E> heap;
	/**
	 * Maps an element id to its current heap position; it is written only by setIndex and cleared
	 * only by the removal methods.
	 */
	private LongHashMap<Integer> idToIndexMap;
		
	public IdentifiableBinaryHeap()
	{
		this(10000);		
	}
	
	/**
	 * Creates a heap with an initial capacity of <code>capacity</code>.
     * 
	 * @param capacity the capacity of the heap
	 */
	public IdentifiableBinaryHeap(int capacity)
	{
		heap = new BinaryHeap<E>(capacity, this);
		//set the load factor to 0.5f
		idToIndexMap = new LongHashMap<Integer>((int) Math.ceil(capacity / 0.5f), 0.5f);
	}

	public void clear()
	{
		heap.clear();
		idToIndexMap.clear();
	}

	public E getElement(long id)
	{
		Integer index = idToIndexMap.get(id);
		if(index == null)
			return null;
		return heap.getElementAtIndex(index);
	}

	public void insert(E element)
	{
		heap.insert(element);
	}

	public E replaceElement(long id, E newElement)
	{
		// If no element with this id is queued, the new element is inserted instead and null is
		// returned.
		Integer index = idToIndexMap.get(id);
		if( index == null )
		{
			insert(newElement);
			return null;
		}
		else	// element to replace is in the heap, so replace it
		{
					// The old id's mapping is dropped before its slot is overwritten with
					// newElement.
					idToIndexMap.remove(id);
			E oldElement = heap.getElementAtIndex(index);
			heap.setElementAtIndex(index, newElement);
			// A smaller new value can only need to rise and a larger or equal one can only need to
			// sink, so one direction of percolation restores the heap order.
			if(newElement.compareTo(oldElement) < 0)
				heap.percolateUp(index);
			else
				heap.percolateDown(index);
			return oldElement;
		}	
	}
	
	/**
	 * Finds and returns the index of <code>element</code>
	 * in the heap. If the element is not in the heap, this method
	 * returns 0.
	 * If <code>null</code> is passed in, then the method returns 0.
	 * 
	 * 
	 * @param element the element whose index to find and return	
     * @return the index of the element if it is in heapsize range
     * 	     otherwise 0
	 */
	public int findElementIndex(E element)
	{
		if( element == null )
			return 0;
		if( isEmpty() )
			return 0;
			// Since positions start at 1, the 0 returned for a missing id can never be mistaken
			// for a real position.
			Integer index = idToIndexMap.get(element.getId());
	if( index != null )
			return index;
		return 0;
	}	

	
    /**
     * Deletes the element at the given heap index.
	 * @param index The heap index of the element to delete
	 * @return The deleted element
     * @see #findElementIndex
     */
	public E deleteElementAt(int index)
	{
		E oldElement = heap.deleteElementAt(index);
		// The id of the element taken out of the heap is removed from the map as well, so later
		// lookups of that id return null.
		idToIndexMap.remove(oldElement.getId());
		return oldElement;
	}

	public int size()
	{
		return heap.size();
	}

	public boolean isEmpty()
	{
		return heap.isEmpty();
	}

	public E findMin()
	{
		return heap.findMin();
	}

	public E deleteMin()
	{
		E min = heap.deleteMin();
		// Map removal is skipped when the heap yields null.
		if( min != null )
			idToIndexMap.remove(min.getId());
		return min;
	}

    /**
     * This method allows the IdentifiableBinaryHeap to be a <code>IndexKeeper </code>
     * for a BinaryHeap. It is part of the <code>IndexKeeper</code> interface.
     * 
     * @see BinaryHeap
     */
	public void setIndex(E element, int index)
	{
		// Each call overwrites the recorded position for the element's id.
		idToIndexMap.put(element.getId(), index);
	}

	@Override
	public String toString()
	{
		if( heap.size() == 0 )
			return "";
		StringBuilder builder = new StringBuilder();
		builder.append("Heap elements: ").append(System.lineSeparator());
		for(int i=1; i<=size(); i++)
			builder.append("  ["+i+"]: "+ ((Identifiable) heap.heap[i]).getId());
		builder.append(System.lineSeparator());
		builder.append("Id to index map: ").append(System.lineSeparator());
		long[] keys = idToIndexMap.keys();
		for(int i=0;i<keys.length;i++)
		{
			builder.append(keys[i]).append(':').append(idToIndexMap.get(keys[i])).append(' ');
		}
		return builder.toString();
	}

    /**
     * This class represents the elements kept by the IdentifiableBinaryHeap
     * Element stores and keeps track of <code>Identifiable</code> Objects
     * The objects must be <code>Comparable</code> so they can be
     * ordered within the heap.
     * 
     */
	static class Element<E extends Identifiable & Comparable> 
		implements Comparable<Element<E>>
	{
		E value;
		/**
		 * -1 marks a wrapper whose position has not been set.
		 */
		int index = -1;

		Element(E value) {
			this.value = value;
		}
		public long getId() {
			return value.getId();
		}
		public E getValue() {
			return value;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) 
		{
			this.index = index;
		}

		@SuppressWarnings("unchecked")
		public int compareTo(Element<E> e) {
			return value.compareTo(e.value);
		}
	}

};
