package oracle.spatial.network;

import java.io.Serializable;

import oracle.spatial.geometry.JGeometry;

/**
 * <code>Link</code> is an edge of a <code>Network</code> from a start node to an end node,
 * one way or both ways.
 */
public interface Link extends Serializable {

  public int getID();

  public String getName();

  public void setName(String name);

  public String getType();

  public void setType(String type);

  public Network getNetwork();

  public Node getStartNode();

  public Node getEndNode();

  public boolean isActive();

  /**
   * Same as isActive().
   */
  public boolean getState();

  public void setState(boolean state);

  public boolean isTemporary();

  public void makeTemporary();

  public boolean isBidirected();

  public boolean isUnidirected();

  public void setBidirected(boolean bidirected);

  public int getLinkLevel();

  public double getCost();

  public void setCost(double cost);

  public double getDuration();

  public double getFlow();

  public void setFlow(double flow);

  public JGeometry getGeometry();

  public void setGeometry(JGeometry geometry);

  public Link getParentLink();

  public void setParentLink(Link parentLink);

  public Link[] getChildLinkArray();
}
