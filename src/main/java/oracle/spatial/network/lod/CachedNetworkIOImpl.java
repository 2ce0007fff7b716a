/*
 * Answers partition reads made with useCachingPolicies from a LeveledNetworkCache keyed by link
 * level and partition id, and leaves every other read and every database write to NetworkIOImpl. A
 * miss is read once from the tables or BLOBs and stored, so later calls for the same level and
 * partition come from the cache.
 */
package oracle.spatial.network.lod;

import java.sql.Connection;

import oracle.spatial.network.NetworkMetadata;
import oracle.spatial.network.ds.DbDataSource;
import oracle.spatial.network.lod.config.NetworkIOConfig;

/**
 * Network IO whose partition reads with useCachingPolicies go through its LeveledNetworkCache.
 */
public class CachedNetworkIOImpl extends NetworkIOImpl implements CachedNetworkIO
{
  private LeveledNetworkCache cache;

  public CachedNetworkIOImpl(DbDataSource dataSource, String networkName,
    String globalNetworkName, NetworkMetadata meta, NetworkIOConfig config,
    LeveledNetworkCache cache)
  {
    super(dataSource, networkName, globalNetworkName, meta, config);
    this.cache = cache;
  }

  public CachedNetworkIOImpl(Connection c, String networkName,
    String globalNetworkName, NetworkMetadata meta, NetworkIOConfig config,
    LeveledNetworkCache cache)
  {
    super(c, networkName, globalNetworkName, meta, config);
    this.cache = cache;
  }

  public LogicalBasicNetwork readLogicalPartition(
    int partitionId, int linkLevel, boolean useCachingPolicies) throws LODNetworkException
  {
    if (!useCachingPolicies)
      return super.readLogicalPartition(partitionId, linkLevel, false);
    // A level that has no cache slot always yields null here and drops the put below, so such a
    // level is read from the database on each call.
    LogicalBasicNetwork network = cache.get(linkLevel, partitionId);
    if (network == null)
    {
      // The miss is read with caching off. The result is then stored under (linkLevel,
      // partitionId) before it is returned.
      network = super.readLogicalPartition(partitionId, linkLevel, false);
      cache.put(linkLevel, partitionId, network);
    }
    return network;
  }
}
