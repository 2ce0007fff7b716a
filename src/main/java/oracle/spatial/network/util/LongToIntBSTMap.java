package oracle.spatial.network.util;

import java.security.SecureRandom;

import oracle.spatial.util.Logger;

/* Very simple BST-based map from long to integer, immutable for simple BST construction. Does not include any resizing
 * mechanisms either. Requires an "INVALID_INT_VALUE" element be defined, as this is the value returned when there is no 
 * match.
 * 
 * TODO see if this can be improved using similar methodology as StringCache. This might require more information on the 
 * keys, such as maximum values. 
 */
public class LongToIntBSTMap {
	
	private static final Logger logger = Logger.getLogger(LongToIntBSTMap.class.getName());
	
	// Sorted array of longs
	private long[] keys;
	// Values corresponding to the keys
	private int[] values;
	
	/* Takes in an array of longs and sorts it; also copies the array of longs in order to make an BST. This takes up 
	 * more space than is optimal, however
	 */
	public LongToIntBSTMap(long[] myKeys) {
		long[] localKeys = new long[myKeys.length];
		System.arraycopy(myKeys, 0, localKeys, 0, myKeys.length);
		int[] localValues = new int[localKeys.length];
		for (int i = 0; i < localKeys.length; i++) {
			localValues[i] = i;
		}
		sort(localKeys, localValues);
		keys = localKeys;
		values = localValues;
	}
	
	/* The sort function resembles Java's implementation of quick sort (Arrays.sort(long[])), but we manually replicate it
	 * since we need to have parallel arrays.
	 */
	private static void sort(long[] keys, int[] values) {
		long startTime = System.currentTimeMillis();
		quickSort(keys, values, 0, keys.length - 1);
		logger.info("Time to sort: " + (System.currentTimeMillis() - startTime) + "ms");
	}
	
	private static void quickSort(long[] keys, int[] values, int low, int high) {
		if (low >= high) {
			return;
		}
		int middle = splitArray(keys, values, low, high);
		quickSort(keys, values, low, middle - 1);
		quickSort(keys, values, middle + 1, high);
	}
	
	private static SecureRandom random = new SecureRandom();
	
	private static int splitArray(long[] keys, int[] values, int low, int high) {
		int pivotIndex = low + (int) (random.nextDouble() * (high - low));
		swapLong(keys, pivotIndex, high);
		swapInt(values, pivotIndex, high);
		long pivot = keys[high];
		int storeIndex = low - 1;
		for (int j = low; j < high; j++) {
			if (keys[j] < pivot) {
				storeIndex++;
				swapLong(keys, storeIndex, j);
				swapInt(values, storeIndex, j);
			}
		}
		storeIndex++;
		swapLong(keys, storeIndex, high);
		swapInt(values, storeIndex, high);
		return storeIndex;
	}
	
	private static void swapLong(long[] keys, int i, int j) {
		if (i == j) {
			return;
		}
		long temp = keys[i];
		keys[i] = keys[j];
		keys[j] = temp;
	}
	
	private static void swapInt(int[] values, int i, int j) {
		if (i == j) {
			return;
		}
		int temp = values[i];
		values[i] = values[j];
		values[j] = temp;
	}
	
	// Returns the array index of the key, using binary tree search
	public int get(long key) {
		long[] keys = this.keys;
		int start = 0;
		int end = keys.length - 1;
		while (start <= end) {
			int position = (start + end)/2;
			if (keys[position] == key) {
				return values[position];
			}
			if (keys[position] < key) {
				start = position + 1;
			} else {
				end = position - 1;
			}
		}
		return ReservedValues.INVALID_INT_VALUE;
	}
}
