package oracle.spatial.network.lod;

/**
 * A point on the network with its user data; here always a node.
 */
public class HeavyPointOnNet implements PointOnNet
{
  private LogicalNode node;
  private CategorizedUserData userData;

  public HeavyPointOnNet(LogicalNode node, CategorizedUserData userData)
  {
    this.node = node;
    this.userData = userData;
  }

  public boolean isNode()
  {
    return node != null;
  }

  public LogicalNode getNode()
  {
    return node;
  }
}
