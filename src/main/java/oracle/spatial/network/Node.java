package oracle.spatial.network;

import java.io.Serializable;

import oracle.spatial.geometry.JGeometry;

/**
 * <code>Node</code> is a vertex of a <code>Network</code>, with its in and out links.
 */
public interface Node extends Serializable {

  public int getID();

  public String getName();

  public void setName(String name);

  public String getType();

  public void setType(String type);

  public Network getNetwork();

  public boolean isActive();

  /**
   * Same as isActive().
   */
  public boolean getState();

  public void setState(boolean state);

  public boolean isTemporary();

  public void makeTemporary();

  public int getHierarchyLevel();

  public int getPartitionID();

  public void setPartitionID(int partitionID);

  public int getComponentNo();

  public void setComponentNo(int componentNo);

  public double getCost();

  public double getDuration();

  public MDPoint getMDPoint();

  public JGeometry getGeometry();

  public void setGeometry(JGeometry geometry);

  /**
   * Euclidean distance between the points of the two nodes; infinite when one has no point.
   */
  public double distance(Node node);

  public double distance(MDPoint point);

  public Link[] getInLinks();

  public Link[] getOutLinks();

  /**
   * The in and out links, never null.
   */
  public Link[] getIncidentLinks();

  /**
   * The distinct nodes at the other end of the incident links.
   */
  public Node[] getAdjacentNodeArray();

  /**
   * The links from this node to the given node, following link direction; null when none.
   */
  public Link[] findLinks(Node node);

  public Node getParentNode();

  public void setParentNode(Node parentNode);

  public Node[] getChildNodeArray();
}
