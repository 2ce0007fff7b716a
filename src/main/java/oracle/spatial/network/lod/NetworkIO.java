package oracle.spatial.network.lod;

import java.sql.Connection;

import oracle.spatial.network.NetworkMetadata;
import oracle.spatial.network.ds.DbDataSource;

/**
 * Reads the partitions of a LOD network and writes what is derived from them: partition BLOBs
 * and connected components. The partition of link level L and id p holds the nodes with that row
 * in the partition table and the links of level L or above that start at them.
 */
public interface NetworkIO
{
  public String getGlobalNetworkName();

  public NetworkMetadata getNetworkMetadata();

  public void setNetworkMetadata(NetworkMetadata meta);

  public void setConnection(Connection c);

  public void setDataSource(DbDataSource dataSource);

  public void setReadFromBlob(boolean readFromBlob);

  public void setPartitionBlobTranslator(PartitionBlobTranslator translator);

  public void setUserDataIOs(LODUserDataIO[] userDataIOs);

  public int readMaximumLinkLevel() throws LODNetworkException;

  /**
   * @return all partitions of the link level as one network
   */
  public LogicalBasicNetwork readLogicalNetwork(int linkLevel) throws LODNetworkException;

  /**
   * @param useCachingPolicies read through the IO's network cache, when it has one
   */
  public LogicalBasicNetwork readLogicalPartition(
    int partitionId, int linkLevel, boolean useCachingPolicies) throws LODNetworkException;

  public void generatePartitionBlob(
    int partitionId, int linkLevel, boolean createTableOnDemand, boolean useCachingPolicies)
    throws LODNetworkException;

  public void generatePartitionBlobs(
    int linkLevel, boolean createTableOnDemand, boolean truncatePartitionBlobTable,
    boolean useCachingPolicies) throws LODNetworkException;

  public void generatePartitionBlobs(
    boolean createTableOnDemand, boolean truncatePartitionBlobTable, boolean useCachingPolicies)
    throws LODNetworkException;

  /**
   * Replaces the link level's rows of the component table; component ids start at 1.
   */
  public void saveConnectedComponents(OrderedLongSet[] components, int linkLevel)
    throws LODNetworkException;

  public void commit() throws LODNetworkException;
}
