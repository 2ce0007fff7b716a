package oracle.spatial.network.lod;

/**
 * A node of a LogicalBasicNetwork.
 */
public class LogicalNetNode implements LogicalNode
{
  private long id;

  public LogicalNetNode(long id)
  {
    this.id = id;
  }

  public long getId()
  {
    return id;
  }
}
