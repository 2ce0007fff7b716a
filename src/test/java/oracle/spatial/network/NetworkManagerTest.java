/*
 * Checks NetworkManager's graph algorithms on small in-memory logical networks built by the
 * network helper. The tests cover reachability forwards and backwards, bounded by depth, by a
 * bounding box and by a NetworkConstraint; connected components; and maximum flow. Several tests
 * change the network partway through, by adding or deleting links or deactivating a node, and then
 * check again. The order of steps inside each test is therefore part of what is checked.
 */
package oracle.spatial.network;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.Timeout.ThreadMode;

class NetworkManagerTest {

  // nodes 1..n at (id, 0); links {id, start, end, cost}
  static Network network(boolean directed, int n, double[][] links) throws Exception {
    Network net = NetworkFactory.createLogicalNetwork("NET", 1, directed);
    for (int i = 1; i <= n; i++)
      net.addNode(new NodeImpl(i, new MDPointImpl(i, 0)));
    for (double[] l : links)
      net.addLink(new LinkImpl((int)l[0], net.getNode((int)l[1]), net.getNode((int)l[2]), l[3]));
    return net;
  }

  static int[] ids(Node[] nodes) {
    // A null result counts as empty, and the ids are sorted so the comparison does not depend on
    // the order the nodes are returned in.
    return nodes == null ? new int[0] : Arrays.stream(nodes).mapToInt(Node::getID).sorted().toArray();
  }

  // B1
  @Test
  void reachability() throws Exception {
    Network net = network(true, 4, new double[][] {{1, 1, 2, 1}, {2, 2, 3, 1}, {3, 3, 4, 1}});
    assertTrue(NetworkManager.isReachable(net, 1, 4));
    assertFalse(NetworkManager.isReachable(net, 4, 1));
    // Going from 1 to 4 takes three hops, so a depth limit of 2 fails.
    assertFalse(NetworkManager.isReachable(net, 1, 4, null, 2));
    int all = Integer.MAX_VALUE;
    assertArrayEquals(new int[] {2, 3, 4}, ids(NetworkManager.findReachableNodes(net, 1, null, all, null, all)));
    assertArrayEquals(new int[] {2}, ids(NetworkManager.findReachableNodes(net, 1, null, 1, null, all)));
    // Walking back from 4 for at most two hops finds 3 and then 2.
    assertArrayEquals(new int[] {2, 3}, ids(NetworkManager.findReachingNodes(net, 4, null, 2, null, all)));
    // The box spans x from 2 to 3, so node 4 is left out even though it is reachable.
    MBR box = new MBRImpl(new MDPointImpl(2, 0)).extend(new MDPointImpl(3, 0));
    assertArrayEquals(new int[] {2, 3}, ids(NetworkManager.findReachableNodes(net, 1, box, all, null, all)));
    assertArrayEquals(new int[] {2, 3}, ids(NetworkManager.findReachingNodes(net, 4, box, all, null, all)));
    NetworkConstraint noLink2 = new NetworkConstraint() {
      public boolean requiresPathLinks() { return false; }
      public boolean isSatisfied(AnalysisInfo info) { return info.getNextLink().getID() != 2; }
    };
    // Rejecting link 2 (2 to 3) stops the forward search at 2. Backwards from 4, only link 3 from
    // node 3 remains usable.
    assertArrayEquals(new int[] {2}, ids(NetworkManager.findReachableNodes(net, 1, null, all, noLink2, all)));
    assertArrayEquals(new int[] {3}, ids(NetworkManager.findReachingNodes(net, 4, null, all, noLink2, all)));

    // 2 is seen first through the rejected link 1, then reached as 1-3-2: at depth 2, it goes no further
    Network net2 = network(true, 4, new double[][] {{1, 1, 2, 1}, {2, 1, 3, 1}, {3, 3, 2, 1}, {4, 2, 4, 1}});
    NetworkConstraint twoHopsNoLink1 = new NetworkConstraint() {
      public boolean requiresPathLinks() { return false; }
      public boolean isSatisfied(AnalysisInfo info) {
        return info.getNextLink().getID() != 1 && info.getCurrentDepth() < 2;
      }
    };
    assertArrayEquals(new int[] {2, 3}, ids(NetworkManager.findReachableNodes(net2, 1, null, all, twoHopsNoLink1, all)));

    // around an inactive node
    net.addLink(new LinkImpl(4, net.getNode(1), net.getNode(3), 5));
    // With node 2 inactive, node 1 reaches 3 through the new link 4 and goes on to 4, and node 2
    // is left out.
    net.getNode(2).setState(false);
    assertArrayEquals(new int[] {3, 4}, ids(NetworkManager.findReachableNodes(net, 1, null, all, null, all)));
    assertTrue(NetworkManager.isReachable(net, 1, 4));
    // Once link 4 is deleted, the only remaining path runs through the inactive node 2.
    net.deleteLink(4);
    assertFalse(NetworkManager.isReachable(net, 1, 4));
  }

  // B2
  @Test
  void components() throws Exception {
    Network net = network(true, 4, new double[][] {{1, 1, 2, 1}, {2, 4, 3, 1}});
    // Links 1 to 2 and 4 to 3 join two pairs of nodes, so there are two components with one shared
    // number per pair.
    assertEquals(2, NetworkManager.findConnectedComponents(net));
    assertEquals(net.getNode(1).getComponentNo(), net.getNode(2).getComponentNo());
    assertEquals(net.getNode(3).getComponentNo(), net.getNode(4).getComponentNo());
    assertNotEquals(net.getNode(1).getComponentNo(), net.getNode(3).getComponentNo());
  }

  // B3
  @Test
  @Timeout(value = 10, threadMode = ThreadMode.SEPARATE_THREAD)  // an active node that never discharges
  void maximumFlow() throws Exception {
    // paths 1-2-4 (3) and 1-3-4 (2), and the sink next to the source (1)
    Network net = network(true, 5, new double[][] {{1, 1, 2, 3}, {2, 2, 4, 3}, {3, 1, 3, 2}, {4, 3, 4, 2},
                                                   {5, 1, 4, 1}});
    Vector flowLinks = new Vector();
    // The flow is 3 + 2 + 1 = 6 over the three paths, and all five links carry some of it.
    assertEquals(6, NetworkManager.findMaxFlow(net, 1, 4, flowLinks));
    assertEquals(5, flowLinks.size());
    assertEquals(3, net.getLink(2).getFlow());
    assertEquals(2, net.getLink(4).getFlow());
    // A source equal to the sink raises NetworkDataException, and so does sink 5, which has no
    // links.
    assertThrows(NetworkDataException.class, () -> NetworkManager.findMaxFlow(net, 1, 1, new Vector()));
    assertThrows(NetworkDataException.class, () -> NetworkManager.findMaxFlow(net, 1, 5, new Vector()));

    // a loop at the source carries nothing, and an inactive node takes its links out
    net.addLink(new LinkImpl(6, net.getNode(1), net.getNode(1), 3));
    net.getNode(2).setState(false);
    // With node 2 inactive, path 1-2-4 is gone and 2 + 1 remain. The self-loop at the source adds
    // nothing.
    assertEquals(3, NetworkManager.findMaxFlow(net, 1, 4, new Vector()));
  }
}
