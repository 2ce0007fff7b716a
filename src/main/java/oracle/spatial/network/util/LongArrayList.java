package oracle.spatial.network.util;

import java.util.Arrays;

/**
 * Efficient implementation of an ArrayList for long primitives. 
 * It offers much smaller space usage than ArrayList<Long>
 *
 */
public class LongArrayList {

  /**
   * Default initial capacity.
   */
  private static final int DEFAULT_CAPACITY = 10;

  /**
   * The array buffer into which the elements of the ArrayList are stored.
   */
  private long[] elementData = new long[DEFAULT_CAPACITY];

  /**
   * The size of the ArrayList (the number of elements it contains).
   *
   */
  private int size = 0;
  
  /**
   * Insert the new value to the array. If needed, resize the array 
   * by 1.5 times the current size
   * @param aValue the value to be inserted
   */
  public void add(long aValue){
    if (size == elementData.length)
      elementData = Arrays.copyOf(elementData, size + 1 + (size >> 1));
    
    elementData[size++] = aValue;
  }

  /**
   * Return the underlying primitive array and trim it to the size of the 
   * number of elements
   * 
   * @return the underlying primitive array containing all the
   * elements of the array in the array list. If the array list was empty,
   * returns an empty array.
   */
  public long[] toArray() {
    if (size < elementData.length)
      elementData = Arrays.copyOf(elementData, size);
    return elementData;
  }
  
}
