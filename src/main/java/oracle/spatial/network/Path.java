package oracle.spatial.network;

import java.io.Serializable;

/**
 * <code>Path</code> is a sequence of links of a <code>Network</code>.
 */
public interface Path extends Serializable {

  public int getID();

  public String getName();

  public void setName(String name);

  public String getType();

  public void setType(String type);

  public Network getNetwork();

  public boolean isActive();

  public void setState(boolean state);

  public boolean isTemporary();

  public Node getStartNode();

  public Node getEndNode();

  public Link[] getLinkArray();

  public boolean contains(Link link);

  /**
   * The sum of the costs of its links.
   */
  public double getCost();
}
