/*
 * Describes a network to the code that builds, reads or analyses it: identity, category and
 * direction, hierarchy depth, each element kind's table and geometry column, cost, duration and
 * partition columns, and a per-kind schema of user data. NetworkFactory builds one for each new
 * network and NetworkManager.readNetworkMetadata fills one from a metadata row, both as
 * NetworkMetadataImpl.
 */
package oracle.spatial.network;

import java.io.Serializable;

/**
 * <code>NetworkMetadata</code> describes a network: its name, kind, direction, hierarchy
 * and the tables and columns it is stored in.
 */
public interface NetworkMetadata extends Serializable {

  public String getName();

  public int getNetworkID();

  public String getUser();

  public String getType();

  public void setType(String type);

  /**
   * Changes the category after construction; the logical, spatial and geometry-kind queries read
   * it.
   */
  public void setCategory(int category);

  public boolean isDirected();

  public boolean isUndirected();

  public boolean isHierarchical();

  public boolean isLogical();

  public boolean isSpatial();

  public boolean isSimple();

  public boolean isLRSGeometry();

  public boolean isSDOGeometry();

  public boolean isTopoGeometry();

  public boolean isVersioned();

  public int getNoOfHierarchyLevels();

  public void setNoOfHierarchyLevels(int n);

  public GeomMetadata getNodeGeomMetadata();

  public GeomMetadata getLinkGeomMetadata();

  public GeomMetadata getPathGeomMetadata();

  public GeomMetadata getSubPathGeomMetadata();

  public GeomMetadata getLRSGeomMetadata();

  /**
   * withOwner asks for the name prefixed by the owning user and a dot.
   */
  public String getPathLinkTableName(boolean withOwner);

  public String getPartitionTableName(boolean withOwner);

  public void setPartitionTableName(String tableName);

  public String getPartitionBlobTableName();

  public void setPartitionBlobTableName(String tableName);

  public String getComponentTableName();

  public void setComponentTableName(String tableName);

  public String getNodeCostColumn();

  public String getLinkCostColumn();

  public String getNodeDurationColumn();

  public void setNodeDurationColumn(String column);

  public String getLinkDurationColumn();

  public void setLinkDurationColumn(String column);

  public String getNodePartitionColumn();

  public void setNodePartitionColumn(String column);

  public String getLinkPartitionColumn();

  public void setLinkPartitionColumn(String column);

  public boolean containsUserData();

  /**
   * Adds a user data attribute of nodes by name with its type and length; containsUserData reports
   * whether any kind has one.
   */
  public void addNodeData(String name, String type, int length);

  public void addLinkData(String name, String type, int length);

  public void addPathData(String name, String type, int length);

  public void addSubPathData(String name, String type, int length);

  public void deleteNodeData(String name);

  public void deleteLinkData(String name);

  public void deletePathData(String name);

  public void deleteSubPathData(String name);
}
