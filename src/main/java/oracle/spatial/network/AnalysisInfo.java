package oracle.spatial.network;

/**
 * <code>AnalysisInfo</code> is the state of an analysis that a NetworkConstraint judges:
 * where it started, where it is and where it would go next.
 */
public interface AnalysisInfo {

  public Node getStartNode();

  public Node getCurrentNode();

  public Node getNextNode();

  public Link getCurrentLink();

  public Link getNextLink();

  public int getCurrentDepth();

  public double getCurrentCost();

  public double getCurrentDuration();
}
