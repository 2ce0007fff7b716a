package oracle.spatial.network.util;

import java.io.Serializable;

/**
 * Data structure implementing heap - a priority queue.
 * 
 * An optional IndexKeeper is notified whenever an element is stored
 * at a position of the heap.
 * 
 */
public class BinaryHeap<E extends Comparable> implements
  PriorityQueue<E>,
  Serializable {

  protected static final  int DEFAULT_CAPACITY = 10000;

  private static final long serialVersionUID = 1L;

  /**
   * The heap array
   */
  public Object[] heap;

  /**
   * Size of the PQ
   */
  protected int size;

  /**
   * Instance of IndexKeeper responsible for updating
   * node position when swapping
   */
  protected IndexKeeper indexKeeper = null;

  
  public BinaryHeap() {
    this(DEFAULT_CAPACITY); 
  }
  
  /**
   * Constructor
   *
   * @param aSize Initial size of the heap.
   */
  public BinaryHeap(int aSize) {
    this(aSize, null); 
  }

  /**
   * Constructor
   *
   * @param aSize Initial size of the heap.
   * @param aIndexKeeper keeper notified of element positions, may be null
   */
  public BinaryHeap(int aSize, IndexKeeper aIndexKeeper) {
    if (aSize < 1)
      aSize = DEFAULT_CAPACITY;
    size = 0;
    heap = new Object[aSize + 1];

    indexKeeper = aIndexKeeper;
  }

  protected int getCapacity() {
    return heap.length;
  }
  
  /**
   * @see oracle.spatial.network.util.PriorityQueue#insert(java.lang.Comparable)
   */
  @Override
  public void insert(E aElem) {
    if (isFull())
      expand();

    size++;
    setElementAtIndex(size,aElem);
    percolateUp(size,aElem);
  }

  /**
   * @see oracle.spatial.network.util.PriorityQueue#deleteMin()
   */
  @Override
  public E deleteMin() {
    return deleteElementAt(1);
  }

  /**
   * @see oracle.spatial.network.util.PriorityQueue#isEmpty()
   */
  @Override
  public boolean isEmpty() {
    return size == 0;
  }

  public E getElementAtIndex(int aIndex){
    return (E) heap[aIndex];
  }

  public void setElementAtIndex(int aIndex, E aElem) {
    heap[aIndex] = aElem;
    if (indexKeeper != null && aElem != null) {
      indexKeeper.setIndex(aElem, aIndex);
    }
  }

  /**
   * Percolate up the node i by swapping it 
   * with it's parent until heap invariant is restored.
   * @param i
   */
  public void percolateUp(int i) {
      E aElem = (E)heap[i];
      percolateUp(i, aElem);
  }

  /**
   * Percolate up an element that is not part of the queue.
   * This serves as a slight optimized version of insert
   * 
   * @param i
   * @param aElem the element to percolate up 
   */
  protected void percolateUp(int i, E aElem) {
    int thisPos = i;
    int parent = thisPos / 2;
    int current = thisPos;
    while (current > 1 && aElem.compareTo(heap[parent]) < 0) {
      setElementAtIndex(current, (E)heap[parent]);
      current /= 2;
      parent /= 2;
    }
    setElementAtIndex(current, aElem);
  }

  /**
   * Percolate down the node thisPos by swapping it 
   * with it's minimal child until heap invariant is restored.
   * @param thisPos
   */
  public void percolateDown(int thisPos) {

      Comparable aElem = (Comparable)heap[thisPos];
      int current = thisPos;
      int child = current * 2;
      while (child <= size) {
          if (child < size &&
              ((Comparable)heap[child + 1]).compareTo(heap[child]) < 0)
              child++;
          if (((Comparable)heap[child]).compareTo(aElem) < 0){
            setElementAtIndex(current, (E)heap[child]);
              current = child;
              child   = current * 2;
          }
          else
              break;
      }
      setElementAtIndex(current, (E)aElem);
  }

  /**
   * @see oracle.spatial.network.util.PriorityQueue#clear()
   */
  @Override
  public void clear() {
    size = 0;
  }

  private boolean isFull () {
    return size == heap.length - 1;
  }

  /**
   * @see oracle.spatial.network.util.PriorityQueue#size()
   */
  @Override
  public int size() {
    return size;
  }

  /**
   * @see oracle.spatial.network.util.PriorityQueue#findMin()
   */
  @Override
  public E findMin() {
    return isEmpty() ? null : (E)heap[1];
  }

  /**
   * Removes the element at the specified position.
   *
   * @param aIndex 1-based position of the element
   * @return the removed element, or null if the position is not valid
   */
  public E deleteElementAt(int aIndex) {
    if (isEmpty() || aIndex <= 0 || aIndex > size) {
        return null;
    }

    Comparable ret = (Comparable)heap[aIndex];
    setElementAtIndex(aIndex, (E)heap[size]);
    setElementAtIndex(size, null);
    size--;
    if (size > 1 && aIndex <= size) {
        percolateUp(aIndex);
        percolateDown(aIndex);
    }

    return (E)ret;
  }

  private void expand() {
    Object newHeap[] = new Object[heap.length * 2]; //double the size on expansion
    System.arraycopy(heap,1,newHeap,1,size);
    heap = newHeap;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Binary Heap:\n");
    for(int i=1; i <= size() ; i++){
      sb.append("  [" + i + "]: " + this.heap[i]);
    }
    sb.append("\n");
    return sb.toString();
  }

  /**
   * Receives the heap position of an element whenever it is stored.
   */
  public interface IndexKeeper<E> {

    public void setIndex(E aElem, int i);
  }

  /**
   * Checks the heap invariant.
   *
   * @return true if every checked parent is not greater than its children
   */
  protected boolean validate() {
    if (isEmpty()) {
      return true;
    }
    int mid = size();
    for (int i = 1; i <= mid/2 && i*2+1 <= mid; i++) {
      if (((Comparable)heap[i]).compareTo(heap[i*2]) > 0 ||
        ((Comparable)heap[i]).compareTo(heap[i*2+1]) > 0) {
        return false;
      }
    }
    return true;
  }

}
