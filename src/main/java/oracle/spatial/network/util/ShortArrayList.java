package oracle.spatial.network.util;

/* This is similar to ArrayList, except instead of storing objects, stores short primitives.
 */
public class ShortArrayList{
  
  /**
   * Max array size for a List
   */
  private static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;

  /**
   * Default capacity of a new ShortArrayList.
   */
  private static final int DEFAULT_CAPACITY = 10;
  
  /**
   * Shared empty array instance used for zero-capacity Lists
   * created with the ShortArrayList(int) constructor with a
   * zero initial capacity.
   */
  private static final short[] EMPTY_ELEMENTDATA = {};

  /**
   * The array that holds the data of the List
   */
  private short[] elementData;

  /**
   * Stores the number of elements currently in the List
   */
  private int size;
  
  /**
   * Default constructor, creates an empty list with a capacity of 10
   */
  public ShortArrayList() {
    this(DEFAULT_CAPACITY);
  }
  
  /**
   * If the capacity is > 0, then sets the capacity; otherwise sets
   * the capacity to MAX_ARRAY_SIZE if it is too large,
   * or the empty version if the capacity is 0
   * @param initialCapacity the initial capacity of the List
   * @throws IllegalArgumentException if capacity is < 0 
   */
  public ShortArrayList(int initialCapacity) {
    super();
    this.size = 0;
    if (initialCapacity > MAX_ARRAY_SIZE) {
      initialCapacity = MAX_ARRAY_SIZE;
    }
    if (initialCapacity > 0) {
      this.elementData = new short[initialCapacity];
    } else if (initialCapacity == 0) {
      this.elementData = EMPTY_ELEMENTDATA;
    } else {
      throw new IllegalArgumentException("Illegal Capacity: "+
                                            initialCapacity);
    }
  }
  
  /**
   * Returns true if the input value is present within this List
   * @param value the value to check for
   * @return true if the input value is present within this List
   */
  public boolean contains(short value) {
    final short[] elementData = this.elementData;
    for (int i = 0; i < size; i++) {
      if (elementData[i] == value) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * adds the element to the end of the list
   * @param value the value to add to the list
   */
  public void add(short value) {
    ensureCapacity(size + 1);
    elementData[size++] = value;
  }
  
  /**
   * Adds the element at the specified index
   * @param index the index to add the element to
   * @param value the value to add to the list
   */
  public void add(int index, short value) {
    rangeCheckForAdd(index);
    ensureCapacity(size+1);
    System.arraycopy(elementData, index, elementData, index + 1,
                       size - index);
    elementData[index] = value;
    size++;
  }
  
  /**
   * Adds all of the values in the input array to this List
   * @param values the values to add to this List
   */
  public void addAll(final short[] values) {
    if (values == null) {
      return;
    }
    ensureCapacity(size + values.length);
    System.arraycopy(values, 0, elementData, size, values.length);
    size += values.length;
  }
  
  private static short[] copyOf(short[] original, int newLength) {
    short[] copy = new short[newLength];
    System.arraycopy(original, 0, copy, 0,
                     Math.min(original.length, newLength));
    return copy;
  }
  
  private static short[] clipCopyOf(short[] original, int newLength) {
    short[] copy = new short[newLength];
    System.arraycopy(original, 0, copy, 0, newLength);
    return copy;
  }
  
  /**
   * Creates a new array if the current array is not large enough
   * Max array size is Integer.MAX_VALUE - 8
   * @param minCapacity the new minimum capacity to meet
   */
  private void ensureCapacity(final int minCapacity) {
    final int oldCapacity = elementData.length;
    int minExpand = minCapacity - oldCapacity;
    if (minExpand <= 0) {
      return;
    }
    if (minCapacity < 0
            || minCapacity > MAX_ARRAY_SIZE) {
        throw new OutOfMemoryError
                ("Max array size exceeded!");
    }
    // Grow by 50%, or 3/2
    int newCapacity = oldCapacity + (oldCapacity >> 1);
    if (newCapacity < 0 || newCapacity > MAX_ARRAY_SIZE) {
      newCapacity = MAX_ARRAY_SIZE;
    }
    if (newCapacity < minCapacity) {
      newCapacity = minCapacity;
    }
    if (newCapacity > oldCapacity) {
      elementData = copyOf(elementData, newCapacity);
    }
  }
  
  /**
   * Returns the result at the specified index, if any
   * @param index the index to get the result for
   * @return the result at the specified index
   */
  public short get(int index) {
    rangeCheck(index);
    return elementData[index];
  }
  
  /**
   * Returns true if the list is empty
   * @return true if the list is empty
   */
  public boolean isEmpty() {
    return size == 0;
  }
  
  /**
   * checks if the given index is in range. If not, throws an appropriate
   * runtime exception. This method does *not* check if the index is
   * negative: It is always used immediately prior to an array
   * access, which throws an ArrayIndexOutOfBoundsException if index is negative.
   */
  private void rangeCheck(int index) {
    if (index >= size) {
      throw new IndexOutOfBoundsException(outOfBoundsMsg(index));
    }
  }

  private void rangeCheckForAdd(int index) {
      if (index > size || index < 0) {
          throw new IndexOutOfBoundsException(outOfBoundsMsg(index));
      }
  }
  
  private String outOfBoundsMsg(int index) {
    return "Index: "+index+", Size: "+size;
  }
  
  /**
   * Removes the element at the specified index
   * @param index the index where the element to be removed is at
   */
  public void remove(int index) {
    rangeCheck(index);
    if (size > 0) {
      System.arraycopy(elementData, index+1, elementData, index,
                       size - index - 1);
      size--;
    }
  }
  
  public void set(int index, short value) {
    rangeCheck(index);
    elementData[index] = value;
  }

  /**
   * Returns the size of the List
   * @return the size of the List
   */
  public int size() {
    return size;
  }
  
  /**
   * Trims this list so that the capacity is the same as the number of elements
   */
  public void trimToSize() {
    if (size < elementData.length) {
      if (size > 0) {
        elementData = clipCopyOf(elementData,size);
      } else {
        elementData = EMPTY_ELEMENTDATA;
      }
    }
  }
  
  /**
   * Trims this list to size and returns the backing array
   */
  public short[] toArray() {
    trimToSize();
    return elementData;
  }
  
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Array size: ").append(size).append(' ').append('[');
    for (int i=0; i<size; i++) {
      sb.append(elementData[i]).append(' ');
    }
    sb.append(']');
    return sb.toString();
  }
}
