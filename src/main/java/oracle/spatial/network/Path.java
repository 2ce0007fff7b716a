package oracle.spatial.network;

import java.io.Serializable;

/**
 * <code>Path</code> is a sequence of links of a <code>Network</code>.
 */
public interface Path extends Serializable {

  public int getID();

  public String getName();

  public String getType();

  public Network getNetwork();

  public boolean isActive();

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
