/*
 * Holds an in-memory network graph. Nodes and links sit in two-level HashMaps (hierarchy level,
 * then integer ID), while paths and subpaths sit in flat HashMaps keyed by ID. Every add and
 * delete runs the same bookkeeping: the ID map, the optional string-ID index, the element's back
 * reference to this network, the running maximum IDs, the NetworkCache for non-temporary elements
 * and, on spatial networks, the node bounding box and the RTree. The constructor takes the maps it
 * is given by reference, points their nodes and links back at this network, then builds the cache
 * and packs the RTree from everything present. String-ID lookups work only after setStringIDIndex.
 * The nearest-node and nearest-link searches take candidates from the RTree and then measure exact
 * distances.
 */
package oracle.spatial.network;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Set;
import java.util.Vector;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.util.RTree;

/**
 * <code>NetworkImpl<code> represents an abstract graph-based network
 * which can be represented either by a logical or spatial network
 * (including a road network) with both directed and bidirected
 * features. Each network supports hierarchical, partitioned and/or
 * simple hierarchical networks.
 * @see Node
 * @see Link
 * @see Path
 * @see MBR
 */

class NetworkImpl implements Network, Cloneable {
  /**
   * Most delegating methods (getName, isSpatial, isDirected, the table and column getters)
   * dereference this without a null check, so they need non-null metadata; clear() sets it to
   * null.
   */
  private NetworkMetadata  p_metadata;
  /**
   * Level keys and node-ID keys are autoboxed Integers. An inner map is created the first time a
   * node is added at its level, and deleteNode and modifyNodeLevel drop the level key once its
   * inner map becomes empty.
   */
  private HashMap   p_nodeMap;  // Map hierarchy level to (nodeID -> Node)
  /**
   * Same two-level shape as p_nodeMap, with the level taken from LinkImpl.getHierarchyLevel on add
   * and delete.
   */
  private HashMap   p_linkMap;  // Map link level to (linkID -> Link)
  /**
   * Flat map from Integer path ID to Path; addPath creates it if it is null.
   */
  private HashMap   p_pathMap;  // Map pathID to Path
  private HashMap   p_subPathMap;   // Map subPathID to SubPath

  /**
   * Each string-ID map stores the Integer element ID under the string produced by the matching
   * NDMStringID generator, or by getName() when that generator is null; adds and deletes keep it
   * in step only while p_hasStringID is true.
   */
  private HashMap p_nodeStringIDMap  = new HashMap(); // Index string to nodeID
  private HashMap p_linkStringIDMap  = new HashMap(); // Index string to linkID
  private HashMap p_pathStringIDMap  = new HashMap(); // Index string to pathID
  private HashMap p_subPathStringIDMap  = new HashMap(); // Index string to subPathID

  // we keep track of the max index Id for indexing for any new element
  private int     p_maxNodeID  = 0;
  /**
   * Each max holds the largest absolute ID seen so far, and generated elements take max + 1: after
   * links 41 and -57 are added, p_maxLinkID is 57 and addLinks numbers its two new links 58 and
   * 59.
   */
  private int     p_maxLinkID  = 0;
  private int     p_maxPathID  = 0;
  private int     p_maxSubPathID  = 0;

  /**
   * Elements flagged temporary are collected here and are not reported to the cache;
   * deleteTemporaryElements deletes the listed nodes and then empties both sets.
   */
  private Set     p_temporaryNodes = new HashSet(); // Temporary Node Set
  private Set     p_temporaryLinks = new HashSet(); // Temporary Link Set

  /**
   * The constructor replaces this right away. It receives add, modify and delete notices for
   * non-temporary elements, and isModified reports true while its size is above zero.
   */
  private NetworkCache p_cache = null;
  /**
   * Bounding box of node points only: addNode extends it, deleteNode and modifyMBR may rebuild it
   * through computeMBR, and links never change it.
   */
  private MBR         p_mbr = null;
  /**
   * A single opaque object, written and read by the serialization hooks; keyed user data is kept
   * separately in p_data.
   */
  private Object      p_userData = null;
  
  private boolean     p_isPersistent = false;
  /**
   * Only stored by setPathSeqNoFlag and returned by hasPathSeqNo.
   */
  private boolean     p_hasPathSeqNo = true;
  private boolean     p_isPartition = false;

  /**
   * When a generator is set, its getStringID result replaces the element's getName() as the key in
   * the matching string-ID map, on add, delete, lookup and rebuild alike.
   */
  private NDMStringID p_nodeStringID = null; // User-defined node StringID
  private NDMStringID p_linkStringID = null; // User-defined link StringID
  private NDMStringID p_pathStringID = null; // User-defined path StringID
  private NDMStringID p_subPathStringID = null; // User-defined subPath StringID

  /**
   * Set true only by setStringIDIndex. While it is false, lookups and deletes by string ID throw
   * or return null, and adds skip the string-ID checks.
   */
  private boolean     p_hasStringID = false; // Has StringID or not?
  private Set         p_externalNetworkIDs = null;

  private int         p_partitionID = -1;
  private boolean     p_isReadOnly = false;

  /**
   * Filled by addTemporatoryElement. Only the path and subpath maps are read back, by _getPath and
   * _getSubPath while p_tempCachingEnabled is true; addPath, deletePath and their subpath
   * counterparts drop matching IDs.
   */
  private HashMap   p_tempNodeMap = new HashMap();  // Map nodeID to temporary Node
  private HashMap   p_tempLinkMap = new HashMap();
  private HashMap   p_tempPathMap = new HashMap();
  private HashMap   p_tempSubPathMap = new HashMap();
  private boolean   p_tempCachingEnabled = false;
	
  /**
   * Created on the first setUserData(String, Object) call.
   */
  private HashMap p_data = null;
  /**
   * Built only for spatial networks, by constructRTreeIndex. On a logical network it stays null,
   * and the add and delete methods leave it alone because they check isSpatial first.
   */
  private RTree p_rtree = null;
	
  /**
   * Only read and written by isCachingEnabled, enableCaching and disableCaching.
   */
  private boolean p_cachingEnabled = true;
  private boolean p_isVersioned = false;
  /**
   * isPartitioned is true only when this is above 1, so 0 and 1 both mean unpartitioned.
   */
  private int p_noOfPartitions = 0;
  private LinkCostFunction p_linkCostFunction = null;
	
  /**
   * Construct a new <code>Network</code> with specified metadata.
   * @param metadata A specified metatdata
   */

  public NetworkImpl(NetworkMetadata metadata ) {
    // Delegates with three fresh empty maps; the subpath map and a partition count of 0 are
    // supplied further down the constructor chain.
    this(metadata, new HashMap(), new HashMap(), new HashMap());
  }

  /**
   * Construct a new <code>Network</code> with specified metadata, nodes, and links.
   * @param metadata A specified metatdata
   * @param nodeMap A specified nodeMap
   * @param linkMap A specified linkMap
   */

  public NetworkImpl(
    NetworkMetadata metadata,
    HashMap nodeMap,
    HashMap linkMap ) {
    this(metadata, nodeMap, linkMap, new HashMap());
  }

  /**
   * Construct a new <code>Network</code> with specified metadata, nodes, links, and paths.
   * @param metadata A specified metatdata
   * @param nodeMap A specified nodeMap
   * @param linkMap A specified linkMap
   * @param pathMap A specified pathMap
   */

  public NetworkImpl(
    NetworkMetadata metadata,
    HashMap nodeMap,
    HashMap linkMap,
    HashMap pathMap  ) {
    this(metadata, nodeMap, linkMap, pathMap, new HashMap());
  }

  /**
   * Construct a new <code>Network</code> with specified metadata, nodes, links, paths and subPaths.
   * @param metadata A specified metatdata
   * @param nodeMap A specified nodeMap
   * @param linkMap A specified linkMap
   * @param pathMap A specified pathMap
   * @param subPathMap A specified subPathMap
   */

  public NetworkImpl(
    NetworkMetadata metadata,
    HashMap nodeMap,
    HashMap linkMap,
    HashMap pathMap,
    HashMap subPathMap  ) {
    this(metadata, nodeMap, linkMap, pathMap, subPathMap, 0);
  }

  /**
   * Construct a new <code>Network</code> with specified metadata, nodes, links, paths, subPaths, and #of partitions.
   * @param metadata A specified network metatdata
   * @param nodeMap A specified nodeMap
   * @param linkMap A specified linkMap
   * @param pathMap A specified pathMap
   * @param subPathMap A specified subPathMap
   * @param noOfPartitions A specified noOfPartitions
   */

  public NetworkImpl(NetworkMetadata metadata, HashMap nodeMap, HashMap linkMap,
		     HashMap pathMap, HashMap subPathMap, int noOfPartitions) {

    // The maps are kept by reference, not copied. Changes the caller later makes to them are seen
    // by this network, and this network's adds and deletes change the caller's maps.
    this.p_metadata = metadata;
    this.p_nodeMap  = nodeMap;
    this.p_linkMap  = linkMap;
    this.p_pathMap  = pathMap;
    this.p_subPathMap  = subPathMap;
    this.p_noOfPartitions = noOfPartitions;

    new NDMTimer();

    // Track the max node ID and set up Node-Network references
    if ((nodeMap != null) && (nodeMap.size() > 0)) {
      // IDs are compared by absolute value, so a level holding nodes -12 and 7 leaves p_maxNodeID
      // at 12; each node is also pointed back at this network.
      int[] nodeHierarchy  = getNodeHierarchyLevelArray();

      for (int i = 0; i < nodeHierarchy.length; i++) {
	// Levels come from p_nodeMap's own key set, so getNodeMap finds an entry for each of them.
	Collection nodeValues = (getNodeMap(nodeHierarchy[i])).values();

	for (Iterator it = nodeValues.iterator(); it.hasNext();) {
	  Node node = (Node)it.next();

	  if ( Math.abs(node.getID()) > p_maxNodeID ) {
	    p_maxNodeID = Math.abs(node.getID());
	  }

	  ((NodeImpl)node).setNetwork(this);
	}
      }

      // Passing null skips computeMBR's early return, so on a spatial network the box is built
      // from every node point; a logical network keeps a null box.
      computeMBR(null);
    }

    // Track the max link ID and set up Link-Network references
    if ((linkMap != null) && (linkMap.size() > 0)) {
      int linkHierarchy[]  = getLinkHierarchyLevelArray();

      for (int i = 0; i < linkHierarchy.length; i++) {
	HashMap levelMap = getLinkMap(linkHierarchy[i]);

	// The null checks guard levels whose entry in the outer map holds null.
	if (levelMap != null) {
	  Collection linkValues = levelMap.values();

	  if (linkValues != null) {
	    for (Iterator it = linkValues.iterator(); it.hasNext();) {
	      LinkImpl link = (LinkImpl)it.next();

	      if ( Math.abs(link.getID()) > p_maxLinkID ) {
		p_maxLinkID = Math.abs(link.getID());
	      }

	      // Setup Link-Network reference
	      link.setNetwork(this);
	    }
	  }
	}
      }
    }

    // Track the max path ID
    if ((pathMap != null) && (pathMap.size() > 0)) {
      // Paths and subpaths only feed their max IDs here; unlike nodes and links, they are not
      // given a network reference.
      for (Iterator it = pathMap.values().iterator(); it.hasNext();) {
	Path path = (Path)it.next();

	if ( Math.abs(path.getID()) > p_maxPathID ) {
	  p_maxPathID = Math.abs(path.getID());
	}
      }
    }

    // Track the max subPath ID
    if ((subPathMap != null) && (subPathMap.size() > 0)) {
      for (Iterator it = subPathMap.values().iterator(); it.hasNext();) {
	SubPath subPath = (SubPath)it.next();

	if ( Math.abs(subPath.getID()) > p_maxSubPathID ) {
	  p_maxSubPathID = Math.abs(subPath.getID());
	}
      }
    }

    // Cache for consistency management
    p_cache = new NetworkCache(this);

    // Order matters here. The cache exists before the metadata is pointed at this network, and
    // constructRTreeIndex runs last so its entry count and box list cover every node and link
    // already wired in.
    if (p_metadata != null)
      ((NetworkMetadataImpl)p_metadata).setNetwork(this);

    // construct an RTree index
    constructRTreeIndex();
  }

  public NetworkMetadata getMetadata() {
    return p_metadata;
  }
  
  public String getName() {
    return p_metadata.getName();
  }

  /**
   * Returns the live outer map, not a copy; callers who edit it bypass the string index, the cache
   * and the RTree.
   */
  public HashMap getNodeMap() {
    return p_nodeMap;
  }

  /**
   * The int level is autoboxed for the lookup, matching the Integer keys that addNode stores; an
   * absent level gives null rather than an empty map.
   */
  public HashMap getNodeMap(int level) {
    if (p_nodeMap.get(level) == null)
      return null;

    return (HashMap)p_nodeMap.get(level);
  }

  public HashMap getLinkMap() {
    return p_linkMap;
  }
  
  public HashMap getLinkMap(int level) {
    if (p_linkMap.get(level) == null)
      return null;

    return (HashMap)p_linkMap.get(level);
  }
  
  public HashMap getPathMap() {
    return p_pathMap;
  }
  
  public HashMap getSubPathMap() {
    return p_subPathMap;
  }

  /**
   * Sums the inner-map sizes over all levels, so 10 nodes at level 1 and 3 at level 2 give 13.
   * Returns 0 when the outer map is null or empty.
   */
  public int getNoOfNodes() {
    int noOfNodes = 0;

    if ((p_nodeMap != null) && (p_nodeMap.size() > 0)) {
      int[] nodeHierarchy  = getNodeHierarchyLevelArray();

      for (int i = 0; i < nodeHierarchy.length; i++) {
	HashMap levelMap = getNodeMap(nodeHierarchy[i]);

	if (levelMap != null)
	  noOfNodes += levelMap.size();
      }
    }

    return noOfNodes;
  }

  /**
   * Scans every level map of the given outer map for the ID and returns the first hit; a null map
   * or an unknown ID gives null.
   */
  private Node findNetworkNode(HashMap map, int nodeId) {
    if (map == null) return null;
    
    Collection values = map.values();

    for (Iterator it = values.iterator(); it.hasNext();) {
      Object value = it.next();
      // Level entries holding null are skipped before the cast.
      if (value != null && ((HashMap) value).containsKey(nodeId))
	return (Node) ((HashMap) value).get(nodeId);
    }

    return null;
  }

  /**
   * Returns the number of <code>Node</code>s in this <code>Network</code> with a given state.
   * @param   state, a given state
   */
  
  public int getNoOfNodes(boolean state) {
    // getNodeArray returns null rather than an empty array when nothing matches, and that is
    // mapped to 0 here.
    Node[] nodes = getNodeArray(state);

    if (nodes == null)
      return 0;

    return nodes.length;
  }

  /**
   * Returns the number of <code>Node</code>s in this <code>Network</code> in
   * a given hierarchy level.
   * @param   level, a given hierarchy level
   */

  public int getNoOfNodes(int level) {
    int noOfNodes = 0;

    // Counts one level only; an unknown level gives 0.
    if ((p_nodeMap != null) && (p_nodeMap.get(level) != null)) {
      noOfNodes +=  ((HashMap)p_nodeMap.get(level)).size();
    }

    return noOfNodes;
  }
  
  /**
   * Returns the number of <code>Link</code>s in this <code>Network</code>.
   */

  public int getNoOfLinks() {
    int noOfLinks = 0;

    // Same per-level summing as getNoOfNodes, over the link levels.
    if ((p_linkMap != null) && (p_linkMap.size() > 0)) {
      int linkHierarchy[]  = getLinkHierarchyLevelArray();

      for (int i = 0; i < linkHierarchy.length; i++) {
	HashMap levelMap = getLinkMap(linkHierarchy[i]);

	if (levelMap != null)
	  noOfLinks += levelMap.size();
      }
    }

    return noOfLinks;
  }

  /**
   * Returns the number of <code>Link</code>s in this <code>Network</code> with a given state.
   * @param   state, a given state
   */
  
  public int getNoOfLinks(boolean state) {
    Link[] links = getLinkArray(state);

    if (links == null)
      return 0;

    return links.length;
  }
  
  /**
   * Returns the number of <code>Link</code>s in this <code>Network</code> in
   * a given hierarchy level.
   * @param   level, a given hierarchy level
   */

  public int getNoOfLinks(int level) {
    int noOfLinks = 0;

    if ((p_linkMap != null) && (p_linkMap.get(level) != null)) {
      noOfLinks +=  ((HashMap)p_linkMap.get(level)).size();
    }

    return noOfLinks;
  }

  public int getNoOfPaths() {
    if (p_pathMap == null)
      return 0;
    else
      return p_pathMap.size();
  }

  public int getNoOfSubPaths() {
    if (p_subPathMap == null)
      return 0;
    else
      return p_subPathMap.size();
  }

  /**
   * Counts by isActive, while the node and link counts filter on getState.
   */
  public int getNoOfPaths(boolean active) {
    Path[] paths = getPathArray(active);

    if (paths == null)
      return 0;

    return paths.length;
  }

  public int getNoOfSubPaths(boolean active) {
    SubPath[] subPaths = getSubPathArray(active);

    if (subPaths == null)
      return 0;

    return subPaths.length;
  }

  public int getNoOfHierarchyLevels() {
    // Delegates to the metadata, so the level count is whatever the metadata records, not the
    // number of level keys in p_nodeMap.
    return p_metadata.getNoOfHierarchyLevels();
  }

  public void setNoOfHierarchyLevels(int noOfLevels) {
    p_metadata.setNoOfHierarchyLevels(noOfLevels);
  }
  
  public int getNoOfPartitions() {
    return p_noOfPartitions;
  }

  /**
   * Returns the type of a <code>Network</code>, or null if it has no metadata.
   */

  public String getType() {
    if (p_metadata == null)
      return null;
    else
      return p_metadata.getType();
  }

  /**
   * Returns true if all elements of a <code>Network</code> are connected,
   * i.e., the <code>Network</code> is one component.
   */

  public boolean isConnected() {
    // True only when Dfs.findComponents returns exactly 1.
    if (Dfs.findComponents(this) == 1)
      return true;
    else
      return false;
  }

  public String toString() {
    // Appends the metadata, then every node level by level, then every link level; the path and
    // subpath headings appear only when those maps hold entries.
    StringBuffer sb = new StringBuffer();

    sb.append("Network Metadata:\n\n" + p_metadata);

    if (p_nodeMap != null) {
      sb.append("\nNetwork Node Table: \n");

      int[] nodeHierarchy  = getNodeHierarchyLevelArray();

      for (int i = 0; i < nodeHierarchy.length; i++) {
	// Levels come from the map's own keys, so getNodeMap finds an entry for each.
	Collection nodeValues = (getNodeMap(nodeHierarchy[i])).values();

	for (Iterator it = nodeValues.iterator(); it.hasNext();) {
	  sb.append((Node)it.next());
	}
      }
    }

    if (p_linkMap != null) {
      sb.append("\nNetwork Link Table: \n");

      int[] linkHierarchy  = getLinkHierarchyLevelArray();

      for (int i = 0; i < linkHierarchy.length; i++) {
	HashMap levelMap = getLinkMap(linkHierarchy[i]);

	if (levelMap != null) {
	  Collection linkValues = levelMap.values();

	  for (Iterator it = linkValues.iterator(); it.hasNext();) {
	    sb.append((Link)it.next());
	  }
	}
      }
    }

    if ((p_pathMap != null) && (p_pathMap.size() > 0)) {
      sb.append("\nNetwork Path Table: \n");

      for (Iterator it = p_pathMap.values().iterator(); it.hasNext();) {
        sb.append((Path)it.next());
      }
    }

    if ((p_subPathMap != null) && (p_subPathMap.size() > 0)) {
      sb.append("\nNetwork SubPath Table: \n");

      for (Iterator it = p_subPathMap.values().iterator(); it.hasNext();) {
        sb.append((SubPath)it.next());
      }
    }

    return sb.toString();
  }

  /**
   * Returns a <code>Node</code> with a specified ID.
   * @param  nodeID, a specified nodeID
   */

  public Node getNode(int nodeID) throws NetworkDataException {
    // _getNode returns null for an unknown ID, so this returns null and does not throw, despite
    // the declared exception.
    return _getNode(nodeID);
  }

  /**
   * Returns a <code>Node</code> with a specified strID.
   * @param  nodeStringID, a specified nodeStringID
   */

  public Node getNode(String nodeStringID) throws NetworkDataException {
    Node node = null;

    // The string index must be enabled by setStringIDIndex first; after that an unknown string ID
    // gives null, not an exception.
    if (p_hasStringID == false)
      throw new NetworkDataException("Use network.setStringIDIndex first!");
    else {
	node =  _getNode(nodeStringID);
    }

    return node;
  }

  /**
   * Returns a <code>Link</code> with a specified ID.
   * @param  linkID, a specified linkID
   */

  public Link getLink(int linkID) throws NetworkDataException {
    return _getLink(linkID);
  }

  /**
   * Returns a <code>Link</code> with a specified strID.
   * @param  linkStringID, a specified linkStringID
   */

  public Link getLink(String linkStringID) throws NetworkDataException {
    Link link = null;
    if (p_hasStringID == false) {
      throw new NetworkDataException("Use network.setStringIDIndex first!");
    }
    else {
	link =  _getLink(linkStringID);
    }

    return link;
  }


  /**
   * Returns a <code>Link</code> with a specified pair of endpoint <code>Node</code> IDs.
   * @param  startNodeID, a specified start node ID
   * @param  endNodeID, a specified end node ID
   */

  public Link getLink(int startNodeID, int endNodeID)
	throws NetworkDataException{

    Link link = null;

    // Only a null link map throws up front. Otherwise both IDs are resolved, and an unknown start
    // node leaves links null, so the final check throws.
    if (p_linkMap == null)
      throw new NetworkDataException("Link[startNodeID:"+
		startNodeID +", endNodeID: " + endNodeID +"] not found!");
    else {

      Node startNode = getNode(startNodeID);
      Node endNode = getNode(endNodeID);

      // Only the start node's next links are searched, so a link that appears only in the end
      // node's lists is not found.
      Link[] links = (startNode == null) ? null : ((NodeImpl)startNode).getNextLinks();

      if (links != null) {
	for (int i = 0; i < links.length; i++) {
	  // A unidirected link matches on its end node alone; any other link matches in either
	  // orientation, so a link stored as 7 to 3 is returned for the request (3, 7) when it appears
	  // in node 3's next links.
	  if (links[i].isUnidirected()) {
	    if (links[i].getEndNode() == endNode) {
	      link = links[i];
	      break;
	    }
	  }
	  else {
	    if ((links[i].getEndNode() == endNode) &&
	        (links[i].getStartNode() == startNode)) {
	      link = links[i];
	      break;
	    }
	    else if ((links[i].getEndNode() == startNode) &&
	      (links[i].getStartNode() == endNode)) {
	      link = links[i];
	      break;
	    }
	  }
	}
      }
      if (link == null) {
       throw new NetworkDataException("Link[startNodeID:" +
             startNodeID +", endNodeID: " + endNodeID +"] not found!");
      }
      else {
        return link;
      }
    }
  }

  /**
   * Returns a <code>Path</code> with a specified ID.
   * @param  pathID, a specified pathID
   */

  public Path getPath(int pathID) throws NetworkDataException {
    // Unlike getNode(int), a missing path throws. _getPath may also answer from the temporary path
    // cache when that is enabled.
    Path path = _getPath(pathID);
    if (path == null)
      throw new NetworkDataException("Path:"+pathID + " not found!");

    return path;
  }

  /**
   * Returns a <code>Path</code> with a specified strID.
   * @param  pathStringID, a specified pathStringID
   */

  public Path getPath(String pathStringID) throws NetworkDataException {
    if (p_hasStringID == false)
      throw new NetworkDataException("Use network.setStringIDIndex first!");

    Path path =  _getPath(pathStringID);
    if (path == null)
      throw new NetworkDataException("Path:"+pathStringID + " not found!");

    return path;
  }

  /**
   * Returns a <code>SubPath</code> with a specified ID.
   * @param  subPathID, a specified SubPathID
   */

  public SubPath getSubPath(int subPathID) throws NetworkDataException {
    SubPath subPath = _getSubPath(subPathID);
    if (subPath == null)
      throw new NetworkDataException("SubPath:"+subPathID + " not found!");

    return subPath;
  }

  /**
   * Returns a <code>SubPath</code> with a specified strID.
   * @param  subPathStringID, a specified subPathStringID
   */

  public SubPath getSubPath(String subPathStringID) throws NetworkDataException {
    if (p_hasStringID == false)
      throw new NetworkDataException("Use network.setStringIDIndex first!");

    SubPath subPath =  _getSubPath(subPathStringID);
    if (subPath == null)
      throw new NetworkDataException("SubPath:"+subPathStringID + " not found!");

    return subPath;
  }

  private void modifyMetadata(NetworkMetadata metadata)
    throws NetworkDataException {

    // Replaces the metadata reference and reports the new object to the cache as modified.
    p_metadata = metadata;
    p_cache.modifyNetworkElement(metadata);
  }

  /**
  * Add a <code>Node</code> to this <code>Network</code>.
  * @param node - a node object
  */

  public void addNode(Node node) throws NetworkDataException {

    // A null node or a null node map is ignored silently rather than rejected.
    if (p_nodeMap == null || node == null)
      return;

    int level = node.getHierarchyLevel();
    // The node's own hierarchy level picks the inner map, which is created on first use.
    HashMap levelMap = getNodeMap(level);
    if (levelMap == null) {
      levelMap = new HashMap();
      p_nodeMap.put(level, levelMap);
    }

    // containsNode checks every level, so an ID already present at a different level is rejected
    // too.
    if (containsNode(node))
      throw new NetworkDataException("Node: "+ node.getID() + " exists!");
    // The node goes into the level map before the string-ID checks, and is taken out again below
    // if its string ID is null or already taken.
    levelMap.put(node.getID(), node);

    if (p_hasStringID) {
      // The string key defaults to getName() and is replaced by the generator's result when a node
      // generator is set.
      String stringID = node.getName();

      if (p_nodeStringID != null)
        stringID =  p_nodeStringID.getStringID(node);
      if (p_nodeStringIDMap == null) {
        p_nodeStringIDMap = new HashMap();
      }

      // Removing the node before throwing keeps a rejected node out of the ID map, so containsNode
      // and _getNode do not see it.
      if (stringID == null || p_nodeStringIDMap.containsKey(stringID))
        levelMap.remove(node.getID());   // rejected below
      if (stringID == null)
        throw new NetworkDataException("Node:["+node.getID()+"] has null String ID!");
      else {
        if (p_nodeStringIDMap.containsKey(stringID)) {
          throw new NetworkDataException("Node:["+node.getID()+":"+stringID+"] already exists!");
        }
        else {
          p_nodeStringIDMap.put(stringID, node.getID());
        }
      }
    }

    ((NodeImpl)node).setNetwork(this);
    // IDs are tracked by absolute value, so adding node -30 to a network whose max is 12 raises
    // the max to 30.
    if (Math.abs(node.getID()) > p_maxNodeID)
      p_maxNodeID = Math.abs(node.getID());

    // Permanent nodes are reported to the cache. Temporary ones are collected in p_temporaryNodes
    // instead, so deleteTemporaryElements can find them later.
    if (!(node.isTemporary()))
      p_cache.addNetworkElement(node);

    if (node.isTemporary())
      p_temporaryNodes.add(node);

    // Extend MBR

    if (isSpatial()) {
      // Only node points shape the MBR; the first spatial node creates the box and each later one
      // extends it.
      MDPoint mdPoint = node.getMDPoint();

      if (p_mbr == null) {
        p_mbr = new MBRImpl(mdPoint);
      }
      else {
        p_mbr = ((MBRImpl)p_mbr).extend(mdPoint);
      }
      // The node also enters the RTree under a zero-size box at its point.
      addRTreeMBR(node);
    }
  }

  /**
  * Add an array of <code>Node</code>s to this <code>Network</code>.
  * @param nodes - an array of node objects
  */

  public void addNodes(Node []nodes) throws NetworkDataException {
    // Adds in array order and stops at the first exception, leaving the earlier nodes in place.
    if (nodes != null) {
      for (int i = 0; i < nodes.length; i++) {
        addNode(nodes[i]);
      }
    }
  }

  private void modifyNode(Node node) throws NetworkDataException{

    // Only a node that this network holds by ID and that is not temporary is reported to the cache
    // as modified.
    if (node != null && _getNode(node.getID()) != null) {
      if (!(node.isTemporary()))
        p_cache.modifyNetworkElement(node);
    }
  }

  /**
   * Add a link to this <code>Network</code>.
   * @param link - a link object
  */

  public void addLink(Link link) throws NetworkDataException {

    if (p_linkMap == null || link == null)
      return;

    // The level comes from the LinkImpl cast, so any Link passed here has to be a LinkImpl.
    int level = ((LinkImpl) link).getHierarchyLevel();
    HashMap levelMap = getLinkMap(level);
    if (levelMap == null) {
      levelMap = new HashMap();
      p_linkMap.put(level, levelMap);
    }

    // containsLink checks every level, so an ID present at another level is rejected.
    if (containsLink(link))
      throw new NetworkDataException("Link: "+ link.getID() + " exists!");
    levelMap.put(link.getID(), link);

    if (p_hasStringID) {
      String stringID = link.getName();

      if (p_linkStringID != null)
        stringID =  p_linkStringID.getStringID(link);
      if (p_linkStringIDMap == null) {
        p_linkStringIDMap = new HashMap();
      }

      // A link with a null or duplicate string ID is removed from the level map again before the
      // exception below.
      if (stringID == null || p_linkStringIDMap.containsKey(stringID))
        levelMap.remove(link.getID());   // rejected below
      if (stringID == null)
        throw new NetworkDataException("Link:["+link.getID()+"] has null String ID!");
      else {
        if (p_linkStringIDMap.containsKey(stringID)) {
          throw new NetworkDataException("Link:["+link.getID()+":"+stringID+"] already exists!");
        }
        else {
          p_linkStringIDMap.put(stringID, link.getID());
        }
      }
    }

    ((LinkImpl)link).setNetwork(this);

    ((NodeImpl)link.getStartNode()).addOutLink(link);
    ((NodeImpl)link.getEndNode()).addInLink(link);

    // By this point the link has its network reference and has been appended to its start node's
    // out-links and its end node's in-links; the max link ID tracks absolute values.
    if (Math.abs(link.getID()) > p_maxLinkID)
      p_maxLinkID = Math.abs(link.getID());

    if (!(link.isTemporary()))
      p_cache.addNetworkElement(link);

    if (link.isTemporary())
      p_temporaryLinks.add(link);

    // Links only enter the RTree; they do not extend p_mbr.
    if (isSpatial())
      addRTreeMBR(link);
  }

  public void addLinks(Link []links) throws NetworkDataException {
    // Adds in array order and stops at the first failure, keeping the earlier links.
    if (links != null) {
      for (int i = 0; i < links.length; i++) {
        addLink(links[i]);
      }
    }
  }

  public void modifyLinkLevel(Link link, int hierarchyLevel) {
    if (link == null)
      return;
    
    // Reads the current level from getLinkLevel. When it differs from the target, the link is
    // moved to the target level's map and its own level is updated.
    int origLevel = link.getLinkLevel();
    
    if (origLevel == hierarchyLevel)
      return;
    
    // Remove link from the origLevel
    HashMap levelMap = getLinkMap(origLevel);
    if (levelMap != null) {
      // Dropping an emptied level keeps getLinkLevelArray free of empty levels, so moving the only
      // level-1 link to level 2 leaves the levels {2}.
      levelMap.remove(link.getID());

      // Remove the origLevel if it's empty
      if (levelMap.isEmpty()) {
        p_linkMap.remove(origLevel);
      }
    }

    // The cache, the string index and the RTree are not touched, because neither the ID nor the
    // geometry changes.
    levelMap = getLinkMap(hierarchyLevel);
    if (levelMap == null) {
      levelMap = new HashMap();
      p_linkMap.put(hierarchyLevel, levelMap);
    }

    levelMap.put(link.getID(), link);
    ((LinkImpl)link).setHierarchyLevel(hierarchyLevel);
  }

  public void modifyNodeLevel(Node node, int hierarchyLevel) {
    if (node == null)
      return;
    
    // Same move as modifyLinkLevel, for nodes. Moving the only node of level 1 to level 2 removes
    // level 1 from p_nodeMap, and the cache, string index and RTree are not touched.
    int origLevel = node.getHierarchyLevel();
    
    if (origLevel == hierarchyLevel)
      return;
    
    // Remove node from the origLevel
    HashMap levelMap = getNodeMap(origLevel);
    if (levelMap != null) {
      levelMap.remove(node.getID());

      // Remove the origLevel if it's empty
      if (levelMap.isEmpty()) {
        p_nodeMap.remove(origLevel);
      }
    }

    levelMap = getNodeMap(hierarchyLevel);
    if (levelMap == null) {
      levelMap = new HashMap();
      p_nodeMap.put(hierarchyLevel, levelMap);
    }

    levelMap.put(node.getID(), node);
    ((NodeImpl)node).setHierarchyLevel(hierarchyLevel);
  }
  
  private void modifyLink(Link link) throws NetworkDataException{

    // Only links held by ID are handled, and temporary links are skipped entirely.
    if (link != null && _getLink(link.getID()) != null) {
      if (link.isTemporary())
        return;

      p_cache.modifyNetworkElement(link);

      if (p_pathMap == null || p_pathMap.size() == 0)
        return;

      Collection paths = p_pathMap.values();
      if (paths == null)
        return;

      // Each path containing the link is refreshed through PathImpl.update, and a non-temporary
      // one is also reported to the cache, so path data derived from the link follows the change.
      for (Iterator it = paths.iterator(); it.hasNext();) {
        Path p = (Path)it.next();
        if (p == null)
          continue;

        if (p.contains(link)) {
          ((PathImpl)p).update();

          if (!(p.isTemporary()))
            p_cache.modifyNetworkElement(p);
        }
      }
    }
  }

  /**
   * Add a path to this <code>Network</code>.
   * @param path - a path object
  */

  public void addPath(Path path) throws NetworkDataException {
    // A null path is ignored, and the path map is created if it was null.
    if (path == null)
      return;

    if (p_pathMap == null)
      p_pathMap = new HashMap();

    // A duplicate ID throws before anything changes; the string-ID checks below may still reject
    // the path after it has been put in.
    if (p_pathMap.get(path.getID()) != null) {
      throw new NetworkDataException("Path: "+ path.getID() + " exists!");
    }
    else {
      p_pathMap.put(path.getID(), path);

      if (p_hasStringID) {
        String stringID = path.getName();

        if (p_pathStringID != null)
          stringID =  p_pathStringID.getStringID(path);
        if (p_pathStringIDMap == null) {
          p_pathStringIDMap = new HashMap();
        }

        // A null or duplicate string ID takes the path out of p_pathMap again before the
        // exception, leaving the map as it was.
        if (stringID == null || p_pathStringIDMap.containsKey(stringID))
          p_pathMap.remove(path.getID());   // rejected below
        if (stringID == null)
          throw new NetworkDataException("Path:["+path.getID()+"] has null String ID!");
        else {
          if (p_pathStringIDMap.containsKey(stringID)) {
            throw new NetworkDataException("Path:["+path.getID()+":"+stringID+"] already exists!");
          }
          else {
            p_pathStringIDMap.put(stringID, path.getID());
          }
        }
      }
    }

    // The max path ID tracks absolute values, as for nodes.
    if (Math.abs(path.getID()) > p_maxPathID)
      p_maxPathID = Math.abs(path.getID());

    ((PathImpl)path).setNetwork(this);
    // Temporary paths are not reported to the cache.
    if (!(path.isTemporary())) {
      p_cache.addNetworkElement(path);
    }

    // With temporary caching on, the ID is dropped from p_tempPathMap so that from now on it is
    // held only in p_pathMap.
    if (p_tempCachingEnabled && p_tempPathMap != null)
        p_tempPathMap.remove(path.getID());
  }

  /**
   * Add a subPath to this <code>Network</code>.
   * @param subPath - a subPath object
  */

  public void addSubPath(SubPath subPath) throws NetworkDataException {
    if (subPath == null)
      return;

    // Add the referencePath if possible
    Path path = subPath.getReferencePath();
    // The reference path is added first and stays even if the subpath is rejected below.
    // containsPath also consults the temporary path cache when that is enabled, so a path held
    // only there is not added.
    if (path != null) {
      if (!containsPath(path.getID()))
          addPath(path);
    }

    // The subpath map is created on first use if it is null.
    if (p_subPathMap == null)
      p_subPathMap = new HashMap();

    // A duplicate subpath ID throws before the subpath map changes.
    if (p_subPathMap.get(subPath.getID()) != null) {
      throw new NetworkDataException("SubPath: "+ subPath.getID() + " exists!");
    }
    else {
      p_subPathMap.put(subPath.getID(), subPath);

      if (p_hasStringID) {
        String stringID = subPath.getName();

        if (p_subPathStringID != null)
          stringID =  p_subPathStringID.getStringID(subPath);
        if (p_subPathStringIDMap == null) {
          p_subPathStringIDMap = new HashMap();
        }

        // A null or duplicate string ID removes the subpath again before the exception.
        if (stringID == null || p_subPathStringIDMap.containsKey(stringID))
          p_subPathMap.remove(subPath.getID());   // rejected below
        if (stringID == null)
          throw new NetworkDataException("SubPath:["+subPath.getID()+"] has null String ID!");
        else {
          if (p_subPathStringIDMap.containsKey(stringID)) {
            throw new NetworkDataException("SubPath:["+subPath.getID()+":"+stringID+"] already exists!");
          }
          else {
            p_subPathStringIDMap.put(stringID, subPath.getID());
          }
        }
      }
    }

    if (Math.abs(subPath.getID()) > p_maxSubPathID)
      p_maxSubPathID = Math.abs(subPath.getID());

    // Subpaths get no network reference or RTree entry here; only non-temporary ones are reported
    // to the cache.
    if (!(subPath.isTemporary())) {
      p_cache.addNetworkElement(subPath);
    }

    if (p_tempCachingEnabled && p_tempSubPathMap != null)
        p_tempSubPathMap.remove(subPath.getID());
      
  }

  /**
   * Add an array of paths to this <code>Network</code>.
   * @param paths - an array of path objects
  */

  public void addPaths(Path []paths) throws NetworkDataException {
    // Adds in array order and stops at the first failure, keeping the earlier paths.
    if (paths != null) {
      for (int i = 0; i < paths.length; i++) {
        addPath(paths[i]);
      }
    }
  }

  /**
   * Add an array of subPaths to this <code>Network</code>.
   * @param subPaths - an array of subPath objects
  */

  public void addSubPaths(SubPath []subPaths) throws NetworkDataException {
    if (subPaths != null) {
      for (int i = 0; i < subPaths.length; i++) {
        addSubPath(subPaths[i]);
      }
    }
  }

  private void modifyPath(Path path) throws NetworkDataException{

    // Only paths found by ID that are not temporary reach the cache.
    if (path != null && _getPath(path.getID()) != null) {
      if (path.isTemporary())
        return;
 
      p_cache.modifyNetworkElement(path);
    }
  }

  private void modifySubPath(SubPath subPath) throws NetworkDataException{

    if (subPath != null && _getSubPath(subPath.getID()) != null) {
      if (subPath.isTemporary())
        return;
 
      p_cache.modifyNetworkElement(subPath);
    }
  }

  /**
   * Modify a <code>Network</code> element's state in the <code>Network</code> database.
   * @param element - a network element (metadata, node, link or path)
   */

  public void modifyElement(Object element) {
    // The cache is created if it is missing, so that a network whose p_cache is null can still
    // record modifications.
    if (p_cache == null) {
      p_cache = new NetworkCache(this);
    }
    // Any exception from the modify helpers is swallowed here, so callers never learn that a
    // change did not reach the cache.
    try {
      // Metadata is tested first. Node, link, path and subpath changes are passed on only when the
      // element is active and not temporary.
      if (element instanceof NetworkMetadata) {
	modifyMetadata((NetworkMetadata)element);
      }
      else if (element instanceof Node) {
	if (((Node)element).isActive()) {
	    if (!((Node)element).isTemporary())
	        modifyNode((Node)element);
        }
      }
      else if (element instanceof Link) {
	if (((Link)element).isActive())
	    if (!((Link)element).isTemporary())
	        modifyLink((Link)element);
      }
      else if (element instanceof Path) {
	if (((Path)element).isActive())
	   if (!((Path)element).isTemporary())
	       modifyPath((Path)element);
      }
      else if (element instanceof SubPath) {
	if (((SubPath)element).isActive())
	   if (!((SubPath)element).isTemporary())
	       modifySubPath((SubPath)element);
      }
    } catch (Exception exp){
    }
  }

  /**
   * Delete a <code>Node</code> with a specified ID in this <code>Network</code>.
   * @param nodeID - a specified nodeID
   */

  public void deleteNode(int nodeID) throws NetworkDataException {
    // getNode(int) returns null for an unknown ID, so deleting an unknown ID does nothing.
    Node node = getNode(nodeID);
    if (node == null)
      return;

    deleteNode(node);
  }

  /**
   * Delete a <code>Node</code> with a specified strID in this <code>Network</code>.
   * @param nodeStringID - a specified nodeStringID
   */

  public void deleteNode(String nodeStringID) throws NetworkDataException {
    Node node = null;

    if (p_hasStringID == false) {
      throw new NetworkDataException("Use network.setStringIDIndex first!");
    }
    else {
      // An unknown string ID gives a null node, which deleteNode(Node) ignores.
      node =  getNode(nodeStringID);
      deleteNode(node);
    }
  }

  /**
   * Delete a <code>Node</code> in this <code>Network</code>.
   * @param node - a node
   */

  public void deleteNode(Node node) {

    // Undoes addNode in this order: the ID map, the string index, parent and child references,
    // incident links (with the paths that use them), the cache, the MBR and RTree, and the
    // temporary set.
    if (node == null)
      return;

    if (p_nodeMap == null)
      return;

    // Remove from NodeMap first
    int id = node.getID();
    int level = node.getHierarchyLevel();
    HashMap levelMap = getNodeMap(level);

    // If the node's level has no map, the method returns before touching links, the cache or the
    // RTree.
    if (levelMap == null)
      return;

    levelMap.remove(id);

    // Remove the level if it's empty
    if (levelMap.isEmpty()) {
      // Dropping an emptied level keeps the level array free of empty entries.
      p_nodeMap.remove(level);
    }

    if (p_hasStringID && p_nodeStringIDMap != null) {
      // The string key is recomputed from the node as it is now, not looked up by ID.
      String stringID = node.getName();

      if (p_nodeStringID != null)
        stringID =  p_nodeStringID.getStringID(node);
      if (stringID != null) {
        p_nodeStringIDMap.remove(stringID);
      }
    }

    // 1. Remove Node-Node references
    if ((node.getNetwork()).isHierarchical()) {
      // Hierarchy references are cut both ways: the parent forgets this child, and each child's
      // parent is set to null.
      Node parentNode = node.getParentNode();

      if (parentNode != null) {
        ((NodeImpl)parentNode).deleteChildNode(node);
      }

      Node[] childNodes = (node.getChildNodeArray());
      if (childNodes != null) {
        for (int i = 0; i < childNodes.length; i++) {
          Node childNode = childNodes[i];
          if (childNode != null) {
            childNode.setParentNode(null);
          }
        }
      }
    }

    // 2. Remove dangling links
    Link[] links = null;
    // Incident links are deleted through deleteLink, which also removes the paths that contain
    // them. The containsLink check skips a link that is already gone, so a self-loop listed in
    // both the in-links and the out-links is deleted once.
    links = node.getInLinks();
    if (links != null) {
      for (int i = 0; i < links.length; i++) {
        if (containsLink(links[i].getID()))
          deleteLink(links[i]);
      }
    }
    
    links = node.getOutLinks();
    if (links != null) {
      for (int i = 0; i < links.length; i++) {
        if (containsLink(links[i].getID()))
          deleteLink(links[i]);
      }
    }

    // Only permanent nodes are reported to the cache as deleted.
    if (!(node.isTemporary()))
      p_cache.deleteNetworkElement(node);

    // Recompute MBR

    if (isSpatial() && node.getMDPoint()!=null) {
      // The node is already out of the maps, so if computeMBR rebuilds the box it uses only the
      // remaining nodes; a point that passes the box's containment test leaves the box unchanged.
      computeMBR(node.getMDPoint());
      // The RTree entry is found by the box recomputed from the node's current point.
      deleteRTreeMBR(node);
    }

    if (node.isTemporary() && p_temporaryNodes != null) {
      p_temporaryNodes.remove(node);
    }
  }

  /**
   * Delete a <code>Link</code> with a specified ID in this <code>Network</code>.
   * @param linkID - a specified linkID
   */

  public void deleteLink(int linkID) throws NetworkDataException  {
    // getLink(int) returns null for an unknown ID, and deleteLink(Link) ignores null.
    deleteLink(getLink(linkID));
  }

  /**
   * Delete a <code>Link</code> with a specified strID in this <code>Network</code>.
   * @param linkStringID - a specified linkStringID
   */

 public void deleteLink(String linkStringID) throws NetworkDataException  {
    Link link = null;

    if (p_hasStringID == false)
      throw new NetworkDataException("Use network.setStringIDIndex first !");
    else {
      link = getLink(linkStringID);
      deleteLink(link);
    }
  }

  /**
   * Delete a <code>Link</code> in this <code>Network</code>.
   * @param link - a link
   */

  public void deleteLink(Link link) {

    // Undoes addLink: the link is detached from its end nodes, then removed from the level map,
    // the string index and the hierarchy, takes its dangling paths with it, and finally leaves the
    // cache, the temporary set and the RTree.
    if (link == null)
      return;

    if (p_linkMap == null)
      return;

    // Remove from linkMap first
    int id = link.getID();
    int level = ((LinkImpl)link).getHierarchyLevel();
    HashMap levelMap = getLinkMap(level);
    // A link whose level has no map stays fully in place, including its node references.
    if (levelMap == null)
      return;

    ((NodeImpl)link.getStartNode()).deleteOutLink(link);
    ((NodeImpl)link.getEndNode()).deleteInLink(link);

    // The end nodes drop the link from their out-link and in-link lists before it leaves the level
    // map.
    levelMap.remove(id);

    // Remove the level if it's empty
    if (levelMap.isEmpty()) {
      p_linkMap.remove(level);
    }

    if (p_hasStringID && p_linkStringIDMap != null) {
      String stringID = link.getName();

      if (p_linkStringID != null)
        stringID =  p_linkStringID.getStringID(link);
      if (stringID != null) {
        p_linkStringIDMap.remove(stringID);
      }
    }

    // 1. Remove Link-Link references
    if ((link.getNetwork()).isHierarchical()) {
      // The parent forgets this child, and each child loses its parent reference.
      Link parentLink = link.getParentLink();

      if (parentLink != null) {
        ((LinkImpl)parentLink).deleteChildLink(link);
      }

      Link[] childLinks = (link.getChildLinkArray());
      if (childLinks != null) {
        for (int i = 0; i < childLinks.length; i++) {
          Link childLink = childLinks[i];
          if (childLink != null) {
            childLink.setParentLink(null);
          }
        }
      }
    }

    
    // Remove dangling paths if any 
    Path[] paths = getPathArray();
    // Paths are scanned from a snapshot array, so deletePath changing p_pathMap does not disturb
    // the loop; each deleted path also removes the subpaths that reference it.
    if (paths != null) {
        for (int i = 0; i< paths.length; i++) {
          Path path= paths[i];
          if (path != null && path.contains(link)) {
          if (containsPath(path.getID())) {
            deletePath(path);
          }
        }
      }
    }
    
    // Only permanent links are reported to the cache as deleted.
    if (!(link.isTemporary()))
      p_cache.deleteNetworkElement(link);

    if (link.isTemporary() && p_temporaryLinks != null) {
      p_temporaryLinks.remove(link);
    }

    // The RTree entry is removed using the box recomputed from the link's current geometry or end
    // points.
    if (isSpatial())
      deleteRTreeMBR(link);
  }

  /**
   * Delete a <code>Path</code> with a specified ID in this <code>Network</code>.
   * @param pathID - a specified pathID
   */

  public void deletePath(int pathID) throws NetworkDataException  {
    // Unlike deleteNode(int), an unknown ID throws here, because getPath(int) throws when the path
    // is missing.
    deletePath(getPath(pathID));
  }

  /**
   * Delete a <code>Path</code> with a specified strID in this <code>Network</code>.
   * @param pathStringID - a specified pathStringID
   */

  public void deletePath(String pathStringID) throws NetworkDataException  {
    Path path = null;


    if (p_hasStringID == false)
      throw new NetworkDataException("Use network.setStringIDIndex first!");
    else {
      path =  getPath(pathStringID);
      deletePath(path);
    }
  }

  /**
   * Delete a <code>Path</code> in this <code>Network</code>.
   * @param path - a path
   */

  public void deletePath(Path path) {
    // A null path or a null path map is ignored.
    if (p_pathMap == null)
      return;

    if (path == null)
      return;

    // Remove from pathMap first
    int id = path.getID();

    // Removal is by ID, so passing a different object with the same ID removes the stored path.
    p_pathMap.remove(id);

    if (p_hasStringID && p_pathStringIDMap != null) {
      String stringID = path.getName();

      if (p_pathStringID != null)
        stringID =  p_pathStringID.getStringID(path);
      if (stringID != null) {
        p_pathStringIDMap.remove(stringID);
      }
    }

    // Remove dangling subPaths if any 
    SubPath[] subPaths = getSubPathArray();
    if (subPaths != null) {
      for (int i = 0; i< subPaths.length; i++) {
        SubPath subPath= subPaths[i];
        // Subpaths are matched by identity with the path object passed in, not by ID.
        if (subPath != null && (subPath.getReferencePath() == path)) {
          if (containsSubPath(subPath.getID())) {
            deleteSubPath(subPath);
          }
        }
      }
    }

    // Only permanent paths are reported to the cache as deleted.
    if (!(path.isTemporary()))
      p_cache.deleteNetworkElement(path);

    if (p_tempCachingEnabled && p_tempPathMap != null)
        p_tempPathMap.remove(path.getID());
      
  }

  /**
   * Delete a <code>SubPath</code> with a specified ID in this <code>Network</code>.
   * @param subPathID - a specified SubPathID
   */

  public void deleteSubPath(int subPathID) throws NetworkDataException  {
    // Throws for an unknown ID, since getSubPath(int) does.
    deleteSubPath(getSubPath(subPathID));
  }

  /**
   * Delete a <code>SubPath</code> with a specified strID in this <code>Network</code>.
   * @param subPathStringID - a specified subPathStringID
   */

  public void deleteSubPath(String subPathStringID) throws NetworkDataException  {
    SubPath subPath = null;

    if (p_hasStringID == false)
      throw new NetworkDataException("Use network.setStringIDIndex first!");
    else {
      subPath =  getSubPath(subPathStringID);
      deleteSubPath(subPath);
    }
  }

  /**
   * Delete a <code>SubPath</code> in this <code>Network</code>.
   * @param subPath - a subPath
   */

  public void deleteSubPath(SubPath subPath) {
    if (p_subPathMap == null)
      return;

    if (subPath == null)
      return;

    // Remove from subPathMap first
    int id = subPath.getID();

    // Removal is by ID; nothing held here points at a subpath, so nothing else is deleted with it.
    p_subPathMap.remove(id);

    if (p_hasStringID && p_subPathStringIDMap != null) {
      String stringID = subPath.getName();

      if (p_subPathStringID != null)
        stringID =  p_subPathStringID.getStringID(subPath);
      if (stringID != null) {
        p_subPathStringIDMap.remove(stringID);
      }
    }

    if (!(subPath.isTemporary()))
      p_cache.deleteNetworkElement(subPath);

    if (p_tempCachingEnabled && p_tempSubPathMap != null)
        p_tempSubPathMap.remove(subPath.getID());
      
  }

  /**
   * Returns true if a <code>Network</code> is directed; 
   */

  public boolean isDirected() {
    return (getMetadata()).isDirected();
  }

  public boolean isBidirected() {
    // Answers from metadata.isUndirected, the same source that isUndirected uses.
    return (getMetadata()).isUndirected();
  }

  /**
   * Returns true if a <code>Network</code> is undirected; 
   */

  public boolean isUndirected() {
    return (getMetadata()).isUndirected();
  }

  /**
   * Returns true if a <code>Network</code> is logical.
   */
 
  public boolean isLogical() {
    return (getMetadata()).isLogical();
  }

  /**
   * Returns true if a <code>Network</code> is spatial.
   */

  public boolean isSpatial() {
    return (getMetadata()).isSpatial();
  }
  
  public boolean isLRSGeometry() {
  	return p_metadata.isLRSGeometry();
  }
  
  public boolean isSDOGeometry() {
  	return p_metadata.isSDOGeometry();
  }

  public boolean isTopoGeometry() {
  	return p_metadata.isTopoGeometry();
  }
  
  /**
   * Returns true if a <code>Network</code> is hierarchical.
   */

  public boolean isHierarchical() {
    return (getMetadata()).isHierarchical();
  }

  /**
   * Returns an array of all <code>Node</code> objects of a <code>Network</code>.
   * @return an array of all <code>Node</code> objects of a <code>Network</code>
   */

  public Node[] getNodeArray() {
    // Flattens every level into one array. Returns null, not an empty array, when there are no
    // nodes, and p_nodeMap must be non-null.
    Collection values = p_nodeMap.values();

    Vector nodes = new Vector();

    for (Iterator it = values.iterator(); it.hasNext(); ) {
	  HashMap table = (HashMap)it.next();

	  nodes.addAll(table.values());
    }

    if (nodes == null || nodes.size() == 0)
      return null;
    else {
      return (Node[])nodes.toArray(new Node[0]);
    }
  }

  /**
   * Returns an iterator of all <code>Node</code> objects of a <code>Network</code>.
   * @return an iterator of all <code>Node</code> objects of a <code>Network</code>
   */

  public Iterator getNodes() {
    // Iterates a Vector snapshot, so adding or deleting nodes while iterating does not disturb it,
    // and remove() on the iterator changes only the snapshot.
    if (p_nodeMap == null)
      return(new HashMap().values().iterator());

    Collection values = p_nodeMap.values();

    Vector nodes = new Vector();

    for (Iterator it = values.iterator(); it.hasNext(); ) {
	  HashMap table = (HashMap)it.next();

	  nodes.addAll(table.values());
    }

    return nodes.iterator();
  }

  
  /**
   * Returns an array of all <code>Node</code> objects with a given state.
   * @param   state, a given state
   * @return an array of all <code>Node</code> objects with a given state
   */

  public Node[] getNodeArray(boolean state) {
    Node[] nodes = getNodeArray();
    if (nodes == null)
      return null;

    Vector v = new Vector();

    for (int i = 0; i < nodes.length; i++) {
      // Filters on getState and returns null when nothing matches.
      if (nodes[i].getState() == state)
        v.add(nodes[i]);
    }

	if (v.size() == 0)
         return null;
    else
      return (Node[])v.toArray(new Node[0]);
  }

  /**
   * Returns an iterator of all <code>Node</code> objects with a given state.
   * @param   state, a given state
   * @return an iterator of all <code>Node</code> objects with a given state
   */

  public Iterator getNodes(boolean state) {
    // Returns null when the network has no nodes, but an empty iterator when nodes exist and none
    // of them match.
    Node[] nodes = getNodeArray();
    if (nodes == null)
      return null;

    Vector v = new Vector();

    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i].getState() == state)
        v.add(nodes[i]);
    }

    return v.iterator();
  }

  /**
   * Returns an array of all <code>Node</code> objects at
	 * a given hierarchy level.
   * @param   level, a given hierarchy level
   * @return an array of all <code>Node</code> objects at
	 * a given hierarchy level.
   */

  public Node[] getNodeArray(int level) {
    HashMap levelMap = getNodeMap(level);
    // An unknown or empty level gives null.
    if (levelMap == null || levelMap.size() == 0)
      return null;
    else {
      return (Node[])levelMap.values().toArray(new Node[0]);
    }
  }

  /**
   * Returns an iterator of all <code>Node</code> objects at
	 * a given hierarchy level.
   * @param   level, a given hierarchy level
   * @return an iterator of all <code>Node</code> objects at
	 * a given hierarchy level.
   */

  public Iterator getNodes(int level) {
    HashMap levelMap = getNodeMap(level);
    // Unlike getNodes(), this iterates the live level map, so adding or deleting that level's
    // nodes during iteration makes HashMap's iterator throw ConcurrentModificationException.
    if (levelMap == null || levelMap.size() == 0)
      return(new Vector(1).iterator());
    else {
      return levelMap.values().iterator();
    }
  }

  /**
   * Returns an array of <code>Node</code>s with a specified type.
   * @param type - a specified type
  */

  public Node[] getNodeArray(String type) {

     Collection values = p_nodeMap.values ();

	Vector nodes = new Vector ();

    for (Iterator it=values.iterator(); it.hasNext();) {
      HashMap levelMap = (HashMap)it.next();

      for (Iterator it1=levelMap.values().iterator();
		it1.hasNext();) {

        Node node = (Node)it1.next();

        if (node == null) {
          continue;
	    }

        String typeValue = node.getType();

	    // A null type matches only nodes whose type is null; otherwise matching ignores case, so
	    // "Junction" matches "JUNCTION".
	    if (type == null) {
          if (typeValue == null) {
            nodes.addElement (node);
          }
        }
	    else if (type.equalsIgnoreCase (typeValue)) {
          nodes.addElement (node);
        }
      }
    }

    if ((nodes == null) || (nodes.size () == 0)) {
      return null;
    }
    else {
      return (Node[]) nodes.toArray (new Node[0]);
    }
  }

  /**
   * Returns an iterator of all <code>Node</code> objects with a specified type.
   * @param type - a specified type
   * @return an iterator of all <code>Node</code> objects with a specified type
   */

  public Iterator getNodes(String type) {

     // Filters the same way as getNodeArray(String), but returns an empty iterator, never null,
     // when nothing matches.
     Collection values = p_nodeMap.values ();

         Vector nodes = new Vector ();

    for (Iterator it=values.iterator(); it.hasNext();) {
      HashMap levelMap = (HashMap)it.next();

      for (Iterator it1=levelMap.values().iterator();
                it1.hasNext();) {

        Node node = (Node)it1.next();

        if (node == null) {
          continue;
            }

        String typeValue = node.getType();

            if (type == null) {
          if (typeValue == null) {
            nodes.addElement (node);
          }
        }
            else if (type.equalsIgnoreCase (typeValue)) {
          nodes.addElement (node);
        }
      }
    }

    return nodes.iterator();
  }

  public Node[] getNodeArray(Node n, double radius) {
    // Only nodes at n's level are measured, and that level map must exist. The test is inclusive,
    // so with radius 5 a node at distance exactly 5 is returned.
    if (p_nodeMap == null || n == null)
      return null;

    Vector v = new Vector();
    HashMap levelMap = getNodeMap(n.getHierarchyLevel());
    Collection values = levelMap.values();

    for (Iterator it = values.iterator(); it.hasNext();) {
      Node refNode = (Node)it.next();
      if (n.distance(refNode) <= radius)
        v.add(refNode);
    }

    Node[] nodes = null;

    if (v.size() > 0) {
      nodes = (Node[])v.toArray(new Node[0]);
    }

    return nodes;
  }

  /**
   * Returns an array of all <code>Link</code> objects of a <code>Network</code>.
   * @return an array of all <code>Link</code> objects of a <code>Network</code>
   */

  public Link[] getLinkArray() {
    // Flattens every link level into one array; null when there are no links, and p_linkMap must
    // be non-null.
    Collection values = p_linkMap.values();

    Vector links = new Vector();

    for (Iterator it = values.iterator(); it.hasNext(); ) {
	  HashMap table = (HashMap)it.next();

	  links.addAll(table.values());
    }

    if (links == null || links.size() == 0)
      return null;
    else {
      return (Link[])links.toArray(new Link[0]);
    }
  }

  /**
   * Returns an iterator of all <code>Link</code> objects of a <code>Network</code>.
   * @return an iterator of all <code>Link</code> objects of a <code>Network</code>
   */

  public Iterator getLinks() {
    // Iterates a snapshot Vector, so link adds and deletes during iteration do not disturb it.
    if (p_linkMap == null)
      return(new HashMap().values().iterator());

    Collection values = p_linkMap.values();

    Vector links = new Vector();

    for (Iterator it = values.iterator(); it.hasNext(); ) {
	  HashMap table = (HashMap)it.next();

	  links.addAll(table.values());
    }

    return links.iterator();
  }

  
  /**
   * Returns an array of all <code>Link</code> objects with a given state.
   * @param   state, a given state
   * @return an array of all <code>Link</code> objects with a given state
   */

  public Link[] getLinkArray(boolean state) {
    Link[] links = getLinkArray();
    if (links == null)
      return null;

    Vector v = new Vector();

    for (int i = 0; i < links.length; i++) {
      if (links[i].getState() == state)
        v.add(links[i]);
    }

    if (v.size() == 0)
      return null;
    else
      return (Link[])v.toArray(new Link[0]);
  }

  /**
   * Returns an iterator of all <code>Link</code> objects with a given state.
   * @param   state, a given state
   * @return an iteration of all <code>Link</code> objects with a given state
   */

  public Iterator getLinks(boolean state) {
    // Returns null when there are no links, but an empty iterator when links exist and none match.
    Link[] links = getLinkArray();
    if (links == null)
      return null;

    Vector v = new Vector();

    for (int i = 0; i < links.length; i++) {
      if (links[i].getState() == state)
        v.add(links[i]);
    }

    return v.iterator();
  }

  /**
   * Returns an array of all <code>Link</code> objects at
	 * a given hierarchy level.
   * @param   level, a given hierarchy level
   * @return an array of all <code>Link</code> objects at
	 * a given hierarchy level.
   */

  public Link[] getLinkArray(int level) {
    HashMap levelMap = getLinkMap(level);
    if (levelMap == null || levelMap.size() == 0)
      return null;
    else {
      return (Link[])levelMap.values().toArray(new Link[0]);
    }
  }

  /**
   * Returns an iterator of all <code>Link</code> objects at
	 * a given hierarchy level.
   * @param   level, a given hierarchy level
   * @return an iteration of all <code>Link</code> objects at
	 * a given hierarchy level.
   */

  public Iterator getLinks(int level) {
    // A live view of the level map, so changing that level's links during iteration makes the
    // iterator throw.
    HashMap levelMap = getLinkMap(level);
    if (levelMap == null || levelMap.size() == 0)
      return(new Vector(1).iterator());
    else {
      return levelMap.values().iterator();
    }
  }

  /**
   * Returns an array of <code>Link</code>s with a specified type.
   * @param type - a specified type
  */

  public Link[] getLinkArray(String type) {

     Collection values = p_linkMap.values ();

         Vector links = new Vector ();

    for (Iterator it=values.iterator(); it.hasNext();) {
      HashMap levelMap = (HashMap)it.next();

      for (Iterator it1 = levelMap.values().iterator();
                it1.hasNext();) {

        Link link = (Link)it1.next();

        if (link == null) {
          continue;
      }

        String typeValue = link.getType();

        // A null type matches only links with a null type; otherwise matching ignores case.
        if (type == null) {
          if (typeValue == null) {
            links.addElement (link);
          }
        }
            else if (type.equalsIgnoreCase (typeValue)) {
          links.addElement (link);
        }
      }
    }

    if ((links == null) || (links.size () == 0)) {
      return null;
    }
    else {
      return (Link[]) links.toArray (new Link[0]);
    }
  }

  /**
   * Returns an iterator of all <code>Link</code> objects with a specified type.
   * @param type - a specified type
   * @return an iterator of all <code>Link</code> objects with a specified type
   */

  public Iterator getLinks(String type) {

     Collection values = p_linkMap.values ();

         Vector links = new Vector ();

    for (Iterator it=values.iterator(); it.hasNext();) {
      HashMap levelMap = (HashMap)it.next();

      for (Iterator it1 = levelMap.values().iterator();
                it1.hasNext();) {

        Link link = (Link)it1.next();

        if (link == null) {
          continue;
      }

        String typeValue = link.getType();

        if (type == null) {
          if (typeValue == null) {
            links.addElement (link);
          }
        }
            else if (type.equalsIgnoreCase (typeValue)) {
          links.addElement (link);
        }
      }
    }

    return links.iterator();
  }

  public Link[] getLinkArray(Node n, double radius) {
    // Only links at n's level count, and both end nodes must lie within radius: with radius 5, a
    // link whose ends are 3 and 6 away is left out.
    if (p_linkMap == null || n == null)
      return null;

    Vector v = new Vector();
    HashMap levelMap = getLinkMap(n.getHierarchyLevel());
    if (levelMap == null)
	return null;

    Collection values = levelMap.values();

    for (Iterator it = values.iterator(); it.hasNext();) {
      Link refLink = (Link)it.next();
      Node startNode = refLink.getStartNode();
      Node endNode = refLink.getEndNode();

      if (n.distance(startNode) <= radius && n.distance(endNode) <= radius)
        v.add(refLink);
    }

    Link[] links = null;

    if (v.size() > 0) {
      links = (Link[])v.toArray(new Link[0]);
    }

    return links;
  }

  /**
   * Returns an array of all <code>Path</code> objects of a <code>Network</code>.
   * @return an array of all <code>Path</code> objects of a <code>Network</code>
   */

  public Path[] getPathArray() {
    // Null, not an empty array, when there are no paths.
    HashMap pathMap = getPathMap();
    if (pathMap == null || pathMap.size() == 0) {
      return null;
      }
    else {
      return (Path[])pathMap.values().toArray(new Path[0]);
    }
  }

  /**
   * Returns an iterator of all <code>Path</code> objects of a <code>Network</code>.
   * @return an iterator of all <code>Path</code> objects of a <code>Network</code>
   */

  public Iterator getPaths() {
    // Returns a live view of the path map, unlike getNodes and getLinks, so adding or deleting
    // paths while iterating makes HashMap's iterator throw ConcurrentModificationException.
    if (p_pathMap == null)
      return(new HashMap().values().iterator());

    Collection values = p_pathMap.values();
    if (values == null) 
          return(new Vector(1).iterator());
    else {
    	return values.iterator();
    }
  }

  /**
   * Returns an array of all <code>Path</code> objects with
   a given activestate of a <code>Network</code>.
   * @return an array of all <code>Path</code> objects with
   a given activestate of a <code>Network</code>.
   */

  public Path[] getPathArray(boolean active) {
    Path[] paths = getPathArray();
    if (paths == null)
      return null;

    Vector v = new Vector();

    for (int i = 0; i < paths.length; i++) {
      // Filters on isActive and returns null when nothing matches.
      if (paths[i].isActive() == active)
        v.add(paths[i]);
    }

    if (v.size() == 0)
      return null;
    else
      return (Path[])v.toArray(new Path[0]);
  }

  /**
   * Returns an iterator of all <code>Path</code> objects with
   a given activestate of a <code>Network</code>.
   * @return an iterator of all <code>Path</code> objects with
   a given activestate of a <code>Network</code>.
   */

  public Iterator getPaths(boolean active) {
    Path[] paths = getPathArray();
    // Gives an empty iterator when there are no paths, unlike getNodes(boolean), which gives null.
    if (paths == null)
      return(new Vector(1).iterator());

    Vector v = new Vector();

    for (int i = 0; i < paths.length; i++) {
      if (paths[i].isActive() == active)
        v.add(paths[i]);
    }

    return v.iterator();
  }  

  /**
   * Returns an array of <code>Path</code>s of a<code>Network</code> with a specified type.
   * @param type - a specified type
  */

  public Path[] getPathArray(String type) {

    // Unlike the node and link versions, this returns an empty array rather than null when paths
    // exist but none has the type.
    HashMap pathMap = getPathMap();
    if (pathMap == null || pathMap.size() == 0) {
      return null;
      }
    else {
         Collection values = pathMap.values ();

        Vector paths = new Vector ();

        for (Iterator it = values.iterator (); it.hasNext ();) {
          Path path = (Path)it.next();
          if (path == null) {
            continue;
          }

          String typeValue = path.getType ();
          if (type == null) {
            if (typeValue == null) {
              paths.addElement (path);
            }
          }
            else if (type.equalsIgnoreCase (typeValue)) {
            paths.addElement (path);
          }
        }

      return (Path[]) paths.toArray (new Path[0]);
    }
  }


  /**
   * Returns an iterator of all <code>Path</code> objects of a <code>Network</code>
   * with a specified type.
   * @param type - a specified type
   * @return an iterator of all <code>Path</code> objects of a <code>Network</code>
   * with a specified type
   */

  public Iterator getPaths(String type) {

    HashMap pathMap = getPathMap();
    // An empty iterator when there are no paths; otherwise a snapshot of the matching ones.
    if (pathMap == null || pathMap.size() == 0) {
          return(new Vector(1).iterator());
      }
    else {
         Collection values = pathMap.values ();

        Vector paths = new Vector ();

        for (Iterator it = values.iterator (); it.hasNext ();) {
          Path path = (Path)it.next();
          if (path == null) {
            continue;
        }

          String typeValue = path.getType ();
          if (type == null) {
            if (typeValue == null) {
              paths.addElement (path);
            }
          }
            else if (type.equalsIgnoreCase (typeValue)) {
            paths.addElement (path);
          }
        }

          return paths.iterator();
    }
  }

  /**
   * Returns an array of all <code>SubPath</code> objects of a <code>Network</code>.
   * @return an array of all <code>SubPath</code> objects of a <code>Network</code>
   */

  public SubPath[] getSubPathArray() {
    // Null, not an empty array, when there are no subpaths.
    HashMap subPathMap = getSubPathMap();
    if (subPathMap == null || subPathMap.size() == 0) {
      return null;
      }
    else {
      return (SubPath[])subPathMap.values().toArray(new SubPath[0]);
    }
  }

  /**
   * Returns an iterator of all <code>SubPath</code> objects of a <code>Network</code>.
   * @return an iterator of all <code>SubPath</code> objects of a <code>Network</code>
   */

  public Iterator getSubPaths() {
    // A live view of the subpath map, so changing subpaths during iteration makes the iterator
    // throw.
    if (p_subPathMap == null)
      return(new HashMap().values().iterator());

    Collection values = p_subPathMap.values();
    if (values == null) 
          return(new Vector(1).iterator());
    else {
    	return values.iterator();
    }
  }

  /**
   * Returns an array of all <code>SubPath</code> objects with
   a given activestate of a <code>Network</code>.
   * @return an array of all <code>SubPath</code> objects with
   a given activestate of a <code>Network</code>.
   */

  public SubPath[] getSubPathArray(boolean active) {
    SubPath[] subPaths = getSubPathArray();
    if (subPaths == null)
      return null;

    Vector v = new Vector();

    for (int i = 0; i < subPaths.length; i++) {
      // Filters on isActive and returns null when nothing matches.
      if (subPaths[i].isActive() == active)
        v.add(subPaths[i]);
    }

    if (v.size() == 0)
      return null;
    else
      return (SubPath[])v.toArray(new SubPath[0]);
  }

  /**
   * Returns an iterator of all <code>SubPath</code> objects with
   a given activestate of a <code>Network</code>.
   * @return an iterator of all <code>SubPath</code> objects with
   a given activestate of a <code>Network</code>.
   */

  public Iterator getSubPaths(boolean active) {
    SubPath[] subPaths = getSubPathArray();
    if (subPaths == null)
      return(new Vector(1).iterator());

    Vector v = new Vector();

    for (int i = 0; i < subPaths.length; i++) {
      if (subPaths[i].isActive() == active)
        v.add(subPaths[i]);
    }
    return v.iterator();
  }

  /**
   * Returns an array of <code>SubPath</code>s of a<code>Network</code> with a specified type.
   * @param type - a specified type
  */

  public SubPath[] getSubPathArray(String type) {

    HashMap subPathMap = getSubPathMap();
    // Returns null for an empty map, but an empty array when subpaths exist and none has the type.
    if (subPathMap == null || subPathMap.size() == 0) {
      return null;
      }
    else {
         Collection values = subPathMap.values ();

        Vector paths = new Vector ();

        for (Iterator it = values.iterator (); it.hasNext ();) {
          SubPath subPath = (SubPath)it.next();
          if (subPath == null) {
            continue;
          }

          String typeValue = subPath.getType ();
          if (type == null) {
            if (typeValue == null) {
              paths.addElement (subPath);
            }
          }
            else if (type.equalsIgnoreCase (typeValue)) {
            paths.addElement (subPath);
          }
        }

	      return (SubPath[]) paths.toArray (new SubPath[0]);
		}
	}


  /**
   * Returns an iterator of all <code>SubPath</code> objects of a <code>Network</code>
   * with a specified type.
   * @param type - a specified type
   * @return an iterator of all <code>SubPath</code> objects of a <code>Network</code>
   * with a specified type
   */

  public Iterator getSubPaths(String type) {

    HashMap subPathMap = getSubPathMap();
    if (subPathMap == null || subPathMap.size() == 0) {
          return(new Vector(1).iterator());
      }
    else {
         Collection values = subPathMap.values ();

        Vector paths = new Vector ();

        for (Iterator it = values.iterator (); it.hasNext ();) {
          SubPath subPath= (SubPath)it.next();
          if (subPath == null) {
            continue;
        }

          String typeValue = subPath.getType ();
          if (type == null) {
            if (typeValue == null) {
              paths.addElement (subPath);
            }
          }
            else if (type.equalsIgnoreCase (typeValue)) {
            paths.addElement (subPath);
          }
        }

	    return paths.iterator();
    }
  }

  /**
   * Rebuilds every node's in-link and out-link arrays from the links currently in the link map,
   * grouping the links per node in a Vector keyed by the Node object.
   */
  public void findInOutLinks() {
    new NDMTimer();

    Link links[] = getLinkArray();

    HashMap inLinksMap = new HashMap();
    HashMap outLinksMap = new HashMap();
    Vector v = null;

    // With no links at all, the nodes keep whatever arrays they had.
    if (links == null)
      return;

    Link link = null;

    for (int i = 0; i < links.length; i++) {
        link = links[i];

        // Populate into inLinkMap
        Node node = link.getEndNode();
        if (node != null) {
          if (!inLinksMap.containsKey(node)) {
            v = new Vector();
          }
          else {
            v = (Vector)inLinksMap.get(node);
          }
          v.addElement(link);
          inLinksMap.put(node, v);
        }

        // Populate into outLinkMap
        node = link.getStartNode();
        if (node != null) {
          if (!outLinksMap.containsKey(node)) {
            v = new Vector();
          }
          else {
            v = (Vector)outLinksMap.get(node);
          }
          v.addElement(link);
          outLinksMap.put(node, v);
        }
      }

      // Only nodes that appear as a link end get new arrays, so a node with no in-links keeps its
      // previous in-link array.
      for (Iterator it = (inLinksMap.keySet()).iterator(); it.hasNext();) {
        Node node = (Node)it.next();
        if (node == null)
          continue;

        v = (Vector)inLinksMap.get(node);

        if (v != null && v.size() > 0)
          ((NodeImpl)node).setInLinks((Link[])v.toArray(new Link[0]));
      }

      for (Iterator it = (outLinksMap.keySet()).iterator(); it.hasNext();) {
        Node node = (Node)it.next();
        if (node == null)
          continue;

        v = (Vector)outLinksMap.get(node);

        if (v != null && v.size() > 0)
          ((NodeImpl)node).setOutLinks((Link[])v.toArray(new Link[0]));
      }
  }

  /**
   * Builds only the in-link half of findInOutLinks, keyed by each link's end node.
   */
  private void findInLinks() {
    Link links[] = getLinkArray();

    HashMap inLinksMap = new HashMap();
    Vector v = null;

    if (links == null)
      return;

    Link link = null;

    for (int i = 0; i < links.length; i++) {
        link = links[i];

        Node node = link.getEndNode();
        if (node != null) {
          if (!inLinksMap.containsKey(node)) {
            v = new Vector();
          }
          else {
            v = (Vector)inLinksMap.get(node);
          }
          v.addElement(link);
          inLinksMap.put(node, v);
        }
      }

      for (Iterator it = (inLinksMap.keySet()).iterator(); it.hasNext();) {
        Node node = (Node)it.next();
        if (node == null)
          continue;

        v = (Vector)inLinksMap.get(node);

        if (v != null && v.size() > 0)
          ((NodeImpl)node).setInLinks((Link[])v.toArray(new Link[0]));
      }
  }

  /**
   * Builds only the out-link half, keyed by each link's start node.
   */
  private void findOutLinks() {
      Link links[] = getLinkArray();

      HashMap outLinksMap = new HashMap();
      Vector v = null;

      if (links == null)
        return;

      Link link = null;

      for (int i = 0; i < links.length; i++) {
        link = links[i];

        // Populate into outLinkMap
        Node node = link.getStartNode();

        if (node != null) {
          if (!outLinksMap.containsKey(node)) {
            v = new Vector();
          }
          else {
            v = (Vector)outLinksMap.get(node);
          }
          v.addElement(link);
          outLinksMap.put(node, v);
        }
      }

      Set keys = outLinksMap.keySet();
      if (keys == null)
        return;

      for (Iterator it = keys.iterator(); it.hasNext();) {
        Node node = (Node)it.next();
        if (node == null)
          continue;

        v = (Vector)outLinksMap.get(node);

        if (v != null && v.size() > 0)
          ((NodeImpl)node).setOutLinks((Link[])v.toArray(new Link[0]));
      }
  }

  /**
   * Empties the element maps and string indexes in place, which also empties maps the caller
   * passed to the constructor, and sets the metadata to null. The max IDs, the MBR, the RTree, the
   * cache and the temporary-cache maps keep their state.
   */
  public void clear() {
    p_metadata = null;

    if (p_nodeMap != null) {
      p_nodeMap.clear();
    }

    if (p_linkMap != null) {
      p_linkMap.clear();
    }

    if (p_pathMap != null) {
      p_pathMap.clear();
    }


    if (p_temporaryNodes != null) {
      p_temporaryNodes.clear();
    }

    if (p_temporaryLinks != null) {
      p_temporaryLinks.clear();
    }

    if (p_nodeStringIDMap != null) {
      p_nodeStringIDMap.clear();
    }

    if (p_linkStringIDMap != null) {
      p_linkStringIDMap.clear();
    }

    if (p_pathStringIDMap != null) {
      p_pathStringIDMap.clear();
    }

    if (p_subPathMap != null) {
      p_subPathMap.clear();
    }

    if (p_subPathStringIDMap != null) {
      p_subPathStringIDMap.clear();
    }
  }

  public void resetComponentNo(int componentNo) {
    // Sets the same component number on every node at every level; an empty or null map leaves
    // nothing to do.
    if ((p_nodeMap == null) || (p_nodeMap.size() == 0))
      return;

    Collection values = p_nodeMap.values();

    for (Iterator it = values.iterator(); it.hasNext();) {
      Collection levelValues = ((HashMap)it.next()).values();

      for (Iterator nodes = levelValues.iterator(); nodes.hasNext();) {
        Node node = (Node)nodes.next();
        node.setComponentNo(componentNo);
      }
    }
  }

  public double getLinksCost() {
    // A plain sum of getCost over all links at all levels; 0.0 when there are none.
    Link [] links = getLinkArray();

    if (links == null || links.length == 0)
     return 0.0;

    double cost = 0.0;
    for (int i = 0; i < links.length; i++) {
      cost += links[i].getCost();
    }

    return cost;
  }

  public boolean isTree() {
    // Needs an undirected, connected network with exactly one link fewer than nodes, such as 5
    // nodes and 4 links; all hierarchy levels are counted together.
    if ((isDirected() == false) &&
         getNoOfLinks() == (getNoOfNodes()-1) && isConnected()) {
      return true;
    }
    else {
      return false;
    }
  }

  private void writeObject(ObjectOutputStream out)
    throws IOException {
    // Writes exactly six objects in a fixed order that readObject must read back in the same
    // order; the string indexes, max IDs, temporary sets, cache and RTree are not written.
    out.writeObject(p_metadata);
    out.writeObject(p_nodeMap);
    out.writeObject(p_linkMap);
    out.writeObject(p_pathMap);
    out.writeObject(p_subPathMap);
    out.writeObject(p_userData);
  }

  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException, NetworkDataException {
    // Reads the six objects in writeObject's order. Java deserialization runs no constructor or
    // field initializer of this class, so every field not read here starts at its default (null, 0
    // or false), including p_cache, the string-ID maps and p_cachingEnabled.
    p_metadata  = (NetworkMetadata)in.readObject();
    p_nodeMap   = (HashMap)in.readObject();
    p_linkMap   = (HashMap)in.readObject();
    p_pathMap   = (HashMap)in.readObject();
    p_subPathMap = (HashMap)in.readObject();

    p_userData  = in.readObject();

    // findNetworkInfo then restores the network references, node-link references, paths and
    // hierarchy from the maps just read.
    findNetworkInfo();
  }

  public int getMaxNodeID() {
     return p_maxNodeID;
  }

  public int getMaxLinkID() {
     return p_maxLinkID;
  }

  public int getMaxPathID() {
     return p_maxPathID;
  }

  public int getMaxSubPathID() {
     return p_maxSubPathID;
  }

  /**
   * Add a temporary node to a <code>Link</code> of this <code>Network</code> at
   * a relative position with a default percent of the <code>Link</code>'s
	 * cost (network distance).
   * @param link - a <code>Link</code>
	 * @param position - a relative position where the temporary node will be
	 * added to
   * @return a temporary Node added at a relative position on the <code>Link</code>
   */

	public Node addTemporaryNode(Link link, double position)
		throws NetworkDataException {
		// a temporary node added to a position on a link, together with its split links
		Node result = addNode(link, position, true);

		// Returns the link's start or end node when position is exactly 0 or 1, and null when
		// position is outside 0 to 1. Otherwise it returns a new temporary node, together with two
		// temporary links that split the link.
		return result;
	}

	/**
	 * Add two temporary links between the startNode(endNode) of the original link
	 * and the added temporary node, and between the added temporary node and
	 * the endNode(startNode), respectively.
	 */

	private void addTemporaryLinks(Link link, Node node, double position)
		throws NetworkDataException {
		// Creates the two temporary halves of link for a node that is already placed on it.
		addLinks(link, node, position, true);
	}

	/**
	 * Splits link at node into two new links without removing link itself. Each half keeps the
	 * bidirected flag, gets its share of the cost and, when link has geometry, the clipped part of
	 * that geometry.
	 */
	private void addLinks(Link link, Node node, double position, boolean isTemporay)
		throws NetworkDataException {
		// Get the start and end nodes of the link
		Node startNode = link.getStartNode();
		Node endNode = link.getEndNode();
		JGeometry linkGeometry = link.getGeometry();

		// The new IDs are max + 1 and max + 2: with a max link ID of 41 the halves become 42 and
		// 43, and addLink then raises the max to 43.
		int linkID = getMaxLinkID() + 1;
		// The cost is split by position, so a link of cost 10 at position 0.3 gives halves costing
		// 3.0 and 7.0.
		Link startLink = new LinkImpl(linkID, startNode, node,
																	position * link.getCost());
		startLink.setBidirected(link.isBidirected());
		if (linkGeometry != null)
			startLink.setGeometry(NetworkUtility.clipGeometry(linkGeometry, 0.0, position));
		if (isTemporay)
		    startLink.makeTemporary();

		((NodeImpl)node).addInLink(startLink);

		linkID += 1;
		Link endLink = new LinkImpl(linkID, node, endNode,
																(1.0 - position)* link.getCost());
		endLink.setBidirected(link.isBidirected());
		if (isTemporay)
		    endLink.makeTemporary();

		if (linkGeometry != null)
			endLink.setGeometry(NetworkUtility.clipGeometry(linkGeometry, position, 1.0));

		((NodeImpl)node).addOutLink(endLink);

		// Setup referenceLink
		((LinkImpl)startLink).setReferenceLink(link);
		((LinkImpl)startLink).setStartPercentage(0.0);
		((LinkImpl)startLink).setEndPercentage(position);
		((LinkImpl)endLink).setReferenceLink(link);
		((LinkImpl)endLink).setStartPercentage(position);
		((LinkImpl)endLink).setEndPercentage(1.0);

		// Both halves record link as their reference, covering 0 to position and position to 1.
		// They are put in p_temporaryLinks here, and addLink adds them again, which the Set
		// absorbs.
		if (isTemporay) {
		  p_temporaryLinks.add(startLink);
		  p_temporaryLinks.add(endLink);
		}

		// addLink registers both halves in the maps, the node lists, the cache (permanent ones
		// only) and the RTree.
		addLink(startLink);
		addLink(endLink);
	}

	/**
	 * Add a <code>Node</code> to a <code>Link</code> of this <code>Network</code> at
	 * a relative position with a percent on the <code>Link</code>'s
	 * start node (or advanced percent from its end node).
	 * @param link - a <code>Link</code>
	 * @param position - a relative position where the node will be added
   * @param isTemporary, true if temporary
   * @return a Node added at a relative position on the <code>Link</code>
	 */

	public Node addNode(Link link, double position, boolean isTemporary)
		throws NetworkDataException {
		// Check if link exists first
		if (link == null)
			return null;

		// An out-of-range position gives null rather than an exception.
		if ((position > 1.0) || (position < 0.0))
			return null;

		// Check if it's the existing start or end node of this link
		if (position == 0.0) {
			// Position is compared exactly, so only 0.0 returns the start node and only 1.0 the
			// end node; any value strictly between makes a new node.
			return link.getStartNode();
		}
		else if (position == 1.0)
			return link.getEndNode();

		// Create a new point for this node

		MDPoint point = null;
		JGeometry linkGeometry = link.getGeometry();

		// Without link geometry the point is interpolated by LinkImpl. With geometry it is located
		// along the line by NetworkUtility.locatePoint and keeps that geometry's SRID.
		if (linkGeometry == null) {
			point = ((LinkImpl)link).interpolatePoint(position);
		}
		else {
			JGeometry geom = NetworkUtility.locatePoint(linkGeometry, position);
			point = NetworkFactory.createMDPoint(geom.getPoint());
			point.setSrid(geom.getSRID());
		}

		// The new node ID is max + 1, so 101 when the max is 100.
		int ID = getMaxNodeID() + 1;
		Node node = new NodeImpl(ID, point);

		if (point != null)
			node.setGeometry(point.toGeometry());

      if (isTemporary)
        node.makeTemporary();

		// The node is registered, which extends the MBR and RTree on spatial networks, before its
		// reference link and percentage are set and before the two halves exist.
		addNode(node);

		// Setup referenceLink / percentage
		((NodeImpl)node).setReferenceLink(link);
		((NodeImpl)node).setPercentage(position);
		addLinks(link, node, position, isTemporary);

		return node;
	}

	/**
	 * Same split as addLinks, but the halves get no geometry, reference link, percentages or
	 * temporary flag.
	 */
	private void splitLink(Link link, Node node, double position, boolean isTemporary)
		throws NetworkDataException {
		// Get the start and end nodes of the link
		Node startNode = link.getStartNode();
		Node endNode = link.getEndNode();

		int linkID = getMaxLinkID() + 1;
		LinkImpl startLink = new LinkImpl(linkID, startNode, node,
																	position * link.getCost());
		((NodeImpl)node).addInLink(startLink);

		linkID += 1;
		LinkImpl endLink = new LinkImpl(linkID, node, endNode,
																(1.0 - position)* link.getCost());
		((NodeImpl)node).addOutLink(endLink);

		addLink(startLink);
		addLink(endLink);
	}

	/**
	 * Returns an array of all <code>Node</code>s added in this <code>Network</code>
	 * @return an array of all <code>Node</code>s added in this <code>Network</code>
	 */

	public Node[] getTemporaryNodeArray() {
		// Null, not an empty array, when no temporary nodes are recorded.
		if (p_temporaryNodes.size() == 0)
			return null;
		else
			return (Node[])p_temporaryNodes.toArray(new Node[0]);
	}

	/**
	 * Returns an array of all <code>Link</code>s added in this <code>Network</code>
	 * @return an array of all <code>Link</code>s added in this <code>Network</code>
	 */

	public Link[] getTemporaryLinkArray() {
		if (p_temporaryLinks.size() == 0)
			return null;
		else
			return (Link[])p_temporaryLinks.toArray(new Link[0]);
	}

	/**
	 * Delete all temporary nodes and links from this <code>Network</code>.
	 */

	public void deleteTemporaryElements() {
		// 1. Delete from temporaryNodes. 2. Delete incident temporary Links
		Node[] temporaryNodes = getTemporaryNodeArray();
		// Deleting each temporary node also deletes its incident links, including the temporary
		// halves around it; both temporary sets are emptied afterwards.
		if (temporaryNodes != null) {
			for (int i = 0; i < temporaryNodes.length; i++)
				deleteNode(temporaryNodes[i]);
		}

		p_temporaryNodes.clear();
		p_temporaryLinks.clear();
	}

	/**
	 * Keeps the nodes whose point lies in mbr at zero tolerance; nodes without a point are left
	 * out.
	 */
	public Network getSubNetwork(MBR  mbr) {
		Set nodes = new HashSet();
		for (Iterator it = getNodes(); it.hasNext();) {
			Node node = (Node)it.next();
			if (node.getMDPoint() != null && mbr.contains(node.getMDPoint(), 0.0))
				nodes.add(node);
		}
		return subNetwork(nodes);
	}

	/**
	 * Takes every node of one hierarchy level.
	 */
	public Network getSubNetwork(int levelCode) {
		Set nodes = new HashSet();
		for (Iterator it = getNodes(levelCode); it.hasNext();)
			nodes.add(it.next());
		return subNetwork(nodes);
	}

	// a network of copies of the nodes and of the links whose two ends are among them
	private Network subNetwork(Set nodes) {
		// The new network shares this network's metadata object, and its constructor points that
		// metadata at the new network. Nodes are copied with the NodeImpl copy constructor, and a
		// link is copied only when both of its ends are in the node set.
		Network network = new NetworkImpl(getMetadata());
		try {
			for (Iterator it = nodes.iterator(); it.hasNext();)
				network.addNode(new NodeImpl((Node)it.next()));
			for (Iterator it = getLinksFromNodes(nodes).iterator(); it.hasNext();)
				network.addLink(new LinkImpl((Link)it.next(), network));
		} catch (NetworkDataException exp) {
			// A failure is printed, and the partly built network is still returned.
			exp.printStackTrace();
		}
		return network;
	}

public void addNetwork(Network network) throws NetworkDataException {
  // A null argument is ignored; any other network must match this one under isSameNetwork.
  if (network == null)
    return;

  if (this.isSameNetwork(network) == false)
    throw new NetworkDataException(
          "Operation not supported on different networks!");

  // Elements are copied in dependency order (nodes, links, paths, subpaths), and only IDs missing
  // here are copied, so an ID present in both keeps this network's element.
  Node[] refNodes = network.getNodeArray();
  Link[] refLinks = network.getLinkArray();
  Path[] refPaths = network.getPathArray();
  SubPath[] refSubPaths = network.getSubPathArray();

  if (refNodes != null) {
    for (int i = 0; i < refNodes.length; i++) {
      Node refNode = refNodes[i];
      if (_getNode(refNode.getID()) == null) {
        addNode(new NodeImpl(refNode));
      }
    }
  }

  if (refLinks != null) {
    for (int i = 0; i < refLinks.length; i++) {
      Link refLink = refLinks[i];
      if (_getLink(refLink.getID()) == null) {
        addLink(new LinkImpl(refLink, this));
      }
    }
  }

  if (refPaths != null) {
    for (int i = 0; i < refPaths.length; i++) {
      Path refPath = refPaths[i];
      if (_getPath(refPath.getID()) == null) {
        addPath(new PathImpl(refPath, this));
      }
    }
  }

  if (refSubPaths != null) {
    for (int i = 0; i < refSubPaths.length; i++) {
      SubPath refSubPath = refSubPaths[i];
      if (_getSubPath(refSubPath.getID()) == null) {
        addSubPath(new SubPathImpl(refSubPath));
      }
    }
  }
}

public void deleteNetwork(Network network) throws NetworkDataException {
  if (network == null)
    return;

  if (this.isSameNetwork(network) == false)
    throw new NetworkDataException(
          "Operation not supported on different networks!");

  Node[] refNodes = network.getNodeArray();
  Link[] refLinks = network.getLinkArray();
  Path[] refPaths = network.getPathArray();
  SubPath[] refSubPaths = network.getSubPathArray();

  // Deletes in reverse dependency order (subpaths, paths, links, nodes). The existence check
  // before each delete matters because deletePath(int) and deleteLink(int) go through getters that
  // throw or return null for a missing ID, and earlier cascades may already have removed it.
  if (refSubPaths != null) {
    for (int i = 0; i < refSubPaths.length; i++) {
      SubPath refSubPath = refSubPaths[i];
      if (_getSubPath(refSubPath.getID()) != null) {
        deleteSubPath(refSubPath);
      }
    }
  }

  if (refPaths != null) {
    for (int i = 0; i < refPaths.length; i++) {
      Path refPath = refPaths[i];
      if (_getPath(refPath.getID()) != null) {
        deletePath(refPath.getID());
      }
    }
  }

  if (refLinks != null) {
    for (int i = 0; i < refLinks.length; i++) {
      Link refLink = refLinks[i];
      if (_getLink(refLink.getID()) != null) {
        deleteLink(refLink.getID());
      }
    }
  }

  if (refNodes != null) {
    for (int i = 0; i < refNodes.length; i++) {
      Node refNode = refNodes[i];
      if (_getNode(refNode.getID()) != null) {
        deleteNode(refNode.getID());
      }
    }
  }
}

  public String getNodeTableName() {
    // Null when the metadata has no node geometry metadata; otherwise that metadata's table name.
    if (p_metadata.getNodeGeomMetadata() == null) {
      return null;
    }
    else {
      return p_metadata.getNodeGeomMetadata().getTableName(true);
    }
  }

  public String getLinkTableName() {
    if (p_metadata.getLinkGeomMetadata() == null) {
      return null;
    }
    else {
      return p_metadata.getLinkGeomMetadata().getTableName(true);
    }
  }

  public String getPathTableName() {
    if (p_metadata.getPathGeomMetadata() == null) {
      return null;
    }
    else {
      return p_metadata.getPathGeomMetadata().getTableName(true);
    }
  }

  public String getSubPathTableName() {
    if (p_metadata.getSubPathGeomMetadata() == null) {
      return null;
    }
    else {
      return p_metadata.getSubPathGeomMetadata().getTableName(true);
    }
  }

  public String getPathLinkTableName() {
    return p_metadata.getPathLinkTableName(true);
  }
  
  public String getLRSTableName() {
    if (p_metadata.getLRSGeomMetadata() == null) {
      return null;
    }
    else {
        return p_metadata.getLRSGeomMetadata().getTableName(true);
    }
  }

  public String getNodeGeomColumn() {
    if (p_metadata.getNodeGeomMetadata() == null) {
      return null;
    }
    else {
      return p_metadata.getNodeGeomMetadata().getColumnName();
    }
  }

  public String getNodeCostColumn() {
      return p_metadata.getNodeCostColumn();
  }
  
  public String getNodePartitionColumn() {
      return p_metadata.getNodePartitionColumn();
  }
  
  public String getLinkPartitionColumn() {
      return p_metadata.getLinkPartitionColumn();
  }
  
  public String getLinkGeomColumn() {
    if (p_metadata.getLinkGeomMetadata() == null) {
      return null;
    }
    else {
      return p_metadata.getLinkGeomMetadata().getColumnName();
    }
  }

  public String getLinkCostColumn() {
      return p_metadata.getLinkCostColumn();
  }

  public String getPathGeomColumn() {
    if (p_metadata.getPathGeomMetadata() == null) {
      return null;
    }
    else {
      return p_metadata.getPathGeomMetadata().getColumnName();
    }
  }

  public String getSubPathGeomColumn() {
    if (p_metadata.getSubPathGeomMetadata() == null) {
      return null;
    }
    else {
      return p_metadata.getSubPathGeomMetadata().getColumnName();
    }
  }
  
  public String getLRSGeomColumn() {
    if (p_metadata.getLRSGeomMetadata() == null) {
      return null;
    }
    else {
      return p_metadata.getLRSGeomMetadata().getColumnName();
    }
  }  
  
  public String getPartitionTableName() {
    return p_metadata.getPartitionTableName(true);
  }
  
  public NetworkCache getNetworkCache() {
    return p_cache;
  }

  public void setNetworkCache(NetworkCache cache) {
        p_cache = cache;
  }

  public int[] getNodeHierarchyLevelArray() {
    // The levels come in HashMap iteration order, not sorted; callers that need the lowest or
    // highest level use getMinNodeHierarchyLevel or getMaxNodeHierarchyLevel.
    Set keys = p_nodeMap.keySet();
    int levels[] = null;

    if (keys == null)
      return null;

    levels = new int[keys.size()];
    int i = 0;
    for (Iterator it = keys.iterator(); it.hasNext();) {
      levels[i++] = ((Integer)it.next()).intValue();
    }

    return levels;
  }

  public int[] getLinkHierarchyLevelArray() {
      return getLinkLevelArray();
  }
  
  public int[] getLinkLevelArray() {
    // Link levels, likewise in HashMap iteration order.
    Set keys = p_linkMap.keySet();
    int levels[] = null;

    if (keys == null)
      return null;

    levels = new int[keys.size()];
    int i = 0;
    for (Iterator it = keys.iterator(); it.hasNext();) {
      levels[i++] = ((Integer)it.next()).intValue();
    }

    return levels;
  }

  public int getMinNodeHierarchyLevel() {
    int nodeHierarchyLevel[]  = getNodeHierarchyLevelArray();

    // With no levels the loop does not run, and Integer.MAX_VALUE comes back.
    int level = Integer.MAX_VALUE;
    for (int i = 0; i < nodeHierarchyLevel.length; i++) {
      if (level > nodeHierarchyLevel[i]) {
        level = nodeHierarchyLevel[i];
      }
    }

    return level;
  }

  public int getMaxNodeHierarchyLevel() {
    int nodeHierarchyLevel[]  = getNodeHierarchyLevelArray();

    // With no levels, Integer.MIN_VALUE comes back.
    int level = Integer.MIN_VALUE;
    for (int i = 0; i < nodeHierarchyLevel.length; i++) {
      if (level < nodeHierarchyLevel[i]) {
        level = nodeHierarchyLevel[i];
      }
    }

    return level;
  }

  public int getMinLinkHierarchyLevel() {
      return getMinLinkLevel();
  }
  
  public int getMinLinkLevel() {
    int linkHierarchyLevel[]  = getLinkHierarchyLevelArray();

    // Integer.MAX_VALUE when there are no link levels.
    int level = Integer.MAX_VALUE;
    for (int i = 0; i < linkHierarchyLevel.length; i++) {
      if (level > linkHierarchyLevel[i]) {
        level = linkHierarchyLevel[i];
      }
    }

    return level;
  }

  public int getMaxLinkHierarchyLevel() {
      return getMaxLinkLevel();
  }
  
  
  public int getMaxLinkLevel() {
    int linkHierarchyLevel[]  = getLinkHierarchyLevelArray();

    // Integer.MIN_VALUE when there are no link levels.
    int level = Integer.MIN_VALUE;
    for (int i = 0; i < linkHierarchyLevel.length; i++) {
      if (level < linkHierarchyLevel[i]) {
        level = linkHierarchyLevel[i];
      }
    }

    return level;
  }

  /**
   * Returns a fixed view name that does not depend on the metadata.
   */
  public String getMetadataViewName() {
    return "USER_SDO_NETWORK_METADATA";
  }

  public void findHierarchyInfo() throws NetworkDataException {
    // Runs only for hierarchical networks.
    if (this.isHierarchical() == false)
      return;
    
    HashMap levelMap = null;

    HashMap nodeMap = getNodeMap();

    for (Iterator it = nodeMap.values().iterator(); it.hasNext();) {
      levelMap = (HashMap) it.next();
      
      for (Iterator it1 = levelMap.values().iterator(); it1.hasNext();) {
        Node node = (Node) it1.next();

        if (node == null)
          continue;

        // Turns stored parent IDs into object references. A parent ID not held here gives a null
        // parent, since _getNode returns null.
        Integer parentNodeID = ((NodeImpl)node).getParentNodeID();

        if (parentNodeID != null) {
          node.setParentNode(this._getNode(parentNodeID.intValue()));
          }
        }
      }

    HashMap linkMap = getLinkMap();

    for (Iterator it = linkMap.values().iterator(); it.hasNext();) {
      levelMap = (HashMap) it.next();
      
      for (Iterator it1 = levelMap.values().iterator(); it1.hasNext();) {
        Link link = (Link) it1.next();

        if (link == null)
          continue;

        // Same resolution for links, through _getLink.
        Integer parentLinkID = ((LinkImpl)link).getParentLinkID();

        if (parentLinkID != null) {
          link.setParentLink(this._getLink(parentLinkID.intValue()));
          }
        }
      }
  }
  
  /**
   * Re-establishes all object references once the maps are filled: each node and link gets this
   * network and its link or node info, and then paths, path-links and the hierarchy are resolved.
   */
  public void findNetworkInfo() throws NetworkDataException {
    HashMap levelMap = null;

    HashMap nodeMap = getNodeMap();

    for (Iterator it = nodeMap.values().iterator(); it.hasNext();) {
      levelMap = (HashMap) it.next();
      
      for (Iterator it1 = levelMap.values().iterator(); it1.hasNext();) {
        Node node = (Node) it1.next();

        if (node == null)
          continue;

        ((NodeImpl)node).setNetwork(this);
        ((NodeImpl)node).addLinkInfo();
      }
    }

    HashMap linkMap = getLinkMap();

    for (Iterator it = linkMap.values().iterator(); it.hasNext();) {
      levelMap = (HashMap) it.next();
      
      for (Iterator it1 = levelMap.values().iterator(); it1.hasNext();) {
        Link link = (Link) it1.next();

        if (link == null)
          continue;

        ((LinkImpl)link).setNetwork(this);
        ((LinkImpl)link).addNodeInfo();
      }
    }

    findPathInfo();
    findPathLinkInfo();
    findHierarchyInfo();
  }

  public void findPathInfo() throws NetworkDataException {
    Path[] paths = getPathArray();

    if (paths != null) {
      for (int i = 0; i < paths.length; i++) {
        ((PathImpl)paths[i]).findNetworkInfo(this);
      }
    }
  }

  public void findPathLinkInfo() {
  }
  
/**
   * Get the MBR of this network, or null if it is logical.
   */

     public MBR getMBR() {
       // A logical network has no box, so null comes back even if p_mbr is set.
       if (isLogical())
	 return null;
       else
	 return p_mbr;
     }

   public Set getNodesByPartitionID(int partitionID) {
	   // Collects the nodes in the partition plus every ancestor reached through parent links,
	   // whatever partition those ancestors are in.
	   HashSet nodes = new HashSet();
	   Iterator it = this.getNodes();
	   
	   while (it.hasNext()) {
		   Node node = (Node) it.next();
		   if (node.getPartitionID() == partitionID) {
			   nodes.add(node);
			   Node crntNode = node.getParentNode();
			   while (crntNode != null) {
				   nodes.add(crntNode);
				   crntNode = crntNode.getParentNode();
			   }
		   }
	   }
	   return nodes;
   }

   public Set getLinksByPartitionID(int partitionID) {
	   HashSet links = new HashSet();
	   Iterator it = this.getLinks();
	   
	   while (it.hasNext()) {
		   Link link = (Link) it.next();
		   
		   // A link counts when either end lies in the partition, so a link between partitions 2
		   // and 5 appears in both results; its parent chain is added too.
		   int startNodePartition = link.getStartNode().getPartitionID();
		   int endNodePartition = link.getEndNode().getPartitionID();
		   
		   if ((startNodePartition == partitionID) ||
			(endNodePartition == partitionID)) {
			   links.add(link);
			   Link crntLink = link.getParentLink();
			   while (crntLink != null) {
				   links.add(crntLink);
				   crntLink = crntLink.getParentLink();
			   }
		   }
	   }
	   return links;
   }

   public Set getNodesFromLinks(Set links) {
	   // Every start and end node of the given links, without duplicates; a null set gives an
	   // empty set.
	   Set nodes = new HashSet();
	   
	   if (links != null) {
		   Iterator it = links.iterator();
		   
		   while (it.hasNext()) {
			   Link link = (Link) it.next();
			   nodes.add(link.getStartNode());
			   nodes.add(link.getEndNode());
		   }
	   }
	   return nodes;
   }
	   
   public Set getLinksFromNodes(Set nodes) {
	   // Keeps each incident link whose other end is also in the set; a self-loop counts, because
	   // its other end is the node itself.
	   Set links = new HashSet();
	   
	   if (nodes != null) {
		   Iterator it = nodes.iterator();
		   
		   while (it.hasNext()) {
			   Node node = (Node) it.next();
			   Link[] connLinks = node.getIncidentLinks();
			   
			   for (int i = 0; i < connLinks.length; i++) {
				   Link crntLink = connLinks[i];
				   Node startNode = crntLink.getStartNode();
				   Node otherNode = null;
				   // the opposite endpoint of the link
				   if (startNode == node)
					   otherNode = crntLink.getEndNode();
				   else
					   otherNode = crntLink.getStartNode();
				   
				   if (nodes.contains(otherNode))
					   links.add(crntLink);
			   }
		   }
	   }
	   return links;
   }
   
   public Set getPathsByPartitionID(int partitionID) {
	   // Only the start node's partition decides whether a path is included.
	   Set paths = new HashSet();
	   Iterator pathIt = this.getPaths();
	   
	   while (pathIt.hasNext()) {
		   Path path = (Path) pathIt.next();
		   Node startNode = path.getStartNode();
		   if (startNode.getPartitionID() == partitionID)
			   paths.add(path);
	   }
	   return paths;
   }

   public Set getSubPathsByPartitionID(int partitionID) {
	   // A subpath is chosen by the partition of its reference path's start node.
	   Set subPaths = new HashSet();
	   Iterator subPathIt = this.getSubPaths();
	   
	   while (subPathIt.hasNext()) {
		   SubPath subPath = (SubPath) subPathIt.next();
		   Node startNode = subPath.getReferencePath().getStartNode();
		   if (startNode.getPartitionID() == partitionID)
			   subPaths.add(subPath);
	   }
	   return subPaths;
   }

   public Object getUserData() {
     return p_userData;
   }

   public void setUserData(Object data) {
     p_userData = data;
   }

   public boolean isPersistent() {
     return p_isPersistent;
   }

   public void setPersistentFlag(boolean flag) {
     p_isPersistent = flag;
   }

   private void computeMBR(MDPoint mdPoint) {
     // When the point passes p_mbr.contains with tolerance -0.00001, the box is kept; a null point
     // or a null box always forces a rebuild from every node point. On a logical network, or one
     // with no nodes, p_mbr is left as it was.
     if (p_mbr != null && mdPoint != null)
       if (p_mbr.contains(mdPoint, -0.00001))
         return;

     Node[] nodes = getNodeArray();

     if (isSpatial() && nodes != null) {
       p_mbr = null;
       for (int i = 0; i < nodes.length; i++) {
         MDPoint nodePoint = nodes[i].getMDPoint();
         if (nodePoint != null) {
           if (p_mbr == null) {
             p_mbr = new MBRImpl(nodePoint);
           }
           else {
             // A point already inside the box does not extend it.
             if (!p_mbr.contains(nodePoint, -0.00001))
               p_mbr = ((MBRImpl)p_mbr).extend(nodePoint);
           }
         }
       }
     }
   }

  public void setCategory(int category) {
    if (p_metadata != null) {
      p_metadata.setCategory(category);
    }
  }

  public boolean hasNodeCost() {
    // True exactly when the metadata names a node cost column.
    if (getNodeCostColumn() == null)
      return false;
    else
      return true;
  }

  public void setPathSeqNoFlag(boolean hasPathSeqNo) {
    p_hasPathSeqNo = hasPathSeqNo;
  }

  public boolean hasPathSeqNo() {
    return p_hasPathSeqNo;
  }

  public boolean isModified() {
    // True while the cache holds any pending entries.
    if (p_cache == null || p_cache.size() == 0)
      return false;
    else
      return true;
  }

  private boolean containsNode(Node n) {
    // Searches every level for the node's ID, so the level the node claims does not matter.
    Collection values = p_nodeMap.values();
    Integer ID = n.getID();

    for (Iterator it=values.iterator(); it.hasNext();) {
      HashMap levelMap = (HashMap)it.next();
      if (levelMap != null && levelMap.get(ID) != null) {
	return true;
      }
    }

    return false;
  }

  private boolean containsLink(Link l) {
    Collection values = p_linkMap.values();
    Integer ID = l.getID();

    for (Iterator it=values.iterator(); it.hasNext();) {
      HashMap levelMap = (HashMap)it.next();
      if (levelMap != null && levelMap.get(ID) != null) {
	return true;
      }
    }

    return false;
  }
  
  public boolean isPartition() {
    return p_isPartition;
  }

  public boolean isPartitioned() {
    return (p_noOfPartitions > 1);
  }
    
	
  public Object clone() {
    // The result of super.clone() is discarded. The copy is a new NetworkImpl that shares this
    // metadata object and is filled with fresh NodeImpl, LinkImpl and PathImpl copies.
    try {
      super.clone();
    } catch (Exception exp) {
      exp.printStackTrace();
    }

    Network network = new NetworkImpl(getMetadata());

    // The string index is enabled on the copy before any element is added, so each add goes
    // through the string-ID checks; only the node, link and path generators are passed.
    if (p_hasStringID) {
      try {
      	  network.setStringIDIndex(p_nodeStringID,
				   p_linkStringID, p_pathStringID);
      } catch(Exception exp) {
      	  exp.printStackTrace();
      }
    }
    // Clone Node objects

    for (Iterator it = getNodes(); it.hasNext(); ) {
      Node node = (Node)it.next();
      // A failed add is printed and that element is skipped, so the copy can be smaller than the
      // original.
      try {
	network.addNode(new NodeImpl(node));

      } catch (Exception exp) {
        exp.printStackTrace();
      }
    }

    // Clone Link objects

    for (Iterator it = getLinks(); it.hasNext(); ) {
      Link link = (Link)it.next();

      try {
	network.addLink(new LinkImpl(link, network));
      } catch (Exception exp) {
        exp.printStackTrace();
      }
    }

    // Clone the Path object

    for (Iterator it = getPaths(); it.hasNext(); ) {
      Path path = (Path)it.next();

      try {
	network.addPath(new PathImpl(path, network));
      } catch (Exception exp) {
	exp.printStackTrace();
      }
    }

    // The user-data reference is shared with the copy.
    network.setUserData(p_userData);
    
    return network;
  }

  public Network intersectNetwork(Network network) throws NetworkDataException {
    // A null argument gives null; a network that differs under isSameNetwork throws.
    if (network == null) return null;
    if (this.isSameNetwork(network) == false)
      throw new NetworkDataException(
            "Operation not supported on different networks!");

    Network networkA = null;
    Network networkB = null;

    // networkB is the one with fewer nodes, or this network on a tie. Each of its elements is
    // copied when networkA holds the same ID: with 100 nodes here and 20 there, the 20 are checked
    // against this network.
    if (getNoOfNodes() > network.getNoOfNodes()) {
      networkA = this;
      networkB = network;
    }
    else {
      networkA = network;
      networkB = this;
    }

    Network hybrid = new NetworkImpl(getMetadata());

    // A failure while enabling the string index is swallowed, leaving the result without string
    // IDs.
    try {
    	if (p_hasStringID)
      		hybrid.setStringIDIndex(p_nodeStringID,
	      			p_linkStringID, p_pathStringID);
    } catch(Exception exp) {
    }

    // Extract nodes

    for (Iterator it = networkB.getNodes(); it.hasNext(); ) {
      Node refNode = (Node)it.next();

      // networkA is cast to NetworkImpl to reach _getNode; exceptions from the adds propagate to
      // the caller.
      if (((NetworkImpl)networkA)._getNode(refNode.getID()) != null)  {
        hybrid.addNode(new NodeImpl(refNode));
      }
    }

    // Extract links

    for (Iterator it = networkB.getLinks(); it.hasNext(); ) {
      Link refLink = (Link)it.next();

      if (((NetworkImpl)networkA)._getLink(refLink.getID()) != null)  {
        hybrid.addLink(new LinkImpl(refLink, hybrid));
      }
    }

    // Clone Path objects

    for (Iterator it = networkB.getPaths(); it.hasNext(); ) {
      Path refPath = (Path)it.next();

      if (((NetworkImpl)networkA)._getPath(refPath.getID()) != null)  {
        hybrid.addPath(new PathImpl(refPath, hybrid));
      }
    }

    return hybrid;
  }

  public int getNetworkID() {
    return p_metadata.getNetworkID();
  }

  public void createStringIDIndex(NDMStringID nodeStringID , NDMStringID linkStringID)
    throws NetworkDataException {
    createStringIDIndex(nodeStringID, linkStringID, null, null);
  }

  public void createStringIDIndex(NDMStringID nodeStringID , NDMStringID linkStringID, NDMStringID pathStringID)
    throws NetworkDataException {
    createStringIDIndex(nodeStringID, linkStringID, pathStringID, null);
  }


  public void createStringIDIndex(NDMStringID nodeStringID , NDMStringID linkStringID, NDMStringID pathStringID, NDMStringID subPathStringID)
    throws NetworkDataException {
    // Rebuilds all four string maps from the given generators without storing the generators or
    // setting p_hasStringID. Null string IDs are accepted as keys here.
    if (p_nodeStringIDMap != null) {
      p_nodeStringIDMap.clear();
    }
    else {
      p_nodeStringIDMap = new HashMap();
    }

    if (p_linkStringIDMap != null) {
      p_linkStringIDMap.clear();
    }
    else {
      p_linkStringIDMap = new HashMap();
    }

    if (p_pathStringIDMap != null) {
      p_pathStringIDMap.clear();
    }
    else {
      p_pathStringIDMap = new HashMap();
    }

    if (p_subPathStringIDMap != null) {
      p_subPathStringIDMap.clear();
    }
    else {
      p_subPathStringIDMap = new HashMap();
    }

    for (Iterator it = this.getNodes(); it.hasNext(); ) {
      Node node = (Node) it.next();
      String stringID = node.getName();

      if (nodeStringID != null)
        stringID =  nodeStringID.getStringID(node);

      // A duplicate node string throws with the node map partly filled.
      if (p_nodeStringIDMap.containsKey(stringID)) {
	throw new NetworkDataException("Node: ["+stringID+"] already exists!");
      }
      p_nodeStringIDMap.put(stringID, node.getID());
    }

    for (Iterator it = this.getLinks(); it.hasNext(); ) {
      Link link = (Link) it.next();
      String stringID = link.getName();

      if (linkStringID != null)
        stringID =  linkStringID.getStringID(link);

      if (p_linkStringIDMap.containsKey(stringID)) {
	// A duplicate among the links clears the node map before throwing; each later kind likewise
	// clears every map built before it.
	p_nodeStringIDMap.clear();
	throw new NetworkDataException("Link: ["+stringID+"] already exists!");
      }
      p_linkStringIDMap.put(stringID, link.getID());
    }

    for (Iterator it = this.getPaths(); it.hasNext(); ) {
      Path path = (Path)it.next();
      String stringID = path.getName();

      if (pathStringID != null)
        stringID =  pathStringID.getStringID(path);

      if (p_pathStringIDMap.containsKey(stringID)) {
	p_nodeStringIDMap.clear();
	p_linkStringIDMap.clear();
	throw new NetworkDataException("Path: ["+stringID+"] already exists!");
      }
      p_pathStringIDMap.put(stringID, path.getID());
    }

    for (Iterator it = this.getSubPaths(); it.hasNext(); ) {
      SubPath path = (SubPath)it.next();
      String stringID = path.getName();

      if (subPathStringID != null)
        stringID =  subPathStringID.getStringID(path);

      if (p_subPathStringIDMap.containsKey(stringID)) {
	p_nodeStringIDMap.clear();
	p_linkStringIDMap.clear();
	p_pathStringIDMap.clear();
	throw new NetworkDataException("SubPath: ["+stringID+"] already exists!");
      }
      p_subPathStringIDMap.put(stringID, path.getID());
    }
  }

  public void setStringIDIndex(NDMStringID nodeStringID , NDMStringID linkStringID, NDMStringID pathStringID)
    throws NetworkDataException {
    setStringIDIndex(nodeStringID, linkStringID, pathStringID, null);
  }

  public void setStringIDIndex(NDMStringID nodeStringID , NDMStringID linkStringID, NDMStringID pathStringID, NDMStringID subPathStringID)
    throws NetworkDataException {

    // Stores the generators, enables string lookups, and clears and rebuilds every string map. If
    // the rebuild throws, the flag stays true and the maps are left partly filled.
    p_nodeStringID = nodeStringID;
    p_linkStringID = linkStringID;
    p_pathStringID = pathStringID;
    p_subPathStringID = subPathStringID;
    p_hasStringID = true;

    // Clear StringIDMap
    p_nodeStringIDMap.clear();
    p_linkStringIDMap.clear();
    p_pathStringIDMap.clear();
    p_subPathStringIDMap.clear();

    buildStringIDIndex();
  }

  public void setStringIDIndex()
    throws NetworkDataException {

    // With no generators, every key is the element's getName().
    setStringIDIndex(null, null, null, null);
  }

  /**
   * Unlike createStringIDIndex, this rejects null string IDs, naming the element's ID in the
   * message.
   */
  private void buildStringIDIndex() throws NetworkDataException {

    String stringID = null;

    for (Iterator it = this.getNodes(); it.hasNext(); ) {
      Node node = (Node) it.next();
      stringID = node.getName();

      if (p_nodeStringID != null)
        stringID =  p_nodeStringID.getStringID(node);
      if (stringID == null) {
        throw new NetworkDataException("Node:["+node.getID()+"] has null String ID!");
      }
      else {
        if (p_nodeStringIDMap.containsKey(stringID)) {
          throw new NetworkDataException("Node:["+node.getID()+":"+stringID+"] already exists!");
        }
        else {
	  p_nodeStringIDMap.put(stringID, node.getID());
        }
      }

    }

    for (Iterator it = this.getLinks(); it.hasNext(); ) {
      Link link = (Link) it.next();
      stringID = link.getName();

      if (p_linkStringID != null)
        stringID =  p_linkStringID.getStringID(link);
      if (stringID == null) {
        throw new NetworkDataException("Link:["+link.getID()+"] has null String ID!");
      }
      else {
        if (p_linkStringIDMap.containsKey(stringID)) {
          throw new NetworkDataException("Link:["+link.getID()+":"+stringID+"] already exists!");
        }
        else {
	  p_linkStringIDMap.put(stringID, link.getID());
        }
      }

    }

    for (Iterator it = this.getPaths(); it.hasNext(); ) {
      Path path = (Path) it.next();
      stringID = path.getName();

      if (p_pathStringID != null)
        stringID =  p_pathStringID.getStringID(path);
      if (stringID == null) {
        throw new NetworkDataException("Path:["+path.getID()+"] has null String ID!");
      }
      else {
        if (p_pathStringIDMap.containsKey(stringID)) {
          throw new NetworkDataException("Path:["+path.getID()+":"+stringID+"] already exists!");
        }
        else {
	  p_pathStringIDMap.put(stringID, path.getID());
        }
      }

    }

    for (Iterator it = this.getSubPaths(); it.hasNext(); ) {
      SubPath path = (SubPath) it.next();
      stringID = path.getName();

      if (p_subPathStringID != null)
        stringID =  p_subPathStringID.getStringID(path);
      if (stringID == null) {
        throw new NetworkDataException("SubPath:["+path.getID()+"] has null String ID!");
      }
      else {
        if (p_subPathStringIDMap.containsKey(stringID)) {
          throw new NetworkDataException("SubPath:["+path.getID()+":"+stringID+"] already exists!");
        }
        else {
	  p_subPathStringIDMap.put(stringID, path.getID());
        }
      }

    }
  }

  public boolean hasStringID() {
    return p_hasStringID;
  }

  /**
   * Null when string IDs are off. Otherwise the key is computed the same way as the index keys,
   * and any other element type gives null.
   */
  public String getStringID(Object element) {
    if (this.hasStringID() == false)
      return null;

    String stringID = null;

    if (element instanceof Node) {
      Node node = (Node)element;
      stringID = node.getName();

      if (p_nodeStringID != null)
        stringID =  p_nodeStringID.getStringID(node);
    }
    else if (element instanceof Link) {
      Link link = (Link)element;
      stringID = link.getName();

      if (p_linkStringID != null)
        stringID =  p_linkStringID.getStringID(link);
    }
    else if (element instanceof Path) {
      Path path = (Path)element;
      stringID = path.getName();

      if (p_pathStringID != null)
        stringID =  p_pathStringID.getStringID(path);
    }
    else if (element instanceof SubPath) {
      SubPath path = (SubPath)element;
      stringID = path.getName();

      if (p_subPathStringID != null)
        stringID =  p_subPathStringID.getStringID(path);
    }

    return stringID;
  }

  public void updateStringID(Object element, String prevStringID) {
    if (this.hasStringID() == false)
      return;

    // A null previous key leaves the index unchanged.
    if (prevStringID == null) // prevStringID should not be null
      return;

    String stringID = null;

    if (element instanceof Node) {
      Node node = (Node)element;
      stringID = node.getName();

      if (p_nodeStringID != null)
        stringID =  p_nodeStringID.getStringID(node);

      // remove the old stringID first
      p_nodeStringIDMap.remove(prevStringID);
      // The new key replaces prevStringID and overwrites any entry already stored under the same
      // string.
      p_nodeStringIDMap.put(stringID, node.getID());
    }
    else if (element instanceof Link) {
      Link link = (Link)element;
      stringID = link.getName();

      if (p_linkStringID != null)
        stringID =  p_linkStringID.getStringID(link);

      // remove the old stringID first
      p_linkStringIDMap.remove(prevStringID);
      p_linkStringIDMap.put(stringID, link.getID());
    }
    else if (element instanceof Path) {
      Path path = (Path)element;
      stringID = path.getName();

      if (p_pathStringID != null)
        stringID =  p_pathStringID.getStringID(path);

      // remove the old stringID first
      p_pathStringIDMap.remove(prevStringID);
      p_pathStringIDMap.put(stringID, path.getID());
    }
    else if (element instanceof SubPath) {
      SubPath path = (SubPath)element;
      stringID = path.getName();

      if (p_subPathStringID != null)
        stringID =  p_subPathStringID.getStringID(path);

      // remove the old stringID first
      p_subPathStringIDMap.remove(prevStringID);
      p_subPathStringIDMap.put(stringID, path.getID());
    }
  }

  public void modifyMBR(MDPoint oldPoint, MDPoint newPoint) {
    if (this == null) return;

    if (isLogical())
        return;

    // computeMBR either keeps the box, when the old point passes its containment test, or rebuilds
    // it from the nodes; the box is then extended to include newPoint.
    computeMBR(oldPoint);
    p_mbr = ((MBRImpl)p_mbr).extend(newPoint);
    return;
  }

  public boolean isSimple() {
    // Without metadata the network counts as simple. Otherwise the metadata must say simple, and
    // this network must not be a partition.
    if (p_metadata == null)
      return true;
    else {
      return (p_metadata.isSimple() &&
        (isPartition() == false));
    }
  }

  public void setNodePartitionColumn(String columnName) {
    if (p_metadata != null) {
      p_metadata.setNodePartitionColumn(columnName);
    }
  }
  
  public void setLinkPartitionColumn(String columnName) {
    if (p_metadata != null) {
      p_metadata.setLinkPartitionColumn(columnName);
    }
  }
  
  private boolean isSameNetwork(Network network) {
    if (network == null)
      return false;

    boolean result = false;
    NetworkMetadata metadata = network.getMetadata();

    // Names are compared ignoring case, and users are compared only when both are known, so
    // "roads" with an unknown user matches "ROADS" owned by anyone.
    if (p_metadata.getUser() == null || metadata.getUser() == null)
        result = this.getName().equalsIgnoreCase(metadata.getName());
    else {
        result = (p_metadata.getUser().equalsIgnoreCase(metadata.getUser()) &&
            this.getName().equalsIgnoreCase(metadata.getName()));

    }

    return result;
  }

  public void setType(String type) {
    p_metadata.setType(type);
  }

  public boolean isReadOnly() {
    return p_isReadOnly;
  }

  public void setReadOnly(boolean flag) {
    p_isReadOnly = flag;
  }

  public void advanceMaxNodeID(int advance) {
    // Raises the max so that the next generated IDs skip a range: advancing by 50 from 10 makes
    // the next generated node ID 61.
    p_maxNodeID += advance;
  }

  public void advanceMaxLinkID(int advance) {
    p_maxLinkID += advance;
  }

  public void advanceMaxPathID(int advance) {
    p_maxPathID += advance;
  }

  public void advanceMaxSubPathID(int advance) {
    p_maxSubPathID += advance;
  }

  public void setTemporaryCachingEnabled(boolean enabled) {
    p_tempCachingEnabled = enabled;
  }

  public void clearTemporaryCache() {
    // Clears only while temporary caching is enabled; turning caching off first leaves the maps
    // filled.
    if (p_tempCachingEnabled) {
      if (p_tempNodeMap != null)
        p_tempNodeMap.clear();

      if (p_tempLinkMap != null)
        p_tempLinkMap.clear();

      if (p_tempPathMap != null)
        p_tempPathMap.clear();

      if (p_tempSubPathMap != null)
        p_tempSubPathMap.clear();
    }
  }

  public void addTemporatoryElement(Object element) {
    // Each element is stored by ID in the matching temporary map. A later element with the same ID
    // replaces the earlier one, and other types are ignored.
    if (element != null) {
      if (element instanceof Node) {
	    Node node = (Node)element;
        p_tempNodeMap.put(node.getID(), node);
      }
      else if (element instanceof Link) {
	    Link link = (Link)element;
        p_tempLinkMap.put(link.getID(), link);
      }
      else if (element instanceof Path) {
	    Path path = (Path)element;
        p_tempPathMap.put(path.getID(), path);
      }
      else if (element instanceof SubPath) {
	    SubPath path = (SubPath)element;
        p_tempSubPathMap.put(path.getID(), path);
      }
    }
  }

  public boolean isTemporaryCachingEnabled() {
    return p_tempCachingEnabled;
  }

  private Node _getNode(int nodeID) {
    if (p_nodeMap == null)
      return null;

    // Levels are searched in key-set order, and the first level holding the ID wins.
    int[] nodeHierarchyLevel = this.getNodeHierarchyLevelArray();

    for (int i = 0; i < nodeHierarchyLevel.length; i++) {
      HashMap levelMap = this.getNodeMap(nodeHierarchyLevel[i]);

      if (levelMap != null && levelMap.containsKey(nodeID)) {
          return (Node)levelMap.get(nodeID);
      }
    }
    return null;
  }

  private Link _getLink(int linkID) {
    if (p_linkMap == null)
      return null;

    int[] linkHierarchyLevel = this.getLinkHierarchyLevelArray();

    for (int i = 0; i < linkHierarchyLevel.length; i++) {
      HashMap levelMap = this.getLinkMap(linkHierarchyLevel[i]);

      if (levelMap != null && levelMap.containsKey(linkID)) {
          return (Link)levelMap.get(linkID);
      }
    }

    return null;
  }

  private Path _getPath(int pathID) {
    Path result = null;

    // With temporary caching on and no path map, null comes back without checking the temporary
    // map. Otherwise the main map is checked first and the temporary map only on a miss.
    if (p_tempCachingEnabled && p_pathMap == null) 
      return null;

    if (p_pathMap != null) 
      result = (Path)p_pathMap.get(pathID);

    // fall back to the temporary cache
   if (result == null && p_tempCachingEnabled) {
      if (p_tempPathMap != null)
        result = (Path)p_tempPathMap.get(pathID);

      if (result == null)
        return null;
    }

    return result;
  }

  private SubPath _getSubPath(int subPathID) {
    SubPath result = null;

    // Same lookup order as _getPath: the main subpath map first, then the temporary map only while
    // caching is enabled.
    if (p_tempCachingEnabled && p_subPathMap == null)
      return null;

    if (p_subPathMap != null) 
      result = (SubPath)p_subPathMap.get(subPathID);

    // fall back to the temporary cache
   if (result == null && p_tempCachingEnabled) {
      if (p_tempSubPathMap != null)
        result = (SubPath)p_tempSubPathMap.get(subPathID);

      if (result == null)
        return null;
    }

    return result;
  }

  private Node _getNode(String nodeStringID) {
    if (this.hasStringID() == false) {
      return null;
    }

    if (this.p_nodeStringIDMap == null)
      return null;

    // A two-step lookup: string to Integer ID, then the ID through _getNode.
    Integer nodeID = (Integer)(this.p_nodeStringIDMap.get(nodeStringID));
    if (nodeID == null) {
        return null;
      }
    else {
        return _getNode(nodeID.intValue());
    }
  }

  private Link _getLink(String linkStringID) {
    if (this.hasStringID() == false)
      return null;

    if (this.p_linkStringIDMap == null)
      return null;

    Integer linkID = (Integer)(this.p_linkStringIDMap.get(linkStringID));
    if (linkID == null) {
        return null;
    }
    else {
        return _getLink(linkID.intValue());
    }
  }

  private Path _getPath(String pathStringID) {
    if (this.hasStringID() == false)
      return null;

    if (this.p_pathStringIDMap == null)
      return null;

    Integer pathID = (Integer)(this.p_pathStringIDMap.get(pathStringID));
    if (pathID == null) {
        return null;
    }
    else {
        return _getPath(pathID.intValue());      
    }
  }

  private SubPath _getSubPath(String subPathStringID) {
    if (this.hasStringID() == false)
      return null;

    if (this.p_subPathStringIDMap == null)
      return null;

    Integer subPathID = (Integer)(this.p_subPathStringIDMap.get(subPathStringID));
    if (subPathID == null) {
        return null;
    }
    else {
        return _getSubPath(subPathID.intValue());      
    }
  }

	public boolean containsNode(int nodeID) {
		if (_getNode(nodeID) == null)
			return false;
		else
			return true;
	}

	public boolean containsLink(int linkID) {
		if (_getLink(linkID) == null)
			return false;
		else
			return true;
	}

	public boolean containsPath(int pathID) {
		// Also finds paths held only in the temporary path map while temporary caching is enabled.
		if (_getPath(pathID) == null)
			return false;
		else
			return true;
	}

	public boolean containsSubPath(int subPathID) {
		if (_getSubPath(subPathID) == null)
			return false;
		else
			return true;
	}

	public boolean containsNode(String nodeStringID) {
		if (_getNode(nodeStringID) == null)
			return false;
		else
			return true;
	}

	public boolean containsLink(String linkStringID) {
		if (_getLink(linkStringID) == null)
			return false;
		else
			return true;
	}

	public boolean containsPath(String pathStringID) {
		if (_getPath(pathStringID) == null)
			return false;
		else
			return true;
	}

	public boolean containsSubPath(String subPathStringID) {
		if (_getSubPath(subPathStringID) == null)
			return false;
		else
			return true;
	}	
	
	public void setPartitionTableName(String tabName){
		if (p_metadata !=null){
			p_metadata.setPartitionTableName(tabName);
		}
	}
	
	public void setNodeDurationColumn(String colName){
		if (p_metadata !=null){
			p_metadata.setNodeDurationColumn(colName);
		}
	}
	
	public void setLinkDurationColumn(String colName){
		if (p_metadata !=null){
			p_metadata.setLinkDurationColumn(colName);
		}
	}

	public String getNodeDurationColumn(){
		if (p_metadata == null){
			return null;
		}
		else
			return p_metadata.getNodeDurationColumn();
	}
	
	public String getLinkDurationColumn(){
		if (p_metadata == null){
			return null;
		}
		else
			return p_metadata.getLinkDurationColumn();
	}
	
	/**
	 * Checks that every node, link and path, and the elements they refer to, point at the same
	 * network. Each mismatch appends a tag carrying the element's ID, and an empty buffer yields
	 * the OK message.
	 */
	public String validateReference() {
		StringBuffer sb = new StringBuffer();

		for (Iterator it = this.getNodes(); it.hasNext();) {
		  Node n = (Node)it.next();
		  Link[] incidentLinks = n.getIncidentLinks();
		  Node[] cnodes = n.getChildNodeArray();
		  Node pnode = n.getParentNode();

          if (n.getNetwork() != this)
			sb.append("(Node:"+n.getID()+" Node-Network Ref. ?) ");
		  
		  if (incidentLinks != null) {
			for (int i = 0; i < incidentLinks.length; i++) {
				if (n.getNetwork() != incidentLinks[i].getNetwork())
					sb.append("(Node:"+n.getID()+" Node-Link Ref. ?) ");
			}
		  }
		  
		  if (cnodes != null) {
			for (int i = 0; i < cnodes.length; i++) {
				if (n.getNetwork() != cnodes[i].getNetwork())
					sb.append("(Node:"+n.getID()+" Node-Child Node Ref. ?) ");
			}
		  }
		  
		  if (pnode != null)
             if (n.getNetwork() != pnode.getNetwork())
			  sb.append("(Node:"+n.getID()+" Node-Parent Node Ref. ?) ");
        }

		for (Iterator it = this.getLinks(); it.hasNext();) {
		  Link l = (Link)it.next();
		  Node startNode = l.getStartNode();
		  Node endNode = l.getEndNode();
		  Link[] clinks = l.getChildLinkArray();
		  Link plink = l.getParentLink();

          if ((l.getNetwork() != this))
			sb.append("(Link:"+l.getID()+" Link-Network Ref. ?) ");

		  // A link must share its network with both of its end nodes.
		  if  ((l.getNetwork() != startNode.getNetwork()) ||
			   (l.getNetwork() != endNode.getNetwork()))
			sb.append("(Link:"+l.getID()+" Link-Node Ref. ?) ");

		  if (clinks != null) {
			for (int i = 0; i < clinks.length; i++) {
			    if (l.getNetwork() != clinks[i].getNetwork())
					sb.append("(Link:"+l.getID()+" Link-Child Link Ref. ?) ");
			}
		  }
		  
		  if (plink != null)
			if (l.getNetwork() != plink.getNetwork())
				sb.append("(Link:"+l.getID()+" Link-Parent Link Ref. ?) ");
		}

		for (Iterator it = this.getPaths(); it.hasNext();) {
		  Path p = (Path)it.next();
		  Node startNode = p.getStartNode();
		  Node endNode = p.getEndNode();
		  Link[] links = p.getLinkArray();

		  if  ((p.getNetwork() != this))
			sb.append("(Path:"+p.getID()+" Path-Path Ref. ?) ");

		  if  ((p.getNetwork() != startNode.getNetwork()) ||
			   (p.getNetwork() != endNode.getNetwork()))
			sb.append("(Path:"+p.getID()+" Path-Node Ref. ?) ");

		  // Each link of the path must share the path's network.
		  for (int i = 0; i < links.length; i++) {
			if  (p.getNetwork() != links[i].getNetwork())
			  sb.append("(Path:"+p.getID()+" Path-Link Ref. ?) ");
		  }
		}


		if (sb.length() == 0)
		  return ("Network: "+getName() + " ->  Reference OK!");
		else
		  return ("Network: "+getName() + " -> " + sb.toString());
	}


  public void setUserData(String key, Object data) {
	// The keyed map is created on the first call.
	if (p_data == null)
		p_data = new HashMap();
	
	p_data.put(key, data);
  }

  public Object getUserData(String key) {
	if (p_data == null)
		return null;
	else
		return p_data.get(key);
  }

  // RTree APIs
  // Calculate the MBR for a given object
  private double[][] computeRTreeMBR(Object obj) {
	// Returns {{minX, maxX}, {minY, maxY}} built from the first two ordinates. Null comes back for
	// null input, unsupported types, a node without a point, or a link with no geometry and a
	// missing end point.
	if (obj == null)
		return null;

  	if (obj instanceof Node) {
	    Node n = (Node) obj;

	    if (obj == null) {
	    	return null;
	    }
	    MDPoint mdPoint = n.getMDPoint();
	
	    if (mdPoint == null) {
	    	return null;
	    }
	    double x = mdPoint.getOrd(0);
	    double y = mdPoint.getOrd(1);
	    // A node's box has zero size: the point (4, 9) gives {{4, 4}, {9, 9}}.
	    double[][] mbr =
	    	{
	    		{x, x}, {y, y}
	    	};
	    	return mbr;
      } else if (obj instanceof Link) {
		Link l = (Link) obj;
		
		JGeometry geom = l.getGeometry();
		
		if (geom == null) {
			MDPoint mdPointStart = l.getStartNode().getMDPoint();
			MDPoint mdPointEnd = l.getEndNode().getMDPoint();
			
			if ((mdPointStart != null) && (mdPointEnd != null)) {
				double xStart = mdPointStart.getOrd(0);
				double yStart = mdPointStart.getOrd(1);
				double xEnd = mdPointEnd.getOrd(0);
				double yEnd = mdPointEnd.getOrd(1);
		
				// Without geometry, a link's box spans its two end points: ends (1, 5) and (3, 2)
				// give {{1, 3}, {2, 5}}.
				double[][] mbr =
					{
						{Math.min(xStart, xEnd), Math.max(xStart, xEnd)},
						{Math.min(yStart, yEnd), Math.max(yStart, yEnd)}
					};
				
				return mbr;
			}
			else {
				return null;
			}
		}
		else{
			// Ordinates are read one point at a time, stepping by the dimension count and using
			// only x and y: the 3-D ordinates [0, 0, 5, 4, 2, 7] give points (0, 0) and (4, 2) and
			// the box {{0, 4}, {0, 2}}.
			double[] coordinates = geom.getOrdinatesArray();
			int coordinatesPerPoint = geom.getDimensions();
			int numberOfPoints = coordinates.length/coordinatesPerPoint;
			int index = 0;
			double minX = Double.POSITIVE_INFINITY;
			double minY = Double.POSITIVE_INFINITY;
			double maxX = Double.NEGATIVE_INFINITY;
			double maxY = Double.NEGATIVE_INFINITY;

			for (int i_pt = 0; i_pt < numberOfPoints; i_pt++) {
				index = coordinatesPerPoint * i_pt;
				double x = coordinates[index];
				double y = coordinates[index + 1];
				minX = Math.min(minX, x);
				minY = Math.min(minY, y);
				maxX = Math.max(maxX, x);
				maxY = Math.max(maxY, y);
			}

			double[][] mbr =
				{
					{minX, maxX},
					{minY, maxY}
				};
			
			return mbr;
		
		}
	}
	else if (obj instanceof JGeometry) {
		JGeometry geom = (JGeometry)obj;
		// The same ordinate scan, for a bare JGeometry.
		double[] coordinates = geom.getOrdinatesArray();
		int coordinatesPerPoint = geom.getDimensions();
		int numberOfPoints = coordinates.length/coordinatesPerPoint;
		int index = 0;
		double minX = Double.POSITIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;

		for (int i_pt = 0; i_pt < numberOfPoints; i_pt++) {
			index = coordinatesPerPoint * i_pt;
			double x = coordinates[index];
			double y = coordinates[index + 1];
			minX = Math.min(minX, x);
			minY = Math.min(minY, y);
			maxX = Math.max(maxX, x);
			maxY = Math.max(maxY, y);
		}

		double[][] mbr =
			{
				{minX, maxX},
				{minY, maxY}
			};
		
		return mbr;
	}

	return null;
  }
  
  private double RTreeMBRArea(double[][] mbr) {
	if (mbr == null) {
		return 0;
	}

	// Width times height: {{0, 4}, {0, 2}} has area 8, and a null box counts as 0.
	return ((mbr[0][1] - mbr[0][0])*(mbr[1][1] - mbr[1][0]));
  }

  private double[][] RTreeMBRUnion(double[][] mbr1, double[][] mbr2) {
	// Takes the smaller minimum and the larger maximum on each axis: {{0, 4}, {0, 2}} and {{3, 6},
	// {1, 5}} give {{0, 6}, {0, 5}}.
	double minX = Math.min(mbr1[0][0], mbr2[0][0]);
	double maxX = Math.max(mbr1[0][1], mbr2[0][1]);
	double minY = Math.min(mbr1[1][0], mbr2[1][0]);
	double maxY = Math.max(mbr1[1][1], mbr2[1][1]);

	double[][] mbr =
		{
			{minX, maxX},
			{minY, maxY}
		};
		
	return mbr;
  }


  	//These methods below are specific to the RTree index
	
  	//add element to RTree index
    private void addRTreeMBR(Object obj, JGeometry geom) {
  	if ((obj == null) && (geom == null)) {
  		return;
  	}

  	// The box comes from geom, while obj is the payload stored under it; a null geom yields no box
  	// and therefore no entry.
  	double[][] mbr = computeRTreeMBR(geom);

  	// Insert rectangle into index
  	if (mbr != null){
  		p_rtree.addEntry(mbr, obj);
	}
  }

  private void addRTreeMBR(Object obj) {
	if (obj == null)
		return;
		
	// Nodes and links get their own computed box; other types are ignored.
	if (obj instanceof Node) {
		Node n = (Node) obj;
		double[][] mbr = computeRTreeMBR(n);

		// Insert rectangle into index

		if ((n != null) && (mbr != null)) {
			p_rtree.addEntry(mbr, n);	
		}
    }
	else if (obj instanceof Link) {
		Link l = (Link) obj;
		double[][] mbr = computeRTreeMBR(l);

		// Insert rectangle into index
  		if ((l != null) && (mbr != null)) { 
  			p_rtree.addEntry(mbr, l);
		}
	}
  }

  //delete element from RTree index
  private void deleteRTreeMBR(Object obj) {
	if (obj == null)
		return;

	if (obj instanceof Node) {
		Node n = (Node) obj;
		// removeEntry is given the box recomputed now, so this has to run while the element's
		// point or geometry still matches what it had when it was added.
		double[][] mbr = computeRTreeMBR(n);

		// Delete rectangle from index

		if ((n != null) && (mbr != null)) {
			p_rtree.removeEntry(mbr, n);	
		}
    }
	else if (obj instanceof Link) {
		Link l = (Link) obj;
		double[][] mbr = computeRTreeMBR(l);

		// Delete rectangle from index

		if ((l != null) && (mbr != null)) { 
			p_rtree.removeEntry(mbr, l);
		}
	}
  }

  //Update element in RTree index
  
  private void updateRTReeMBR(Object obj, JGeometry geom) {
  	// Removal uses the element's current box and re-insertion uses geom, so this must be called
  	// before the element's own coordinates change.
  	deleteRTreeMBR(obj);
	addRTreeMBR(obj,geom);
  }

  
  private void constructRTreeIndex() {
	// Logical networks get no RTree, and p_rtree stays null.
	if (this.isSpatial() == false) {
		return;
	}

	new NDMTimer();
	
	double[][] mbr = null;
	// The lists are sized for one box per node and link; elements without a box are skipped.
	int noOfEntries = getNoOfNodes() + getNoOfLinks();
	ArrayList alMBRs = new ArrayList(noOfEntries);
	ArrayList alObjs = new ArrayList(noOfEntries);


	// Create a RTreeIndex

	p_rtree = new RTree(2, 8, 1);

    // Add nodes
	
	for (Iterator it = this.getNodes(); it.hasNext();) {
      	Node n = (Node)it.next();
	
	    if (n != null) {
	        mbr = computeRTreeMBR(n);
			// Insert rectangle into index
  		    if (mbr != null) {
				alMBRs.add(mbr);
				alObjs.add(n);			
			}
		}
    }
	
	// Add links
	
	for (Iterator it = this.getLinks(); it.hasNext();) {
		Link l = (Link)it.next();

	    if (l != null) {
	        mbr = computeRTreeMBR(l);
			// Insert rectangle into index
  		    if (mbr != null) {
				alMBRs.add(mbr);
				alObjs.add(l);
			}
		}
	}

	// All boxes are packed in one call after both loops, not inserted one at a time. A failure is
	// rethrown as a RuntimeException that carries only the message.
	try {
		  // Pack the network objects into the index
		  p_rtree.packTree((double[][][])alMBRs.toArray(new double[0][][]), alObjs.toArray());
	} catch (Exception exp) {
		  throw new RuntimeException(exp.getMessage());
	}
  }


  //Get matches with the specified MBR
  private ArrayList getMatchesFromRTree(double[][] qMBR) {

    ArrayList list = null;
	int count = 10;

	// Gives null for an absent or empty tree, or for a null query.
	if ((p_rtree == null) || (p_rtree.getEntryCount() == 0))
			return null;

	if (qMBR == null)
		return null;


	// The result list's initial capacity is estimated from the query's share of the tree area plus
	// 5%, with a floor of 10: a 5 by 5 query in a 20 by 20 tree with 400 entries gives ceil(0.0625
	// × 400 × 1.05) = 27.
	double qArea = RTreeMBRArea(qMBR);
	double rtreeArea = RTreeMBRArea(p_rtree.getMBH());
	double percentArea = (qArea > rtreeArea) ? 1 :
		((rtreeArea == 0) ? 0 : (qArea/rtreeArea)); 
	int initialListSize = (int)Math.ceil(percentArea * p_rtree.getEntryCount() * 1.05);
	count = Math.max(initialListSize, count );
	list = new ArrayList(count);

	p_rtree.search(qMBR, list);
	
	return list;

  }

  //Get matches with the specified coordinates and tolerance
  private ArrayList getMatchesFromRTree(double xPos, double yPos, double tolerance) {
	
    // The query is a square of half-width tolerance centred on the given point.
    return getMatchesFromRTree(new double[][] {{xPos - tolerance, xPos + tolerance},{yPos - tolerance, yPos + tolerance}});
  }
 
  
  //Get node matches based on rtree index with the specified coordinates and tolerance
  private ArrayList getNodeMatchesFromRTree(double xPos, double yPos, double tolerance) {

    // Searches a square window of half-width tolerance, then drops every match that is not a Node.
    ArrayList list = getMatchesFromRTree(new double[][] {{xPos - tolerance,
							 xPos + tolerance},
							{yPos - tolerance,
							 yPos + tolerance}});
	
	if (list == null) {
		return list;
	}

	for (ListIterator li = list.listIterator(); li.hasNext();) {
		if (!(li.next() instanceof Node)) {
			li.remove();
		}
	}
	
	return list;
  }


  //Get link matches with the specified coordinates and tolerance
  private ArrayList getLinkMatchesFromRTree(double xPos, double yPos, double tolerance) {

    // Same window search, keeping only Link matches.
    ArrayList list = getMatchesFromRTree(new double[][] {{xPos - tolerance,
							  xPos + tolerance},
							 {yPos - tolerance,
							  yPos + tolerance}});

	if (list == null) {
		return list;
	}

	for (ListIterator li = list.listIterator(); li.hasNext();) {
		if (!(li.next() instanceof Link)) {
			li.remove();
		}
	}
	
	return list;
  }

  //Count the number of all RTree entries (should be equals to the number of nodes and links)
  private int getNoOfRTreeEntries() {
  	// 0 when no tree exists, as on logical networks.
  	if (p_rtree == null) {
		return 0;
	}

	return(p_rtree.getEntryCount());
  }

  //Width of the RTree's bounding box
  private double getNetworkRTreeWidth() {
  	// The x extent of the tree's bounding box, or 0.0 without a tree or a box.
  	if (p_rtree == null) {
		return 0.0;
	}

	double[][] mbr = p_rtree.getMBH();
	
	if (mbr == null) {
		return 0.0;
	}
	else {
		return(mbr[0][1] - mbr[0][0]);
	}
  }
  
  //Height of the RTree's bounding box
  private double getNetworkRTreeHeight() {
  	// The y extent of the tree's bounding box, or 0.0 without a tree or a box.
  	if (p_rtree == null) {
		return 0.0;
	}

	double[][] mbr = p_rtree.getMBH();
	
	if (mbr == null) {
		return 0.0;
	}
	else {
		return(mbr[1][1] - mbr[1][0]);
	}
  }
  
    
  //Obtain the closest node from the node array using an RTree index
  
  public Node[] nearestNode(double xPos, double yPos) {

  	//Only spatial networks with nodes are searched
	if ((this.isSpatial() == false) || (this.getNoOfNodes() == 0)) {
		return null;
	}
	
	// Determine tolerance based on the network size
 	double tolerance = Math.sqrt((getNetworkRTreeWidth() * getNetworkRTreeHeight())/getNoOfNodes());
	// The starting tolerance is the side of the average square per node: a 100 by 100 tree box
	// with 400 nodes gives sqrt(10000 / 400) = 5. Logical networks and networks without nodes
	// return null above.
	if (tolerance == 0) // one node, or all on a line: start from the distance to a node
		tolerance = getNodeArray()[0].distance(new MDPointImpl(xPos, yPos));
    
	// First get a list of candidates

	ArrayList list = getNodeMatchesFromRTree(xPos, yPos, tolerance);

    // The window grows by 25% per round until it holds at least one node, so from 5 it tries 6.25,
    // then 7.8125, and so on.
    while ((list == null) || (list.isEmpty())) {
		tolerance *= 1.25;
		list = getNodeMatchesFromRTree(xPos, yPos, tolerance);
	}

    // Create a container for the vertices, and store the current
    // smallest distance and number of nodes

    double distance = Double.MAX_VALUE;
    // The candidates are then ranked by exact distance to (xPos, yPos).
    Vector vNodes = new Vector();
	Node n = null;
	MDPoint mdPoint = new MDPointImpl(xPos, yPos);

	// Process the candidates

	for (Iterator it = list.iterator(); it.hasNext();) {
		n = (Node) it.next();
		double d = n.distance(mdPoint);

		// A strictly smaller distance restarts the list, and an equal one is added, so every node
		// tied for closest is returned.
		if (d < distance) {
			distance = d;
			vNodes.clear();
			vNodes.add(n);
		}
		else if (d == distance) {
			vNodes.add(n);
		}
	}

	if (vNodes.size() == 0) {
		return null;
	}
	else {
		return (Node[])vNodes.toArray(new Node[0]);
	}
  }
  
    
  //Obtain the closest link from the link array using an RTree index
  
  public Link[] nearestLink(double xPos, double yPos) {

  	//Only spatial networks with links are searched
	if ((this.isSpatial() == false) || (this.getNoOfLinks() == 0)) {
		// Logical networks and networks without links return null.
		return null;
	}
	
	// Determine tolerance based on the network size
 	double tolerance = Math.sqrt((getNetworkRTreeWidth() * getNetworkRTreeHeight())/getNoOfNodes());
	// The same starting tolerance as nearestNode, still divided by the node count.
	if (tolerance == 0) // all nodes on a line: start from the distance to a link's node
		tolerance = getLinkArray()[0].getStartNode().distance(new MDPointImpl(xPos, yPos));
    
	// First get a list of candidates

	ArrayList list = getLinkMatchesFromRTree(xPos, yPos, tolerance);

    // The window grows by 25% per round until it holds at least one link.
    while ((list == null) || (list.isEmpty())) {
		tolerance *= 1.25;
		list = getLinkMatchesFromRTree(xPos, yPos, tolerance);
	}

    // Create a container for the links, and store the current
    // smallest distance and number of links

    double distance = Double.MAX_VALUE;
    Vector vLinks = new Vector();
	Link l = null;

	// Process the candidates

	for (Iterator it = list.iterator(); it.hasNext();) {
		l = (Link) it.next();
		// A link without stored geometry gets one built by NetworkUtility.linkGeometry before its
		// distance is measured.
		JGeometry geometry = l.getGeometry();
		
		if (geometry == null) {
			geometry = NetworkUtility.linkGeometry(l);
		}
		
		// ptLinstringDistance receives a two-element array whose contents are not read afterwards
		// here.
		double[] location = new double[] {0.0, 0.0};
		double d = NetworkUtility.ptLinstringDistance(geometry, location, xPos, yPos);

		// A smaller distance restarts the list and an equal one is added, so every link tied for
		// closest is returned.
		if (d < distance) {
			distance = d;
			vLinks.clear();
			vLinks.add(l);
		}
		else if (d == distance) {
			vLinks.add(l);
		}
	}

	if (vLinks.size() == 0) {
		return null;
	}
	else {
		return (Link[])vLinks.toArray(new Link[0]);
	}
  }

  public boolean containsUserData() {
  	// The user-data column definitions below all live in the metadata; these methods only delegate
  	// to it.
  	return p_metadata.containsUserData();
  }
  
  public void addNodeData(String name, String type, int size)
  	throws NetworkDataException {
  	p_metadata.addNodeData(name, type, size);
  }
  
  public void addLinkData(String name, String type, int size)
  	throws NetworkDataException {
  	p_metadata.addLinkData(name, type, size);
  }
  
  public void addPathData(String name, String type, int size)
  	throws NetworkDataException {
  	p_metadata.addPathData(name, type, size);
  }
  
  public void addSubPathData(String name, String type, int size)
  	throws NetworkDataException {
  	p_metadata.addSubPathData(name, type, size);
  }

  public void deleteNodeData(String name) {
  	p_metadata.deleteNodeData(name);
  }
  
  public void deleteLinkData(String name) {
  	p_metadata.deleteLinkData(name);
  }
  
  public void deletePathData(String name) {
  	p_metadata.deletePathData(name);
  }
  
  public void deleteSubPathData(String name) {
  	p_metadata.deleteSubPathData(name);
  }
	
  public boolean isCachingEnabled() {
      // Only this flag is read and written here.
      return this.p_cachingEnabled;
  }
  
  public void enableCaching() {
      this.p_cachingEnabled = true;
  }
  
  public void disableCaching() {
      this.p_cachingEnabled = false;
  }
	
  public boolean isVersioned() {
	  return p_metadata.isVersioned();
  }
  	
  public void setLinkCostFunction(LinkCostFunction lcf)
  {
	  this.p_linkCostFunction = lcf;
  }

  public LinkCostFunction getLinkCostFunction()
  {
	return p_linkCostFunction;
  }
  
  public void setMaxNodeID(int p_maxNodeID) {
      // Only raises the max, and a smaller value is ignored: setMaxNodeID(5) leaves a max of 12
      // unchanged.
      if (p_maxNodeID > this.p_maxNodeID)
	  this.p_maxNodeID = p_maxNodeID;
  }
  
  public void setMaxLinkID(int p_maxLinkID) {
      if (p_maxLinkID > this.p_maxLinkID)
	  this.p_maxLinkID = p_maxLinkID;
  }
  
  public void setMaxPathID(int p_maxPathID) {
      if (p_maxPathID > this.p_maxPathID)
	  this.p_maxPathID = p_maxPathID;
  }
  
  public void setMaxSubPathID(int p_maxSubPathID) {
      if (p_maxSubPathID > this.p_maxSubPathID)
	  this.p_maxSubPathID = p_maxSubPathID;
  }
	
}
