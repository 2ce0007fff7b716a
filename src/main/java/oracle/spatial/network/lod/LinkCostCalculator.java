package oracle.spatial.network.lod;

/**
 * Computes the cost of the next link of an analysis.
 */
public interface LinkCostCalculator
{
  public double getLinkCost(LODAnalysisInfo analysisInfo);
}
