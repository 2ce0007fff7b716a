package oracle.spatial.network.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.NoSuchElementException;

/**
 * A HashMap implementation that can associate values of type primitive long
 * with integer zero based ids.
 */
public class LongToIntHashMap
{
	private static final long serialVersionUID = 1L;
    /** A static empty long to int HashMap table. */
    private final static Entry[] EMPTY_TABLE = { };
    
    /**
     * The table - each index possibly pointing a chain of entries.
     */
    protected Entry[] table;
    /**
     * The current number of entries in this table.
     */
    protected int count;
    /**
     * When the table should be resized.
     */
    protected int threshold;
    /**
     * The maximum size the table size grows to before collisions become
     * inevitable.
     */
    protected float loadFactor;

    /**
     * constructs a long to int HashMap with a specified initial capacity and
     * load factor.
     *
     * @param initialCapacity - the inital number of slots within the table.
     * @param loadFactor the maximum size of the table before collisions become
     * inevitiable and the table must be grown.
     */
    public LongToIntHashMap(int initialCapacity, float loadFactor) {
        if (initialCapacity <= 0) {
            initialCapacity = 2;
        }
        if (loadFactor <= 0.0f || Float.isNaN(loadFactor)) {
            throw new IllegalArgumentException("Illegal Load factor: " +
                    loadFactor);
        }
        this.loadFactor = loadFactor;
        this.count = 0;
        this.table = new Entry[initialCapacity];
        this.threshold = (int) (initialCapacity * loadFactor);
        this.init();
    }

    /**
     * constructs a long to int HashMap with a specified initial capacity and
     * fixed load factor of .75.
     * @param initialCapacity the inital number of slots withing the table.
     */
    public LongToIntHashMap(int initialCapacity) {
        this((int) (initialCapacity / 0.75), 0.75f);
    }

    /**
     * Constructs a long to int HashMap from a given table, the current number
     * of filled entries, the level when the table is to be grown, and the load
     * factor.
     *
     * @param table the initial table where the entry tree is held in.
     * @param count the number of entries in the table.
     * @param threshold the level when the table is to be grown again.
     * @param loadFactor the maximum size the table size grows to before
     * collisions become inevitable.
     */
    LongToIntHashMap(Entry[] table, int count, int threshold,
                            float loadFactor) {
        this.table = table;
        this.count = count;
        this.threshold = threshold;
        this.loadFactor = loadFactor;
    }

    /**
     * This method is called at the end of a constructor.
     */
    protected void init() {
    }
    
    /**
     * Constructs a long to int HashMap sized for 16 entries with a fixed
     * load factor of .75.
     */
    public LongToIntHashMap() {
        this(16);
    }

    /**
     * Returns the number of key-value mappings in this map.
     *
     * @return the number of key-value mappings in this map.
     */
    final public int size() {
        return this.count;
    }

    /**
     * Returns <code>true</code> if this map contains no key-value mappings.
     *
     * @return  <code>true</code> if this map contains no key-value mappings.
     */
    final public boolean isEmpty() {
        return this.count == 0;
    }

    /**
     * Returns the median of the elements in the specified ArrayList. The median 
     * of an ordered sequence of numbers is defined as a number x which divides the 
     * set into 2 equal-sized subsets: a left subset, which consists of all numbers <= x,
     * and a right subset not containing any values <= x. A sequence of N elements can
     * have one or two medians: 
     * <p>
     * - for N odd, the median will be at position (N - 1)/2, when the positions start at 0
     * <p>
     * - for N even, the median will be at position N/2 or (N/2 - 1).
     * In order to avoid average calculations, the median is defined here as the average of
     * the values at positions N/2 and (N/2 - 1).
     * 
     * @param elems the ArrayList containing the elements
     * @return the median
     * @internal
     */
    private static double median(ArrayList<Long> elems)
    {
        double median = 0;
        int N = elems.size();
        Collections.sort(elems);
        
        if (N == 0)
          median = 0.0;
        else if (N % 2 == 0)
          median = (elems.get(N / 2 - 1).longValue() + elems.get(N/2).longValue()) / 2.0;
        else
          median = elems.get((N - 1)/2).longValue();
        
        return median;
    }
    
    /**
     * displays statistics for the internal hashtable implementation.
     *
     * @return the String represention of the statistics for the internal
     * hashtable implementation.
     */
    final public String getStatistics()
    {
        String result = "";
        int max = 0,
            cnt = 0;
        double avg = 0.0;
        double med = 0.0;
        ArrayList<Long>    cellLength = new ArrayList<Long>();
        ArrayList<Long>    keys       = new ArrayList<Long>();
        long maxKey = 0;
        
        for(int i = 0; i < this.table.length; i++) {
            int elems = 0;
            for(Entry e = this.table[i]; e != null; e = e.next) {
              keys.add(e.key);
              
              if (e.key > maxKey)
                maxKey = e.key;
              
              elems++;
            }
            if (elems > 0) {  
              cellLength.add((long)elems);
              
              if (elems > max)
                    max = elems;
              cnt += elems;
            }
        }
        
        int numNonEmptyCells = cellLength.size();
        avg = cnt / (numNonEmptyCells + 0.0);
        med = median(cellLength);
        double medianKey = median(keys); 
        
        result = result + 
                 "\nmap size = " + cnt + 
                 "\nmedian key = " + medianKey + 
                 "\nmax key = " + maxKey + 
                 "\ntotal number of cells = " + table.length + 
                 "\nnumber of non-empty cells = " + numNonEmptyCells +
                 "\nmax chain length = " + max + 
                 "\nmedian chain length = " +  med + 
                 "\naverage chain length = " + avg + "\n";
            
        return result;
    }

    /**
     * Adds a key-value mapping in this map, and returns the previous value
     * associated with the given key, or the value of InvalidIntValue if there is
     * no mapping for the given key value pair.
     *
     * @param key - a long key value to be stored in the map as a mapping.
     * @param value - the int value to be mapped to the key.
     *
     * @return the previous value associated with the given key, or InvalidIntValue,
     * if there is not mapping currently associated with provided key .
     */
    final public int put(long key, int value) {
        Entry [] tab = this.table;
        Entry e;
        int index;
        if (key > Long.MIN_VALUE) {
            index = (int) (Math.abs(key) % tab.length);
        }
        else {
            long absMinValuePlusOne = Math.abs(Long.MIN_VALUE + 1);
            index = (int) (absMinValuePlusOne % tab.length);
        }
        for(e = tab[index]; e != null; e = e.next){
            if (key == e.key) {
                int oldValue = e.value;
                e.value = value;
                return oldValue;
            }
        }
        if (this.count >= this.threshold) {
            this.rehash();
            if (key > Long.MIN_VALUE) {
                index = (int) (Math.abs(key) % this.table.length);
            }
            else {
                index = (int) (Math.abs(Long.MIN_VALUE + 1) % this.table.length);
            }
        }
        addEntry(key, value, index);
        return ReservedValues.INVALID_INT_VALUE;
    }

    /**
     * Method used by put(long, int) to insert a new entry into the array of
     * linked entries.
     *
     * @param key - a long key value to be stored in the map as a mapping.
     * @param value - the int value to be mapped to the key.
     * @param index - the slot in the table where the entry is to go.
     */
    void addEntry(long key, int value, int index) {
        Entry next = this.table[index];
        this.table[index] = new Entry(key, value, next);
        this.count++;
    }

    /**
     * Returns <code>true</code> if the given key is mapped to a value
     * within this table,
     * and <code>false</code> if no mapping exists.
     *
     * @return <code>true</code> if the given key is mapped to a value
     * within this table, and <code>false</code> if no mapping exists.
     */
    final public boolean containsKey(long key) {
        Entry[] tab = this.table;
        if (tab.length == 0) {
            return false;
        }
        int index;
        if (key > Long.MIN_VALUE) {
            index = (int) (Math.abs(key) % tab.length);
            
        }
        else {
            index = (int) (Math.abs(key + 1) % tab.length);
            
        }
        // Assumes that remove(), put() removed the key and value pair from the tab
        // as necessary.
        Entry e;
        for(e = tab[index]; e != null; e = e.next){
            if (key == e.key){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the corresponding int value of the <code>Key</code>, or a value
     * of InvalidIntValue if there is no match.
     *
     * @return the corresponding int value of the <code>key</code>, or a value
     * of InvalidIntValue if there is no match.
     */
    final public int get(long key) {
        Entry[] tab = this.table;
        // Assumes that remove(), put() removed the key and value pair from the tab
        // as necessary.
        int index;
        if (key > Long.MIN_VALUE) {
            index = (int) (Math.abs(key) % tab.length);
            
        }
        else {
            index = (int) (Math.abs(key + 1) % tab.length);
            
        }
        Entry e;
        for(e = tab[index]; e != null; e = e.next){
            if (key == e.key){
                return e.value;
            }
        }
        return ReservedValues.INVALID_INT_VALUE;
    }

    /**
     * Removes the mapping for this key from this map if present,
     * and returns the previous value associated with key, or returns a value
     * of Integer.MIN_VALUE if there is no mapping for key.
     *
     * @return the previous value associated with key, or returns a value
     * of Integer.MIN_VALUE if there is no mapping for key.
     */
    final public int remove(long key) {
        Entry [] tab = this.table;
        Entry e, prev;
        int index;
        if (key > Long.MIN_VALUE) {
            index = (int) (Math.abs(key) % tab.length);
        }
        else {
            index = (int) (Math.abs(key + 1) % tab.length);
        }
        for(prev = null, e = tab[index]; e != null; prev = e, e = e.next){
            if (key == e.key){
                if (prev != null) {
                    prev.next = e.next;
                }
                else {
                    tab[index] = e.next;
                }
                this.count--;
                e.remove();
                return e.value;
            }
        }
        return ReservedValues.INVALID_INT_VALUE;
    }

    /**
     * Iterator to traverse the values.
     *
     * @see IntIterator
     */
    public IntIterator valuesIterator() {
        return new IntIterator() {
            Entry[] t = LongToIntHashMap.this.table;
            int index = t.length;
            Entry e = null;

            public boolean hasNext() {
                Entry et = this.e;
                int i = this.index;
                Entry [] tab = this.t;
                /* Use locals for faster loop iteration */
                while (et == null && i > 0){
                    et = tab[--i];
                }
                this.e = et;
                this.index = i;
                return et != null;
            }

            public int next() {
                Entry et = this.e;
                int i = this.index;
                Entry [] tab = this.t;
                /* Use locals for faster loop iteration */
                while (et == null && i > 0){
                    et = tab[--i];
                }
                this.e = et;
                this.index = i;
                if (et != null) {
                    Entry ret = this.e;
                    this.e = ret.next;
                    return ret.value;
                }
                throw new NoSuchElementException();
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
         
    }
    
    /**
     * The time to rehash. This is useful when doing timing experiments.
     */
    private static long rehashTime = 0;
    
    public static long getRehashTime() { return rehashTime; }
    
    /**
     * rehashes the table to a new size. The number of slots that exist within
     * the table are increased by multiplying the table size by 2 and adding
     * one.
     */
    private final void rehash() {
      long start = System.currentTimeMillis();
        int oldCapacity = this.table.length;
        int newCapacity = oldCapacity * 2 + 1;
        Entry[] newTable = new Entry[newCapacity];
        transfer(newTable);
        this.threshold = (int) (newCapacity * this.loadFactor);
        this.table = newTable;
        rehashTime = rehashTime + (System.currentTimeMillis() - start);
    }

    /**
     * Transfers each of the entries from the current table to the given new
     * table.
     *
     * @param newTable the new long to int table entries should be transfered
     * to.
     */
    void transfer(Entry[] newTable) {
        int oldCapacity = this.table.length;
        int newCapacity = newTable.length;
        for(int i = oldCapacity; i-- > 0;){
            for(Entry old = this.table[i]; old != null;){
                Entry e = old;
                old = old.next;
                long slotKey = (e.key > Long.MIN_VALUE) ? e.key : e.key + 1;
                int index = (int) (Math.abs(slotKey) % newCapacity);
                e.next = newTable[index];
                newTable[index] = e;
            }
        }
    }

    /**
     * Clears the long to int table so that it contains no keys and values.
     */
    public void clear() {
        for(int i = 0; i < this.table.length; i++){
            this.table[i] = null;
        }
        this.count = 0;
    }

    /**
     * Overrides the <code>java.lang.Object.clone()</code> method. The table
     * and its entries are copied, so the clone changes apart from this map.
     *
     * @return a clone of the current table.
     */
    public Object clone() {
        LongToIntHashMap t = new LongToIntHashMap(this.count,
                this.loadFactor);
        if (this.table != null){
            t.table = new Entry[this.table.length];
            for (int i = 0; i < this.table.length; i++)
                for (Entry e = this.table[i]; e != null; e = e.next)
                    t.table[i] = new Entry(e.key, e.value, t.table[i]);
            t.count = this.count;
        }
        t.threshold = this.threshold;
        return t;
    }

    /**
     * Returns a long array of all keys in the map.
     *
     * @return a long array of all keys in the map.
     */
    public long[] keys() {
        long [] k = new long[this.size()];
        int i = 0;
        for(int index = 0; index < this.table.length; index++) {
            for(Entry e = this.table[index]; e != null; e = e.next){
                k[i++] = e.key;
            }
        }
        return k;
    }
    
    /**
     * Writes the contents of the hash map to the provided data output stream.
     * If for some reason reading back in that hash map needs its contents 
     * re-arranged, then the Entries should be read separately to scramble 
     * up the contents. However, we don't do this for the moment 
     * 
     * @param out the output stream to write to
     * @throws IOException 
     */
    public void write(DataOutputStream out) throws IOException {
      // count and threshold fields, so we can recreate the hash map
      out.writeInt(count);
      out.writeInt(threshold);
      out.writeFloat(loadFactor);
      
      out.writeInt(table.length);
      for (int i = 0; i < table.length; i++) {
        int len = 0;
        for (Entry e = table[i]; e != null; e = e.next) {
          len++;
        }
        out.writeInt(len);
        for (Entry e = table[i]; e != null; e = e.next) {
          out.writeLong(e.key);
          out.writeInt(e.value);
        }
      }
    }
    
    public static LongToIntHashMap read(DataInputStream inStream) throws IOException {
      int curCount = inStream.readInt();
      int curThreshold = inStream.readInt();
      float curLoadFactor = inStream.readFloat();
      int tableLen = inStream.readInt();
      Entry[] table = new Entry[tableLen];
      for (int i = 0; i < tableLen; i++) {
        int len = inStream.readInt();
        Entry curEntry = null;
        for (int j = len - 1; j >= 0; j--) {
          long curKey = inStream.readLong();
          int curValue = inStream.readInt();
          curEntry = new Entry(curKey, curValue, curEntry);
        }
        table[i] = curEntry;
      }
      LongToIntHashMap hashMap = new LongToIntHashMap(table, curCount, 
              curThreshold, curLoadFactor);
      return hashMap;
    }
    
    /**
     * A long to int hash table map entry.
     *
     */
    public static class Entry implements Serializable
    {
        /** Entry key value. */
        long     key;
        /** Entry corresponding value. */
        int        value;
        /** Next entry within the entry list. */
        Entry next;

        /**
         *
         * constructs an Entry with a given key,value, and next field.
         *
         * @param key a long value associated with the entry.
         * @param value its corresponding int value within the long to int
         * HashMap.
         * @param next the next entry within the chain of entries.
         */
        Entry(long key, int value, Entry next) {
            this.key = key;
            this.value = value;
            this.next = next;
        }

        /**
         * Removes itself from the entry list. By default it does nothing.
         */
        void remove() {
        }
    }
}
