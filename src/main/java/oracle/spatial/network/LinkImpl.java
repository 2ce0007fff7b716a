package oracle.spatial.network;

import java.util.ArrayList;

import oracle.spatial.geometry.JGeometry;

/**
 * <code>LinkImpl</code> is a link between two nodes. Its references to the network, end nodes,
 * parent and child links are not serialized: addNodeInfo rebuilds them from the node ids.
 */
public class LinkImpl implements Link {

  private int     p_id;
  private String  p_name = null;
  private String  p_type = null;
  private boolean p_isActive = true;
  private boolean p_isTemporary = false;
  private boolean p_isBidirected = false;
  private int     p_hierarchyLevel;
  private double  p_cost;
  private double  p_duration = 0.0;
  private double  p_flow = 0.0;
  private JGeometry p_geometry = null;
  private int     p_startNodeID;
  private int     p_endNodeID;
  private Integer p_parentLinkID = null;
  private double  p_startPercentage = 0.0;  // part of the reference link this link covers
  private double  p_endPercentage = 1.0;

  private transient Network   p_network = null;
  private transient Node      p_startNode;
  private transient Node      p_endNode;
  private transient Link      p_parentLink = null;
  private transient ArrayList p_childLinks = new ArrayList();
  private transient Link      p_referenceLink = null;

  /**
   * A link at the hierarchy level of its start node.
   */
  public LinkImpl(int id, Node startNode, Node endNode, double cost) {
    p_id = id;
    p_startNode = startNode;
    p_endNode = endNode;
    p_startNodeID = startNode.getID();
    p_endNodeID = endNode.getID();
    p_cost = cost;
    p_hierarchyLevel = startNode.getHierarchyLevel();
  }

  /**
   * A copy of the link's attributes, between the nodes of the same ids in the given network.
   */
  public LinkImpl(Link link, Network network) throws NetworkDataException {
    this(link.getID(), network.getNode(link.getStartNode().getID()),
         network.getNode(link.getEndNode().getID()), link.getCost());
    p_name = link.getName();
    p_type = link.getType();
    p_isActive = link.isActive();
    p_isTemporary = link.isTemporary();
    p_isBidirected = link.isBidirected();
    p_hierarchyLevel = link.getLinkLevel();
    p_duration = link.getDuration();
    p_flow = link.getFlow();
    p_geometry = link.getGeometry();
    p_parentLinkID = ((LinkImpl)link).getParentLinkID();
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

  public Node getStartNode() {
    return p_startNode;
  }

  public Node getEndNode() {
    return p_endNode;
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

  /**
   * True when set so, and for every link of an undirected network.
   */
  public boolean isBidirected() {
    return p_isBidirected || (p_network != null && p_network.isUndirected());
  }

  public boolean isUnidirected() {
    return !isBidirected();
  }

  public void setBidirected(boolean bidirected) {
    p_isBidirected = bidirected;
  }

  public int getLinkLevel() {
    return p_hierarchyLevel;
  }

  public int getHierarchyLevel() {
    return p_hierarchyLevel;
  }

  public void setHierarchyLevel(int hierarchyLevel) {
    p_hierarchyLevel = hierarchyLevel;
  }

  public double getCost() {
    return p_cost;
  }

  public void setCost(double cost) {
    p_cost = cost;
  }

  public double getDuration() {
    return p_duration;
  }

  public double getFlow() {
    return p_flow;
  }

  public void setFlow(double flow) {
    p_flow = flow;
  }

  public JGeometry getGeometry() {
    return p_geometry;
  }

  public void setGeometry(JGeometry geometry) {
    p_geometry = geometry;
  }

  public Link getParentLink() {
    return p_parentLink;
  }

  public Integer getParentLinkID() {
    return p_parentLinkID;
  }

  /**
   * Also moves this link to the child links of its new parent.
   */
  public void setParentLink(Link parentLink) {
    if (p_parentLink != null)
      ((LinkImpl)p_parentLink).deleteChildLink(this);
    p_parentLink = parentLink;
    p_parentLinkID = (parentLink == null) ? null : parentLink.getID();
    if (parentLink != null)
      ((LinkImpl)parentLink).p_childLinks.add(this);
  }

  public Link[] getChildLinkArray() {
    return (Link[])p_childLinks.toArray(new Link[0]);
  }

  public void deleteChildLink(Link link) {
    p_childLinks.remove(link);
  }

  public void setReferenceLink(Link link) {
    p_referenceLink = link;
  }

  public void setStartPercentage(double percentage) {
    p_startPercentage = percentage;
  }

  public void setEndPercentage(double percentage) {
    p_endPercentage = percentage;
  }

  /**
   * The point at the fraction of the straight line between the end nodes' points;
   * null when one has no point.
   */
  public MDPoint interpolatePoint(double fraction) {
    MDPoint start = p_startNode.getMDPoint();
    MDPoint end = p_endNode.getMDPoint();
    if (start == null || end == null)
      return null;
    MDPoint point = new MDPointImpl(start.getOrd(0) + fraction * (end.getOrd(0) - start.getOrd(0)),
                                    start.getOrd(1) + fraction * (end.getOrd(1) - start.getOrd(1)));
    point.setSrid(start.getSrid());
    return point;
  }

  /**
   * Rebuilds the references after deserialization: finds the end nodes by id in the network
   * and adds this link to them.
   */
  public void addNodeInfo() throws NetworkDataException {
    p_startNode = p_network.getNode(p_startNodeID);
    p_endNode = p_network.getNode(p_endNodeID);
    p_childLinks = new ArrayList();
    ((NodeImpl)p_startNode).addOutLink(this);
    ((NodeImpl)p_endNode).addInLink(this);
  }
}
