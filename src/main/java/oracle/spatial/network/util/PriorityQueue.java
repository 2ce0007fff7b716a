package oracle.spatial.network.util;

public interface PriorityQueue<E extends Comparable>
{

  /**
   * removes all items from the queue.
   */
  public void clear();

  /**
   * returns the number of elements currently contained within the priority
   * queue.
   * 
   * @return the number of elements currently contained within the priority
   *         queue.
   */
  public int size();

  /**
   * inserts the new object into the priority queue; the hope is that this does
   * not affect the performance of this queue
   * 
   * @param object an object to be inserted into the queue
   */
  public void insert( E object );

  /**
   * returns true if the priority queue contains no objects.
   * 
   * @return true if the priority queue contains no objects.
   */
  public boolean isEmpty();

  /**
   * returns the top most object within the priority queue.
   * 
   * @return the top most object within the priority queue.
   */
  public E findMin();

  /**
   * removes the top most object within the priority queue and returns it.
   * 
   * @return the top most object within the priority queue.
   */
  public E deleteMin();

}
