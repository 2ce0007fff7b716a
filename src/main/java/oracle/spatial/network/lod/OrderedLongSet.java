package oracle.spatial.network.lod;

import java.util.TreeSet;

/**
 * A set of long values (node ids) kept in ascending order.
 */
public class OrderedLongSet extends TreeSet<Long>
{
}
