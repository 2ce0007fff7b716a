package oracle.spatial.network;

/**
 * <code>NetworkConstraint</code> decides, during an analysis, whether the search may go
 * on from the current node to the next one.
 */
public interface NetworkConstraint {

  /**
   * Returns true if the analysis needs the links of the path so far in its AnalysisInfo.
   */
  public boolean requiresPathLinks();

  /**
   * Returns true if the search may go on to the next node over the next link.
   */
  public boolean isSatisfied(AnalysisInfo info);
}
