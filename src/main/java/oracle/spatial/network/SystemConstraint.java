package oracle.spatial.network;

/**
 * <code>SystemConstraint</code> keeps an analysis inside a box and within a number of
 * hops from its start.
 */
public class SystemConstraint implements NetworkConstraint {

  private Network p_network;
  private MBR p_maxMBR = null;             // null: no limit
  private int p_maxDepth = Integer.MAX_VALUE;

  public SystemConstraint(Network network) {
    p_network = network;
  }

  public void setMaxMBR(MBR mbr) {
    p_maxMBR = mbr;
  }

  public void setMaxDepth(int depth) {
    p_maxDepth = depth;
  }

  public boolean requiresPathLinks() {
    return false;
  }

  public boolean isSatisfied(AnalysisInfo info) {
    if (info.getCurrentDepth() + 1 > p_maxDepth)
      return false;
    return p_maxMBR == null || p_maxMBR.contains(info.getNextNode().getMDPoint(), 0);
  }
}
