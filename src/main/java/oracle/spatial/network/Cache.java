/*
 * Stores key-value pairs in two generations so that entries left unused for a whole generation are
 * dropped without tracking each entry's age. Writes and promoted hits go to newMap. When newMap
 * grows past sizeLimit, oldMap is cleared and the two maps are swapped, so the former new
 * generation becomes old and an empty map collects new activity. A hit in oldMap moves the entry
 * back into newMap, which keeps frequently used entries alive. An optional text log records each
 * operation and is returned by toString.
 */
package oracle.spatial.network;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class Cache {
    private HashMap oldMap;
    private HashMap newMap;
    private int sizeLimit;
    private StringBuffer log = new StringBuffer();
    private boolean isLogging = false;

    /**
     * Kept private because it would leave both maps null.
     */
    private Cache() {
    }

    public Cache(int oneLevelSizeLimit) {
        oldMap = new HashMap();
        newMap = new HashMap();
        this.sizeLimit = oneLevelSizeLimit;
    }

    public void setLoggingEnabled(boolean isLogging) {
        this.isLogging = isLogging;
    }

    public boolean isFull() {
        // True only when the new generation holds exactly sizeLimit entries; put rotates as soon
        // as that count is exceeded.
        return newMap.size() == sizeLimit;
    }

    public int size() {
        // Counts both generations, so the total can exceed sizeLimit.
        return newMap.size() + oldMap.size();
    }

    public synchronized void clear() {
        oldMap.clear();
        newMap.clear();
        if (isLogging) {
            log.append("Clear cache...\n");
        }
    }

    public synchronized Object get(Object key) {
        Object value = newMap.get(key);
        if (isLogging) {
            log.append("Get ("+ key + ") from the cache...");
            if (value != null) {
                log.append("(exists in newMap...)\n");
            }
        }

        if (value != null)
            return value;

        // Found only in oldMap: the entry is promoted into newMap. If newMap is already over the
        // limit, the maps are rotated first so the promoted entry lands in the live generation.
        value = oldMap.get(key);
        if (value != null) {
            // Get a free map ready, and then swap old with new
            if (newMap.size() > sizeLimit) {
                oldMap.clear();
                HashMap tmp = oldMap;
                oldMap = newMap;
                newMap = tmp;
            }

            oldMap.remove(key);
            newMap.put(key, value);
        }
        if (isLogging) {
            if (value != null) {
                log.append("(exists in oldMap...)\n");
            } else {
                log.append("(does not exist ...)\n");
            }
        }
        // A null result means either a missing key or a stored null value.
        return value;
    }

    public synchronized void put(Object key, Object value) {
        if (isLogging) {
            log.append("Put (" +key + ") in the cache...");
        }
        boolean oldLogVal = isLogging;
        // Logging is switched off around the inner get so its messages do not interleave with this
        // put's log line. That get also promotes an existing entry out of oldMap, so the key does
        // not end up in both maps.
        isLogging = false;
        Object oldValue = get(key);
        isLogging = oldLogVal;

        if (isLogging) {
            if (oldValue != null) {
                log.append("(exists already...)\n");
            } else {
                log.append("(does not exist yet...)\n");
            }
        }

        newMap.put(key, value);

        // Get a free map ready, and then swap old with new
        if (newMap.size() > sizeLimit) {
            if (isLogging)
                log.append("Cache is full, remove LRU items (oldMap)...\n");
            // With sizeLimit 2: putting a, b and c gives old={a,b,c} and new={}. Putting d gives
            // new={d}, and get a gives new={d,a}. Putting e then rotates, evicting b and c.
            oldMap.clear();
            HashMap tmp = oldMap;
            oldMap = newMap;
            newMap = tmp;
        }
    }

    public synchronized void remove(Object key) {
        if (isLogging) {
            log.append("Remove (" + key + ") from the Ccache ---> ");
            // Logging a removal calls containsKey, which goes through get and may promote the
            // entry just before it is removed.
            if (this.containsKey(key)) {
                log.append("\tobject in the cache removed...\n");
            } else {
                log.append("\tobject not in the Cache...\n");
            }
        }
        newMap.remove(key);
        oldMap.remove(key);
    }

    public void clcearLog() {
        // Empties the log buffer without turning logging on or off.
        log.delete(0, log.length());
    }

    public synchronized Set keySet() {
        // Returns a new set merged from both generations, so later cache changes do not alter it.
        Set keys = new HashSet(newMap.keySet());
        keys.addAll(oldMap.keySet());
        return keys;
    }

    public boolean containsKey(Object key) {
        // Goes through get, so a hit also promotes the entry and counts as use. A key mapped to
        // null reports false.
        if (get(key) != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean containsValue(Object value) {
        // Scans the values of both maps without promoting anything.
        if (newMap.containsValue(value) || oldMap.containsValue(value)) {
            return true;
        } else {
            return false;
        }
    }

    public int getSizeLimit() {
        return sizeLimit;
    }

    public void setSizeLimit(int sizeLimit) {
        // A new limit takes effect at the next rotation check; existing entries are not trimmed.
        this.sizeLimit = sizeLimit;
    }

    public String toString() {
        return log.toString();
    }

    /**
     * Random source for the test keys in main.
     */
    private static SecureRandom random = new SecureRandom();

    // Test
    public static void main(String[] args) {
        // With a limit of 20, each round puts a key drawn from 0–49 unconditionally, then puts a
        // key from 0–99 only if it misses; the full log is printed at the end.
        Cache cache = new Cache(20);
        cache.setLoggingEnabled(true);
        int count = 100;

        for (int i=1; i<=count; i++) {

            // randomly generate key
            int objKey = (int)(random.nextDouble()*50);
            cache.put(objKey, objKey);

            objKey = (int)(random.nextDouble()*100);
            if (cache.get(objKey) == null) {
                cache.put(objKey, objKey);
            }
        }

        System.out.println("Cache Log: \n"+cache.toString());
    }
}
