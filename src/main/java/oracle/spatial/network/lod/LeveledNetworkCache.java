/*
 * Maps each link level to a Cache of partitions. The constructor builds one Cache per policy,
 * sized by that policy's maximum partition count, and both get and put find their slot through
 * cache().
 */
package oracle.spatial.network.lod;

import oracle.spatial.network.Cache;
import oracle.spatial.network.lod.config.CachingPolicy;

/**
 * One partition cache per link level (policies[0] is level 1), each bounded by its caching
 * policy. Without policies nothing is cached.
 */
public class LeveledNetworkCache
{
  private Cache[] caches;

  public LeveledNetworkCache(CachingPolicy[] policies)
  {
    if (policies == null)
      return;
    caches = new Cache[policies.length];
    for (int i = 0; i < caches.length; i++)
    {
      caches[i] = new Cache(policies[i].getMaxPartitions());
      caches[i].setLoggingEnabled(false);
    }
  }

  /**
   * Level 1 is slot 0. Level 0, a negative level, a level above the policy count, or a missing
   * policy array gives null: with two policies, level 3 is never cached.
   */
  private Cache cache(int linkLevel)
  {
    if (caches == null || linkLevel < 1 || linkLevel > caches.length)
      return null;
    return caches[linkLevel - 1];
  }

  public LogicalBasicNetwork get(int linkLevel, int partitionId)
  {
    Cache c = cache(linkLevel);
    return c == null ? null : (LogicalBasicNetwork)c.get(partitionId);
  }

  public void put(int linkLevel, int partitionId, LogicalBasicNetwork network)
  {
    Cache c = cache(linkLevel);
    if (c != null)
      c.put(partitionId, network);
  }
}
