/*
 * Declares the whole graph API: lookups by int id and by string id; adding and deleting nodes,
 * links, paths and sub-paths; filtered arrays and iterators; hierarchy levels and partitions;
 * temporary elements; table and column names; and user data. Link objects depend on it: LinkImpl
 * resolves its end nodes through getNode and reports itself bidirected whenever isUndirected is
 * true. A LinkImpl's references to its network and nodes are transient, so after deserialization
 * they are rebuilt through this interface.
 */
package oracle.spatial.network;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * <code>Network</code> is a graph of nodes and links, with paths and sub-paths over them,
 * described by its <code>NetworkMetadata</code>.
 */
public interface Network extends Serializable {

  public NetworkMetadata getMetadata();

  public String getName();

  /**
   * The maps here are raw HashMaps, so callers cast keys and values themselves; nothing in the
   * signature fixes their types.
   */
  public HashMap getNodeMap();

  public HashMap getNodeMap(int level);

  public HashMap getLinkMap();

  public HashMap getLinkMap(int level);

  public HashMap getPathMap();

  public HashMap getSubPathMap();

  public int getNoOfNodes();

  public int getNoOfNodes(boolean state);

  public int getNoOfNodes(int level);

  public int getNoOfLinks();

  public int getNoOfLinks(boolean state);

  public int getNoOfLinks(int level);

  public int getNoOfPaths();

  public int getNoOfSubPaths();

  public int getNoOfPaths(boolean active);

  public int getNoOfSubPaths(boolean active);

  public int getNoOfHierarchyLevels();

  public void setNoOfHierarchyLevels(int noOfLevels);

  public int getNoOfPartitions();

  public String getType();

  public boolean isConnected();

  /**
   * LinkImpl's copy constructor and addNodeInfo both find end nodes through this lookup, and the
   * example passes its results to createLink. A network must therefore hold a link's nodes before
   * that link is built, copied or rebuilt.
   */
  public Node getNode(int nodeID) throws NetworkDataException;

  /**
   * The String overloads take string ids of the kind an NDMStringID gives each element, not names.
   */
  public Node getNode(String nodeStringID) throws NetworkDataException;

  public Link getLink(int linkID) throws NetworkDataException;

  public Link getLink(String linkStringID) throws NetworkDataException;

  public Link getLink(int startNodeID, int endNodeID) throws NetworkDataException;

  public Path getPath(int pathID) throws NetworkDataException;

  public Path getPath(String pathStringID) throws NetworkDataException;

  public SubPath getSubPath(int subPathID) throws NetworkDataException;

  public SubPath getSubPath(String subPathStringID) throws NetworkDataException;

  /**
   * In the example every node is added, with id i + 1, before any link, since links are built from
   * nodes fetched by id.
   */
  public void addNode(Node node) throws NetworkDataException;

  public void addNodes(Node[] nodes) throws NetworkDataException;

  /**
   * A LinkImpl built from two nodes takes its start node's hierarchy level, so a link added here
   * carries that level unless setHierarchyLevel changes it.
   */
  public void addLink(Link link) throws NetworkDataException;

  public void addLinks(Link[] links) throws NetworkDataException;

  /**
   * LinkImpl returns the same field from getLinkLevel and getHierarchyLevel, so for that class a
   * link's level and its hierarchy level are one value.
   */
  public void modifyLinkLevel(Link link, int hierarchyLevel);

  public void modifyNodeLevel(Node node, int hierarchyLevel);

  public void addPath(Path path) throws NetworkDataException;

  public void addSubPath(SubPath subPath) throws NetworkDataException;

  public void addPaths(Path[] paths) throws NetworkDataException;

  public void addSubPaths(SubPath[] subPaths) throws NetworkDataException;

  public void modifyElement(Object element);

  public void deleteNode(int nodeID) throws NetworkDataException;

  public void deleteNode(String nodeStringID) throws NetworkDataException;

  /**
   * The object overloads of the delete methods declare no NetworkDataException, unlike the id and
   * string-id forms.
   */
  public void deleteNode(Node node);

  public void deleteLink(int linkID) throws NetworkDataException;

  public void deleteLink(String linkStringID) throws NetworkDataException;

  public void deleteLink(Link link);

  public void deletePath(int pathID) throws NetworkDataException;

  public void deletePath(String pathStringID) throws NetworkDataException;

  public void deletePath(Path path);

  public void deleteSubPath(int subPathID) throws NetworkDataException;

  public void deleteSubPath(String subPathStringID) throws NetworkDataException;

  public void deleteSubPath(SubPath subPath);

  public boolean isDirected();

  public boolean isBidirected();

  /**
   * LinkImpl.isBidirected returns true for every link of a network where this is true, whatever
   * the link's own flag. A link given setBidirected(false) still reports bidirected there.
   */
  public boolean isUndirected();

  public boolean isLogical();

  public boolean isSpatial();

  public boolean isLRSGeometry();

  public boolean isSDOGeometry();

  public boolean isTopoGeometry();

  public boolean isHierarchical();

  /**
   * Dfs.findComponents treats a null result as a network with no nodes and returns 0 components.
   */
  public Node[] getNodeArray();

  public Iterator getNodes();

  public Node[] getNodeArray(boolean state);

  public Iterator getNodes(boolean state);

  public Node[] getNodeArray(int level);

  public Iterator getNodes(int level);

  public Node[] getNodeArray(String type);

  public Iterator getNodes(String type);

  public Node[] getNodeArray(Node n, double radius);

  public Link[] getLinkArray();

  public Iterator getLinks();

  public Link[] getLinkArray(boolean state);

  public Iterator getLinks(boolean state);

  public Link[] getLinkArray(int level);

  public Iterator getLinks(int level);

  public Link[] getLinkArray(String type);

  public Iterator getLinks(String type);

  public Link[] getLinkArray(Node n, double radius);

  public Path[] getPathArray();

  public Iterator getPaths();

  public Path[] getPathArray(boolean active);

  public Iterator getPaths(boolean active);

  public Path[] getPathArray(String type);

  public Iterator getPaths(String type);

  public SubPath[] getSubPathArray();

  public Iterator getSubPaths();

  public SubPath[] getSubPathArray(boolean active);

  public Iterator getSubPaths(boolean active);

  public SubPath[] getSubPathArray(String type);

  public Iterator getSubPaths(String type);

  public void findInOutLinks();

  public void clear();

  /**
   * Dfs.findComponents numbers components from 1 upward through Node.setComponentNo and returns
   * how many it found.
   */
  public void resetComponentNo(int componentNo);

  public double getLinksCost();

  public boolean isTree();

  public int getMaxNodeID();

  public int getMaxLinkID();

  public int getMaxPathID();

  public int getMaxSubPathID();

  /**
   * LinkImpl.interpolatePoint gives the point at a fraction along a link's straight line. For ends
   * (0, 0) and (2, 0) and fraction 0.25 it is (0.5, 0) with the start point's SRID, or null when
   * either end has no point.
   */
  public Node addTemporaryNode(Link link, double position) throws NetworkDataException;

  public Node addNode(Link link, double position, boolean isTemporary) throws NetworkDataException;

  public Node[] getTemporaryNodeArray();

  public Link[] getTemporaryLinkArray();

  public void deleteTemporaryElements();

  /**
   * MBR.contains grows the box by the tolerance on every side. The box from (0, 0) to (2, 0) with
   * tolerance 0.5 contains (1, 0.4) but not (1, 0.6).
   */
  public Network getSubNetwork(MBR mbr);

  public Network getSubNetwork(int levelCode);

  public void addNetwork(Network network) throws NetworkDataException;

  public void deleteNetwork(Network network) throws NetworkDataException;

  /**
   * A name read through GeomMetadata.getTableName(true) is owner-qualified only when an owner is
   * set: owner GIS and table ROADS_NODE$ give GIS.ROADS_NODE$, and no owner gives ROADS_NODE$.
   */
  public String getNodeTableName();

  public String getLinkTableName();

  public String getPathTableName();

  public String getSubPathTableName();

  public String getPathLinkTableName();

  public String getLRSTableName();

  public String getNodeGeomColumn();

  public String getNodeCostColumn();

  public String getNodePartitionColumn();

  public String getLinkPartitionColumn();

  public String getLinkGeomColumn();

  public String getLinkCostColumn();

  public String getPathGeomColumn();

  public String getSubPathGeomColumn();

  public String getLRSGeomColumn();

  public String getPartitionTableName();

  public NetworkCache getNetworkCache();

  public void setNetworkCache(NetworkCache cache);

  public int[] getNodeHierarchyLevelArray();

  public int[] getLinkHierarchyLevelArray();

  public int[] getLinkLevelArray();

  public int getMinNodeHierarchyLevel();

  public int getMaxNodeHierarchyLevel();

  public int getMinLinkHierarchyLevel();

  public int getMinLinkLevel();

  public int getMaxLinkHierarchyLevel();

  public int getMaxLinkLevel();

  public String getMetadataViewName();

  public void findHierarchyInfo() throws NetworkDataException;

  public void findNetworkInfo() throws NetworkDataException;

  public void findPathInfo() throws NetworkDataException;

  public void findPathLinkInfo();

  /**
   * MBRImpl.extend returns a new box covering the old box and the point and leaves the old box
   * unchanged, so a caller growing a box must keep each returned value.
   */
  public MBR getMBR();

  public Set getNodesByPartitionID(int partitionID);

  public Set getLinksByPartitionID(int partitionID);

  public Set getNodesFromLinks(Set links);

  public Set getLinksFromNodes(Set nodes);

  public Set getPathsByPartitionID(int partitionID);

  public Set getSubPathsByPartitionID(int partitionID);

  public Object getUserData();

  public void setUserData(Object data);

  public boolean isPersistent();

  public void setPersistentFlag(boolean flag);

  public void setCategory(int category);

  public boolean hasNodeCost();

  public void setPathSeqNoFlag(boolean hasPathSeqNo);

  public boolean hasPathSeqNo();

  public boolean isModified();

  public boolean isPartition();

  public boolean isPartitioned();

  /**
   * Returns Object, so callers cast the result back to Network.
   */
  public Object clone();

  public Network intersectNetwork(Network network) throws NetworkDataException;

  public int getNetworkID();

  /**
   * Each NDMStringID maps elements to string ids. The overloads differ in how many kinds get one:
   * nodes and links, then also paths, then also sub-paths.
   */
  public void createStringIDIndex(NDMStringID nodeStringID, NDMStringID linkStringID) throws NetworkDataException;

  public void createStringIDIndex(NDMStringID nodeStringID, NDMStringID linkStringID, NDMStringID pathStringID) throws NetworkDataException;

  public void createStringIDIndex(NDMStringID nodeStringID, NDMStringID linkStringID, NDMStringID pathStringID, NDMStringID subPathStringID) throws NetworkDataException;

  public void setStringIDIndex(NDMStringID nodeStringID, NDMStringID linkStringID, NDMStringID pathStringID) throws NetworkDataException;

  public void setStringIDIndex(NDMStringID nodeStringID, NDMStringID linkStringID, NDMStringID pathStringID, NDMStringID subPathStringID) throws NetworkDataException;

  public void setStringIDIndex() throws NetworkDataException;

  public boolean hasStringID();

  public String getStringID(Object element);

  public void updateStringID(Object element, String prevStringID);

  public void modifyMBR(MDPoint oldPoint, MDPoint newPoint);

  public boolean isSimple();

  public void setNodePartitionColumn(String columnName);

  public void setLinkPartitionColumn(String columnName);

  public void setType(String type);

  public boolean isReadOnly();

  public void setReadOnly(boolean flag);

  public void advanceMaxNodeID(int advance);

  public void advanceMaxLinkID(int advance);

  public void advanceMaxPathID(int advance);

  public void advanceMaxSubPathID(int advance);

  public void setTemporaryCachingEnabled(boolean enabled);

  public void clearTemporaryCache();

  public void addTemporatoryElement(Object element);

  public boolean isTemporaryCachingEnabled();

  public boolean containsNode(int nodeID);

  public boolean containsLink(int linkID);

  public boolean containsPath(int pathID);

  public boolean containsSubPath(int subPathID);

  public boolean containsNode(String nodeStringID);

  public boolean containsLink(String linkStringID);

  public boolean containsPath(String pathStringID);

  public boolean containsSubPath(String subPathStringID);

  public void setPartitionTableName(String tabName);

  public void setNodeDurationColumn(String colName);

  public void setLinkDurationColumn(String colName);

  public String getNodeDurationColumn();

  public String getLinkDurationColumn();

  public String validateReference();

  public void setUserData(String key, Object data);

  public Object getUserData(String key);

  /**
   * Takes plain x and y ordinates rather than an MDPoint and returns an array of nodes; the
   * example reads element 0.
   */
  public Node[] nearestNode(double xPos, double yPos);

  public Link[] nearestLink(double xPos, double yPos);

  public boolean containsUserData();

  public void addNodeData(String name, String type, int size) throws NetworkDataException;

  public void addLinkData(String name, String type, int size) throws NetworkDataException;

  public void addPathData(String name, String type, int size) throws NetworkDataException;

  public void addSubPathData(String name, String type, int size) throws NetworkDataException;

  public void deleteNodeData(String name);

  public void deleteLinkData(String name);

  public void deletePathData(String name);

  public void deleteSubPathData(String name);

  public boolean isCachingEnabled();

  public void enableCaching();

  public void disableCaching();

  public boolean isVersioned();

  /**
   * LinkCostFunction declares no methods, so any object that implements it can be set here.
   */
  public void setLinkCostFunction(LinkCostFunction lcf);

  public LinkCostFunction getLinkCostFunction();

  public void setMaxNodeID(int maxNodeID);

  public void setMaxLinkID(int maxLinkID);

  public void setMaxPathID(int maxPathID);

  public void setMaxSubPathID(int maxSubPathID);
}
