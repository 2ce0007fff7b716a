/*
 * A network vertex that keeps its attributes and, in transient fields, its in and out links, child
 * nodes, network, parent and reference link. Links join through addInLink and addOutLink, which
 * skip repeats, and searches walk getNextLinks and getPrevLinks, which also cross links against
 * their stored direction when the network is undirected or the link bidirected. The parent is held
 * both as a reference and as a serializable id; after deserialization addLinkInfo has to run
 * before links and children are added back, because the transient lists come back null.
 */
package oracle.spatial.network;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import oracle.spatial.geometry.JGeometry;

/**
 * <code>NodeImpl</code> is a node with its in and out links. Its references to the network,
 * links, parent and child nodes are not serialized: the network rebuilds them
 * (addLinkInfo, then its links' addNodeInfo and the parent node ids).
 */
public class NodeImpl implements Node {

  private int     p_id;
  private String  p_name = null;
  private String  p_type = null;
  private boolean p_isActive = true;
  private boolean p_isTemporary = false;
  private int     p_hierarchyLevel;
  private int     p_partitionID = 0;
  private int     p_componentNo = 0;
  private double  p_cost = 0.0;
  private double  p_duration = 0.0;
  private MDPoint p_point;
  private JGeometry p_geometry = null;
  private Integer p_parentNodeID = null;
  private double  p_percentage = 0.0;  // position on the reference link

  /**
   * followLinks asks this network whether it is directed, so it has to be set before getNextLinks,
   * getPrevLinks or findLinks meets a link in the opposite list.
   */
  private transient Network   p_network = null;
  private transient ArrayList p_inLinks = new ArrayList();
  private transient ArrayList p_outLinks = new ArrayList();
  private transient Node      p_parentNode = null;
  private transient ArrayList p_childNodes = new ArrayList();
  private transient Link      p_referenceLink = null;

  /**
   * A node at hierarchy level 1.
   * @param point its point, null in a logical network
   */
  public NodeImpl(int id, MDPoint point) {
    this(id, point, 1);
  }

  public NodeImpl(int id, MDPoint point, int hierarchyLevel) {
    p_id = id;
    p_point = point;
    p_hierarchyLevel = hierarchyLevel;
  }

  /**
   * A copy of the node's id and attributes, without its links and network.
   */
  public NodeImpl(Node node) {
    this(node.getID(), node.getMDPoint(), node.getHierarchyLevel());
    p_name = node.getName();
    p_type = node.getType();
    p_isActive = node.isActive();
    p_isTemporary = node.isTemporary();
    p_partitionID = node.getPartitionID();
    p_componentNo = node.getComponentNo();
    p_cost = node.getCost();
    p_duration = node.getDuration();
    p_geometry = node.getGeometry();
    // The cast means the argument has to be a NodeImpl; only the parent id is copied, so the copy
    // has no parent reference, links or network until relinked.
    p_parentNodeID = ((NodeImpl)node).getParentNodeID();
  }

  public int getID() {
    return p_id;
  }

  public String getName() {
    return p_name;
  }

  public void setName(String name) {
    p_name = name;
  }

  public String getType() {
    return p_type;
  }

  public void setType(String type) {
    p_type = type;
  }

  public Network getNetwork() {
    return p_network;
  }

  public void setNetwork(Network network) {
    p_network = network;
  }

  public boolean isActive() {
    return p_isActive;
  }

  public boolean getState() {
    return p_isActive;
  }

  public void setState(boolean state) {
    p_isActive = state;
  }

  public boolean isTemporary() {
    return p_isTemporary;
  }

  public void makeTemporary() {
    p_isTemporary = true;
  }

  public int getHierarchyLevel() {
    return p_hierarchyLevel;
  }

  public void setHierarchyLevel(int hierarchyLevel) {
    p_hierarchyLevel = hierarchyLevel;
  }

  public int getPartitionID() {
    return p_partitionID;
  }

  public void setPartitionID(int partitionID) {
    p_partitionID = partitionID;
  }

  public int getComponentNo() {
    return p_componentNo;
  }

  public void setComponentNo(int componentNo) {
    p_componentNo = componentNo;
  }

  public double getCost() {
    return p_cost;
  }

  public double getDuration() {
    return p_duration;
  }

  public MDPoint getMDPoint() {
    return p_point;
  }

  public JGeometry getGeometry() {
    return p_geometry;
  }

  public void setGeometry(JGeometry geometry) {
    p_geometry = geometry;
  }

  public double distance(Node node) {
    return distance(node.getMDPoint());
  }

  public double distance(MDPoint point) {
    if (p_point == null || point == null)
      return Double.POSITIVE_INFINITY;
    // Only the first two ordinates count: points (0, 0) and (3, 4) are 5 apart.
    return Math.hypot(p_point.getOrd(0) - point.getOrd(0),
                      p_point.getOrd(1) - point.getOrd(1));
  }

  public Link[] getInLinks() {
    // A new array each call, so changing it leaves the node's list untouched.
    return (Link[])p_inLinks.toArray(new Link[0]);
  }

  public Link[] getOutLinks() {
    return (Link[])p_outLinks.toArray(new Link[0]);
  }

  /**
   * In links come first, then out links; a link held in both lists appears twice.
   */
  public Link[] getIncidentLinks() {
    ArrayList links = new ArrayList(p_inLinks);
    links.addAll(p_outLinks);
    return (Link[])links.toArray(new Link[0]);
  }

  /**
   * Copies the array as given, so repeats are kept, unlike addInLink.
   */
  public void setInLinks(Link[] links) {
    p_inLinks = new ArrayList(Arrays.asList(links));
  }

  public void setOutLinks(Link[] links) {
    p_outLinks = new ArrayList(Arrays.asList(links));
  }

  public void addInLink(Link link) {
    // The contains scan, by equals, keeps a link from being listed twice.
    if (!p_inLinks.contains(link))
      p_inLinks.add(link);
  }

  public void addOutLink(Link link) {
    if (!p_outLinks.contains(link))
      p_outLinks.add(link);
  }

  public void deleteInLink(Link link) {
    // Removes the first equal entry; an absent link is ignored.
    p_inLinks.remove(link);
  }

  public void deleteOutLink(Link link) {
    p_outLinks.remove(link);
  }

  /**
   * The links leaving this node: in a directed network its out links and bidirected in links,
   * in an undirected one all its links.
   */
  public Link[] getNextLinks() {
    return followLinks(p_outLinks, p_inLinks);
  }

  /**
   * The links entering this node: the mirror of getNextLinks.
   */
  public Link[] getPrevLinks() {
    return followLinks(p_inLinks, p_outLinks);
  }

  /**
   * Example: in a directed network with out links [a] and in links [b bidirected, c one way],
   * getNextLinks gives [a, b]; undirected, it gives [a, b, c].
   */
  private Link[] followLinks(ArrayList ways, ArrayList otherWays) {
    ArrayList links = new ArrayList(ways);
    for (int i = 0; i < otherWays.size(); i++) {
      Link link = (Link)otherWays.get(i);
      if (!p_network.isDirected() || link.isBidirected())
        links.add(link);
    }
    return (Link[])links.toArray(new Link[0]);
  }

  public Node[] getAdjacentNodeArray() {
    // The set drops repeated neighbours and keeps first-seen order, out-link ends before in-link
    // starts; it uses the stored links only, not the direction rules.
    LinkedHashSet nodes = new LinkedHashSet();
    for (int i = 0; i < p_outLinks.size(); i++)
      nodes.add(((Link)p_outLinks.get(i)).getEndNode());
    for (int i = 0; i < p_inLinks.size(); i++)
      nodes.add(((Link)p_inLinks.get(i)).getStartNode());
    return (Node[])nodes.toArray(new Node[0]);
  }

  public Link[] findLinks(Node node) {
    ArrayList links = new ArrayList();
    Link[] next = getNextLinks();
    for (int i = 0; i < next.length; i++) {
      // The neighbour is whichever end is not this node, since a link from the in list has this
      // node as its end.
      Node other = (next[i].getStartNode() == this) ? next[i].getEndNode() : next[i].getStartNode();
      if (other == node)
        links.add(next[i]);
    }
    // Null, not an empty array, when no link leads to the node.
    return links.isEmpty() ? null : (Link[])links.toArray(new Link[0]);
  }

  public Node getParentNode() {
    return p_parentNode;
  }

  public Integer getParentNodeID() {
    return p_parentNodeID;
  }

  /**
   * Also moves this node to the child nodes of its new parent.
   */
  public void setParentNode(Node parentNode) {
    // Leaving the old parent first keeps the node out of two child lists; setting the same parent
    // again removes and re-adds it once.
    if (p_parentNode != null)
      ((NodeImpl)p_parentNode).deleteChildNode(this);
    p_parentNode = parentNode;
    // The id mirrors the reference so the parent survives serialization.
    p_parentNodeID = (parentNode == null) ? null : parentNode.getID();
    if (parentNode != null)
      ((NodeImpl)parentNode).p_childNodes.add(this);
  }

  public Node[] getChildNodeArray() {
    return (Node[])p_childNodes.toArray(new Node[0]);
  }

  public void deleteChildNode(Node node) {
    p_childNodes.remove(node);
  }

  public void setReferenceLink(Link link) {
    p_referenceLink = link;
  }

  public void setPercentage(double percentage) {
    p_percentage = percentage;
  }

  /**
   * Starts the link and child node lists afresh after deserialization; the links and
   * child nodes then add themselves.
   */
  public void addLinkInfo() {
    // Drops anything added before, so call it once per node before the network adds the links and
    // children back.
    p_inLinks = new ArrayList();
    p_outLinks = new ArrayList();
    p_childNodes = new ArrayList();
  }
}
