package oracle.spatial.network;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Depth-first search over a <code>Network</code>, links followed both ways.
 */
class Dfs {

  /**
   * Numbers the weakly connected components of the network from 1, sets each node's
   * component number, and returns the number of components.
   */
  static int findComponents(Network network) {
    Node[] nodes = network.getNodeArray();
    if (nodes == null)
      return 0;

    HashSet visited = new HashSet();
    int componentNo = 0;
    for (int i = 0; i < nodes.length; i++) {
      if (!visited.add(nodes[i]))
        continue;
      componentNo++;
      ArrayList stack = new ArrayList();
      stack.add(nodes[i]);
      while (!stack.isEmpty()) {
        Node node = (Node)stack.remove(stack.size() - 1);
        node.setComponentNo(componentNo);
        Node[] adjacent = node.getAdjacentNodeArray();
        for (int j = 0; j < adjacent.length; j++)
          if (visited.add(adjacent[j]))
            stack.add(adjacent[j]);
      }
    }
    return componentNo;
  }
}
