package oracle.spatial.network.util;

import java.util.Arrays;

/**
 * Efficient implementation of an ArrayList for double primitives. 
 * It offers much smaller space usage than ArrayList<Double>
 *
 */
public class DoubleArrayList {

  /**
   * Default initial capacity.
   */
  private static final int DEFAULT_CAPACITY = 10;

  /**
   * The array buffer into which the elements of the ArrayList are stored.
   */
  private double[] elementData;

  /**
   * The size of the ArrayList (the number of elements it contains).
   *
   */
  private int size = 0;
  
  /**
   * Constructor to initialize the array list
   */
  public DoubleArrayList(){
    this(DEFAULT_CAPACITY);
  }
  
  /**
   * Constructor to initialize the array with the specified capacity
   * @param aCapacity the initial capacity of the array list 
   */
  public DoubleArrayList(int aCapacity) {
    if(aCapacity < 0)
      throw new IllegalArgumentException("Illegal Capacity: "+aCapacity);
    elementData = new double[aCapacity];
  }
  
  /**
   * Insert the new value to the array. If needed, resize the array 
   * by 1.5 times the current size
   * @param aValue the value to be inserted
   */
  public void add(double aValue){
    if (size == elementData.length)
      elementData = Arrays.copyOf(elementData, size + 1 + (size >> 1));
    
    elementData[size++] = aValue;
  }

  /**
   * Get the element at the specified index
   * @param aIndex the specified index
   * @return the value at the specified index
   */
  public double get(int aIndex){
    if (aIndex >= size)
      throw new IndexOutOfBoundsException("Index: "+aIndex+", Size: "+size);
    
    return elementData[aIndex];
  }

  /**
   * Get the number of elements in the array
   * @return the number of elements in the array
   */
  public int size(){
    return size;
  }

  /**
   * Return the underlying primitive array and trim it to the size of the 
   * number of elements
   * 
   * @return the underlying primitive array containing all the
   * elements of the array in the array list. If the array list was empty,
   * returns an empty array.
   */
  public double[] toArray() {
    if (size < elementData.length)
      elementData = Arrays.copyOf(elementData, size);
    return elementData;
  }
  
}
