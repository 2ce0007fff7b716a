package oracle.spatial.network.lod;

/**
 * Result types of the network analyses.
 */
public class AnalysisUtility
{
  /**
   * A node and the number of the connected component it belongs to.
   */
  public static class NodeComponent
  {
    public long nodeId;
    public int componentId;

    public NodeComponent(long nodeId, int componentId)
    {
      this.nodeId = nodeId;
      this.componentId = componentId;
    }
  }
}
