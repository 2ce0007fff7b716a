package oracle.spatial.network.lod;

/**
 * A network IO that reads partitions through a network cache.
 */
public interface CachedNetworkIO extends NetworkIO
{
}
