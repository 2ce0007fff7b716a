/*
 * Checks how LODAnalysisInfo turns current costs and a next link into next costs, one per link
 * cost calculator, and its start and end node getters.
 */
package oracle.spatial.network.lod;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class LODAnalysisInfoTest
{
  // D9
  @Test
  void nextCostsAddEachCalculatorsLinkCost()
  {
    LinkCostCalculator byCost = info -> info.getNextLink().getCost();
    LinkCostCalculator perLink = info -> 1.0;
    LODAnalysisInfo info = new LODAnalysisInfo(
      new LinkCostCalculator[] {byCost, perLink}, null, 0);
    info.setCurrentCosts(new double[] {5.0, 2.0});
    // Before a next link is set, the next costs are the same array as the current costs.
    assertSame(info.getCurrentCosts(), info.getNextCosts());
    info.setNextLink(new LogicalNetLink(7, 1, 2, 2.5));
    // The first calculator adds the link cost, 5 + 2.5 = 7.5, and the second adds 1 per link, 2 +
    // 1 = 3.
    assertArrayEquals(new double[] {7.5, 3.0}, info.getNextCosts());
    // getNextCost returns the value from the first calculator.
    assertEquals(7.5, info.getNextCost());

    LogicalNetNode node = new LogicalNetNode(1);
    info.setEndNode(node);
    assertSame(node, info.getEndNode());
    info.setStartPoint(new HeavyPointOnNet(null, null));
    // A start point built from nulls gives no start node.
    assertNull(info.getStartNode());
  }
}
