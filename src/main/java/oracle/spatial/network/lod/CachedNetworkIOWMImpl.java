/*
 * Adds no behaviour to CachedNetworkIOImpl: both constructors pass every argument straight
 * through, so its only addition is the CachedNetworkIOWM type.
 */
package oracle.spatial.network.lod;

import java.sql.Connection;

import oracle.spatial.network.NetworkMetadata;
import oracle.spatial.network.ds.DbDataSource;
import oracle.spatial.network.lod.config.NetworkIOConfig;

/**
 * The cached network IO as handed out for versioned (workspace-managed) networks.
 */
public class CachedNetworkIOWMImpl extends CachedNetworkIOImpl implements CachedNetworkIOWM
{
  /**
   * Reads go through a connection that is opened from the data source on first use.
   */
  public CachedNetworkIOWMImpl(DbDataSource dataSource, String networkName,
    String globalNetworkName, NetworkMetadata meta, NetworkIOConfig config,
    LeveledNetworkCache cache)
  {
    super(dataSource, networkName, globalNetworkName, meta, config, cache);
  }

  public CachedNetworkIOWMImpl(Connection c, String networkName,
    String globalNetworkName, NetworkMetadata meta, NetworkIOConfig config,
    LeveledNetworkCache cache)
  {
    super(c, networkName, globalNetworkName, meta, config, cache);
  }
}
