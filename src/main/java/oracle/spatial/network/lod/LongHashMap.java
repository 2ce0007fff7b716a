package oracle.spatial.network.lod;

import java.util.HashMap;

/**
 * A hash map with primitive long keys.
 *
 * @param <V> the type of the mapped values
 */
public class LongHashMap<V>
{
	private HashMap<Long, V> map;

	public LongHashMap(int capacity, float loadFactor)
	{
		map = new HashMap<Long, V>(capacity, loadFactor);
	}

	public V get(long key)
	{
		return map.get(key);
	}

	public V put(long key, V value)
	{
		return map.put(key, value);
	}

	public V remove(long key)
	{
		return map.remove(key);
	}

	public void clear()
	{
		map.clear();
	}

	public long[] keys()
	{
		long[] keys = new long[map.size()];
		int i = 0;
		for (Long key : map.keySet())
			keys[i++] = key;
		return keys;
	}
}
