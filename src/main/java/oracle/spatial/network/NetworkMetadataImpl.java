/*
 * Holds one network's description: the constructor sets identity, category, direction, hierarchy
 * depth, geometry metadata, path link table and cost columns, and setters fill the rest later, as
 * NetworkManager.readNetworkMetadata does after building it. The category code answers the
 * logical, spatial and geometry-kind queries, and the hierarchy level count answers isHierarchical
 * and isSimple. User data attributes live in four name-keyed maps edited by the add and delete
 * methods.
 */
package oracle.spatial.network;

import java.util.HashMap;

/**
 * <code>NetworkMetadataImpl</code> holds the metadata of one network, as a row of
 * USER_SDO_NETWORK_METADATA gives it.
 */
public class NetworkMetadataImpl implements NetworkMetadata {

  // network categories
  public static final int LOGICAL = 0;
  /**
   * Only these four codes are named; isSpatial treats any code but LOGICAL, including an unknown
   * one, as spatial.
   */
  public static final int SDO_GEOMETRY = 1;
  public static final int LRS_GEOMETRY = 2;
  public static final int TOPO_GEOMETRY = 3;

  /**
   * Owner prefixed by qualify; NetworkFactory and readNetworkMetadata both pass null, which leaves
   * table names bare.
   */
  private String  p_user;
  private String  p_name;
  private int     p_networkID;
  private String  p_type = null;
  private int     p_category;
  private boolean p_isDirected;
  private boolean p_isVersioned;
  private int     p_noOfHierarchyLevels;

  private GeomMetadata p_nodeGeomMetadata;
  private GeomMetadata p_linkGeomMetadata;
  private GeomMetadata p_pathGeomMetadata;
  private GeomMetadata p_subPathGeomMetadata;
  private GeomMetadata p_lrsGeomMetadata;

  private String  p_pathLinkTableName;
  private String  p_partitionTableName = null;
  private String  p_partitionBlobTableName = null;
  private String  p_componentTableName = null;

  private String  p_nodeCostColumn;
  private String  p_linkCostColumn;
  private String  p_nodeDurationColumn = null;
  private String  p_linkDurationColumn = null;
  private String  p_nodePartitionColumn = null;
  private String  p_linkPartitionColumn = null;

  // user data schema: name -> {type, length}, one map per element kind
  private HashMap p_nodeData = new HashMap();
  private HashMap p_linkData = new HashMap();
  private HashMap p_pathData = new HashMap();
  private HashMap p_subPathData = new HashMap();

  /**
   * Transient and set only through setNetwork, so it is null after deserialization until set
   * again.
   */
  private transient Network p_network = null;

  /**
   * The type, the partition, BLOB and component tables and the duration and partition
   * columns are set by their setters.
   * @param category LOGICAL, SDO_GEOMETRY, LRS_GEOMETRY or TOPO_GEOMETRY
   * @param pathLinkTableName the table of path links, with its owner if any
   */
  public NetworkMetadataImpl(String user, String name, int networkID, int category,
                             boolean isDirected, boolean isVersioned, int noOfHierarchyLevels,
                             GeomMetadata nodeGeomMetadata, GeomMetadata linkGeomMetadata,
                             GeomMetadata pathGeomMetadata, GeomMetadata subPathGeomMetadata,
                             GeomMetadata lrsGeomMetadata, String pathLinkTableName,
                             String nodeCostColumn, String linkCostColumn) {
    p_user = user;
    p_name = name;
    p_networkID = networkID;
    // Stored unchecked: an unknown code makes every geometry-kind query false while isSpatial
    // stays true.
    p_category = category;
    p_isDirected = isDirected;
    p_isVersioned = isVersioned;
    // A count of 0 or 1 makes the network simple; 2 or more makes it hierarchical.
    p_noOfHierarchyLevels = noOfHierarchyLevels;
    p_nodeGeomMetadata = nodeGeomMetadata;
    p_linkGeomMetadata = linkGeomMetadata;
    p_pathGeomMetadata = pathGeomMetadata;
    p_subPathGeomMetadata = subPathGeomMetadata;
    p_lrsGeomMetadata = lrsGeomMetadata;
    p_pathLinkTableName = pathLinkTableName;
    p_nodeCostColumn = nodeCostColumn;
    p_linkCostColumn = linkCostColumn;
  }

  public void setNetwork(Network network) {
    p_network = network;
  }

  public String getName() {
    return p_name;
  }

  public int getNetworkID() {
    return p_networkID;
  }

  public String getUser() {
    return p_user;
  }

  public String getType() {
    return p_type;
  }

  public void setType(String type) {
    p_type = type;
  }

  public void setCategory(int category) {
    p_category = category;
  }

  public boolean isDirected() {
    return p_isDirected;
  }

  /**
   * Derived from the same flag as isDirected, so exactly one of the two is true.
   */
  public boolean isUndirected() {
    return !p_isDirected;
  }

  public boolean isHierarchical() {
    // Example: NetworkFactory passes the caller's level count, so 1 gives false and 3 gives true.
    return p_noOfHierarchyLevels > 1;
  }

  public boolean isLogical() {
    return p_category == LOGICAL;
  }

  public boolean isSpatial() {
    // Any code but LOGICAL counts, for example LRS_GEOMETRY (2) and TOPO_GEOMETRY (3).
    return p_category != LOGICAL;
  }

  public boolean isSimple() {
    return !isHierarchical();
  }

  public boolean isLRSGeometry() {
    return p_category == LRS_GEOMETRY;
  }

  public boolean isSDOGeometry() {
    return p_category == SDO_GEOMETRY;
  }

  public boolean isTopoGeometry() {
    return p_category == TOPO_GEOMETRY;
  }

  public boolean isVersioned() {
    return p_isVersioned;
  }

  public int getNoOfHierarchyLevels() {
    return p_noOfHierarchyLevels;
  }

  public void setNoOfHierarchyLevels(int n) {
    p_noOfHierarchyLevels = n;
  }

  public GeomMetadata getNodeGeomMetadata() {
    return p_nodeGeomMetadata;
  }

  public GeomMetadata getLinkGeomMetadata() {
    return p_linkGeomMetadata;
  }

  public GeomMetadata getPathGeomMetadata() {
    return p_pathGeomMetadata;
  }

  public GeomMetadata getSubPathGeomMetadata() {
    return p_subPathGeomMetadata;
  }

  public GeomMetadata getLRSGeomMetadata() {
    return p_lrsGeomMetadata;
  }

  public String getPathLinkTableName(boolean withOwner) {
    return qualify(p_pathLinkTableName, withOwner);
  }

  public String getPartitionTableName(boolean withOwner) {
    // The partition table is null until setPartitionTableName, and qualify keeps it null.
    return qualify(p_partitionTableName, withOwner);
  }

  // the table name, prefixed with the user when withOwner
  private String qualify(String tableName, boolean withOwner) {
    // Example: user U and table N_PLINK$ give U.N_PLINK$; with withOwner false, no user, or no
    // table, the stored value comes back as is, so a null name stays null.
    if (withOwner && p_user != null && tableName != null)
      return p_user + "." + tableName;
    return tableName;
  }

  public void setPartitionTableName(String tableName) {
    p_partitionTableName = tableName;
  }

  public String getPartitionBlobTableName() {
    return p_partitionBlobTableName;
  }

  public void setPartitionBlobTableName(String tableName) {
    p_partitionBlobTableName = tableName;
  }

  public String getComponentTableName() {
    return p_componentTableName;
  }

  public void setComponentTableName(String tableName) {
    p_componentTableName = tableName;
  }

  public String getNodeCostColumn() {
    return p_nodeCostColumn;
  }

  public String getLinkCostColumn() {
    return p_linkCostColumn;
  }

  public String getNodeDurationColumn() {
    return p_nodeDurationColumn;
  }

  public void setNodeDurationColumn(String column) {
    p_nodeDurationColumn = column;
  }

  public String getLinkDurationColumn() {
    return p_linkDurationColumn;
  }

  public void setLinkDurationColumn(String column) {
    p_linkDurationColumn = column;
  }

  public String getNodePartitionColumn() {
    return p_nodePartitionColumn;
  }

  public void setNodePartitionColumn(String column) {
    p_nodePartitionColumn = column;
  }

  public String getLinkPartitionColumn() {
    return p_linkPartitionColumn;
  }

  public void setLinkPartitionColumn(String column) {
    p_linkPartitionColumn = column;
  }

  /**
   * True as soon as any of the four maps holds an entry; deleting the last entry of every kind
   * makes it false again.
   */
  public boolean containsUserData() {
    return !(p_nodeData.isEmpty() && p_linkData.isEmpty() &&
             p_pathData.isEmpty() && p_subPathData.isEmpty());
  }

  public void addNodeData(String name, String type, int length) {
    // put replaces an entry of the same name, so adding an attribute again changes its type and
    // length instead of adding a second one; the length is boxed into the pair.
    p_nodeData.put(name, new Object[] {type, length});
  }

  public void addLinkData(String name, String type, int length) {
    p_linkData.put(name, new Object[] {type, length});
  }

  public void addPathData(String name, String type, int length) {
    p_pathData.put(name, new Object[] {type, length});
  }

  public void addSubPathData(String name, String type, int length) {
    p_subPathData.put(name, new Object[] {type, length});
  }

  public void deleteNodeData(String name) {
    // Removing a name that is not there changes nothing.
    p_nodeData.remove(name);
  }

  public void deleteLinkData(String name) {
    p_linkData.remove(name);
  }

  public void deletePathData(String name) {
    p_pathData.remove(name);
  }

  public void deleteSubPathData(String name) {
    p_subPathData.remove(name);
  }
}
