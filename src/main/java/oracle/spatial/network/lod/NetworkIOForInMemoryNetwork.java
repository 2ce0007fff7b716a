/*
 * Serves reads straight from an array of LogicalBasicNetworks, one per link level starting at
 * level 1. Each level counts as a single partition, so the partition id is never consulted. The
 * connection, data source, BLOB and user-data setters only satisfy the interface. BLOB generation
 * and component saving throw an LODNetworkException, and commit does nothing because nothing is
 * ever written.
 */
package oracle.spatial.network.lod;

import java.sql.Connection;

import oracle.spatial.network.NetworkMetadata;
import oracle.spatial.network.ds.DbDataSource;

/**
 * Network IO over in-memory networks, one per link level (networks[0] is level 1), each a single
 * partition. There is no database behind it: the database settings are ignored, and what would
 * write to one throws.
 */
public class NetworkIOForInMemoryNetwork implements NetworkIO
{
  private LogicalBasicNetwork[] networks;
  private NetworkMetadata metadata;

  public NetworkIOForInMemoryNetwork(LogicalBasicNetwork[] networks)
  {
    this.networks = networks;
  }

  /**
   * Builds a fresh exception on each call, so each throw carries the stack trace of its own
   * caller.
   */
  private LODNetworkException noDatabase()
  {
    return new LODNetworkException("An in-memory network has no database");
  }

  public String getGlobalNetworkName()
  {
    return null;
  }

  public NetworkMetadata getNetworkMetadata()
  {
    return metadata;
  }

  public void setNetworkMetadata(NetworkMetadata meta)
  {
    metadata = meta;
  }

  public void setConnection(Connection c)
  {
  }

  public void setDataSource(DbDataSource dataSource)
  {
  }

  public void setReadFromBlob(boolean readFromBlob)
  {
  }

  public void setPartitionBlobTranslator(PartitionBlobTranslator translator)
  {
  }

  public void setUserDataIOs(LODUserDataIO[] userDataIOs)
  {
  }

  /**
   * The highest level is the array length: three networks give levels 1 to 3.
   */
  public int readMaximumLinkLevel()
  {
    return networks.length;
  }

  public LogicalBasicNetwork readLogicalNetwork(int linkLevel)
  {
    // Level L reads slot L - 1. A level outside 1 to length throws ArrayIndexOutOfBoundsException.
    return networks[linkLevel - 1];
  }

  public LogicalBasicNetwork readLogicalPartition(
    int partitionId, int linkLevel, boolean useCachingPolicies)
  {
    // Any partition id returns the whole level, so a per-partition component search here numbers
    // the components of the entire network.
    return networks[linkLevel - 1];
  }

  public void generatePartitionBlob(
    int partitionId, int linkLevel, boolean createTableOnDemand, boolean useCachingPolicies)
    throws LODNetworkException
  {
    throw noDatabase();
  }

  public void generatePartitionBlobs(
    int linkLevel, boolean createTableOnDemand, boolean truncatePartitionBlobTable,
    boolean useCachingPolicies) throws LODNetworkException
  {
    throw noDatabase();
  }

  public void generatePartitionBlobs(
    boolean createTableOnDemand, boolean truncatePartitionBlobTable, boolean useCachingPolicies)
    throws LODNetworkException
  {
    throw noDatabase();
  }

  public void saveConnectedComponents(OrderedLongSet[] components, int linkLevel)
    throws LODNetworkException
  {
    throw noDatabase();
  }

  public void commit()
  {
  }
}
