package oracle.spatial.network.util;

/**
 * Efficient implementation of an ArrayList for boolean primitives. 
 * It offers much smaller space usage than ArrayList<Boolean>
 *
 */
public class BooleanArrayList {

  private static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;

  /**
   * Default initial capacity.
   */
  private static final int DEFAULT_CAPACITY = 10;

  /**
   * Shared empty array instance used for empty instances.
   */
  private static final boolean[] EMPTY_ELEMENTDATA = {};

  /**
   * The array buffer into which the elements of the ArrayList are stored.
   */
  private boolean[] elementData;

  /**
   * The size of the ArrayList (the number of elements it contains).
   *
   */
  private int size = 0;
  
  /**
   * Constructor to initialize the array list
   */
  public BooleanArrayList(){
    this(DEFAULT_CAPACITY);
  }
  
  /**
   * Constructor to initialize the array with the specified capacity
   * @param aCapacity the initial capacity of the array list 
   */
  public BooleanArrayList(int aCapacity) {
    if(aCapacity > MAX_ARRAY_SIZE)
      aCapacity = MAX_ARRAY_SIZE;
    
    if(aCapacity > 0)
      elementData = new boolean[aCapacity];
    else if(aCapacity == 0)
      elementData = EMPTY_ELEMENTDATA;
    else
      throw new IllegalArgumentException("Illegal Capacity: " + aCapacity);
  }
  
  /**
   * Check if the array contains the specified value
   * @param aValue the value to be checked
   * @return true if the array contains the specified value
   */
  public boolean contains(boolean aValue){
    for(int i = 0; i < size; i++){
      if(elementData[i] == aValue)
        return true;
    }
    return false;
  }
  
  /**
   * Insert the new value to the array. If needed, resize the array 
   * @param aValue the value to be inserted
   */
  public void add(boolean aValue){
    ensureCapacity(size + 1);
    
    elementData[size++] = aValue;
  }

  /**
   * Insert the new value to the array at the specified position. If needed, 
   * resize the array 
   * @param aIndex the position of the inserted value
   * @param aValue the value to be inserted
   */
  public void add(int aIndex, boolean aValue){
    rangeCheckForAdd(aIndex);

    ensureCapacity(size + 1);
    System.arraycopy(elementData, aIndex, elementData, aIndex + 1,
                     size - aIndex);
    elementData[aIndex] = aValue;
    size++;
  }
  
  /**
   * Insert the new values to the array. If needed, resize the array 
   * @param aValues the values to be inserted
   */
  public void addAll(boolean[] aValues){
    if(aValues == null)
      return;
    
    ensureCapacity(size + aValues.length);
    
    System.arraycopy(aValues, 0, elementData, size, aValues.length);
    size += aValues.length;
  }
  
  private static boolean[] copyOf(boolean[] original, int newLength){
    boolean[] copy = new boolean[newLength];
    System.arraycopy(original, 0, copy, 0,
                     original.length);
    return copy;
  }
  
  /**
   * Create a new array with the new length, copies the old array elements
   * to the new array
   * 
   * @param original the old array
   * @param newLength the length of the new array
   * @return the new array containing copies of the first newLength old array elements
   */
  private static boolean[] clipCopyOf(boolean[] original, int newLength){
    boolean[] copy = new boolean[newLength];
    System.arraycopy(original, 0, copy, 0,
                     newLength);
    return copy;
  }

  /**
   * Ensure that array has enough space for minCapacity elements.
   * If the array is too small it grows by 1.5 times the current size.
   *
   * @param    minCapacity   the desired minimum capacity
   */
  private void ensureCapacity(int minCapacity) {
    int oldCapacity = elementData.length;
    if (minCapacity - oldCapacity <= 0) {
        return;
    }
    
    if(minCapacity < 0 || minCapacity > MAX_ARRAY_SIZE)
      throw new OutOfMemoryError("Max array size exceeded!");
    
    int newCapacity = oldCapacity + (oldCapacity >> 1);
    // a grown capacity below the old one means int overflow
    if (newCapacity < oldCapacity || newCapacity > MAX_ARRAY_SIZE)
        newCapacity = MAX_ARRAY_SIZE;
    if (newCapacity < minCapacity)
        newCapacity = minCapacity;
    if (newCapacity > oldCapacity)
      elementData = copyOf(elementData, newCapacity);
  }
  
  /**
   * Get the element at the specified index
   * @param aIndex the specified index
   * @return the value at the specified index
   */
  public boolean get(int aIndex){
    rangeCheck(aIndex);
    
    return elementData[aIndex];
  }

  /**
   * Check if the array is empty
   *
   * @return true if the array is empty
   */
  public boolean isEmpty(){
    return size == 0;
  }

  /**
   * Check if the index is within the array bounds
   *
   * @param aIndex the specified index
   */
  private void rangeCheck(int aIndex) {
    if (aIndex >= size)
      throw new IndexOutOfBoundsException(outOfBoundsMsg(aIndex));
  }

  /**
   * Check if the index is within the array bounds
   *
   * @param aIndex the specified index
   */
  private void rangeCheckForAdd(int aIndex) {
    if (aIndex > size || aIndex < 0)
      throw new IndexOutOfBoundsException(outOfBoundsMsg(aIndex));
  }
  
  /**
   * Get the error message for the index out of bounds exception
   *
   * @param aIndex the specified index
   */
  private String outOfBoundsMsg(int aIndex) {
    return "Index: "+aIndex+", Size: "+size;
  }

  /**
   * Removes the element at the specified position in this list.
   * Shifts any subsequent elements to the left (subtracts one from their indices).
   *
   * @param aIndex the index of the element to be removed
   */
  public void remove(int aIndex) {
    rangeCheck(aIndex);

    if(size > 0){
      System.arraycopy(elementData, aIndex+1, elementData, aIndex,
                       size - aIndex - 1);
      size--;
    }
  }
  
  /**
   * Replace the element at the specified position in this list with 
   * the specified element.
   *
   * @param aIndex index of the element to replace
   * @param aElement instance of element to be stored at the specified index
   */
  public void set(int aIndex, boolean aElement){
    rangeCheck(aIndex);

    elementData[aIndex] = aElement;
  }
  
  /**
   * Get the number of elements in the array
   * @return the number of elements in the array
   */
  public int size(){
    return size;
  }

  /**
   * Trim the size of the array. Create new underlying primitive array of size 
   * equal to the number of elements in this list and copy all elements to it
   */
  public void trimToSize() {
    if (size < elementData.length) {
      elementData = (size > 0)
        ? clipCopyOf(elementData, size)
        : EMPTY_ELEMENTDATA;
    }
  }
  
  /**
   * Return the underlying primitive array and trim it to the size of the 
   * number of elements
   * 
   * @return the underlying primitive array containing all the
   * elements of the array in the array list. If the array list was empty,
   * returns an empty array.
   */
  public boolean[] toArray() {
    trimToSize();
    return elementData;
  }
  
  @Override
  public String toString(){
    StringBuilder sb = new StringBuilder();
    sb.append("Array size: ").append(size).append(' ').append('[');
    for(int i=0; i<size; i++){
      sb.append(elementData[i]).append(' ');
    }
    sb.append(']');
    return sb.toString();
  }
  
}
