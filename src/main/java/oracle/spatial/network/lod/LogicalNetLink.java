package oracle.spatial.network.lod;

/**
 * A link of a LogicalBasicNetwork: its end nodes by id, and its cost.
 */
public class LogicalNetLink
{
  private long id;
  private long startNodeId;
  private long endNodeId;
  private double cost;

  public LogicalNetLink(long id, long startNodeId, long endNodeId, double cost)
  {
    this.id = id;
    this.startNodeId = startNodeId;
    this.endNodeId = endNodeId;
    this.cost = cost;
  }

  public long getId()
  {
    return id;
  }

  public long getStartNodeId()
  {
    return startNodeId;
  }

  public long getEndNodeId()
  {
    return endNodeId;
  }

  public double getCost()
  {
    return cost;
  }
}
