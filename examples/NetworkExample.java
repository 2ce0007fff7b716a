/*
 * Everything runs in main: all six nodes go into the network first because each link is built from
 * nodes fetched back by id. Node ids are the array position plus one, so the link rows can name
 * their end nodes by those ids. The queries then only read the finished network.
 */
import java.util.Vector;

import oracle.spatial.network.Link;
import oracle.spatial.network.Network;
import oracle.spatial.network.NetworkFactory;
import oracle.spatial.network.NetworkManager;
import oracle.spatial.network.Node;

/**
 * Builds a small directed network (a square 1-2-4, 1-3-4 and a separate pair 5-6) and prints
 * reachability, components, the maximum flow from 1 to 4 and the node nearest a point.
 */
public class NetworkExample {

  public static void main(String[] args) throws Exception {
    Network net = NetworkFactory.createSDONetwork("EXAMPLE", 1, true);
    double[][] points = {{0, 0}, {1, 1}, {1, -1}, {2, 0}, {5, 0}, {6, 0}};
    for (int i = 0; i < points.length; i++)
      net.addNode(NetworkFactory.createNode(i + 1, NetworkFactory.createMDPoint(points[i])));
    int[][] links = {{1, 2, 3}, {2, 4, 3}, {1, 3, 2}, {3, 4, 2}, {5, 6, 1}};  // start, end, capacity
    for (int i = 0; i < links.length; i++)
      net.addLink(NetworkFactory.createLink(i + 1, net.getNode(links[i][0]),
                                            net.getNode(links[i][1]), links[i][2]));

    System.out.println("1 reaches 4: " + NetworkManager.isReachable(net, 1, 4));
    // No row in the link table starts at node 4, so in a directed network nothing leads back from
    // it to node 1.
    System.out.println("4 reaches 1: " + NetworkManager.isReachable(net, 4, 1));
    System.out.println("components: " + NetworkManager.findConnectedComponents(net));
    // Passed in empty; the loop below reads its elements back as Link objects, so filling it is
    // left to findMaxFlow.
    Vector flowLinks = new Vector();
    // With these capacities the paths 1-2-4 and 1-3-4 share no link and carry min(3, 3) = 3 and
    // min(2, 2) = 2, so a maximum flow is 5.
    System.out.println("maximum flow 1 -> 4: " + NetworkManager.findMaxFlow(net, 1, 4, flowLinks));
    for (int i = 0; i < flowLinks.size(); i++) {
      Link link = (Link)flowLinks.get(i);
      System.out.println("  link " + link.getID() + " carries " + link.getFlow());
    }
    // Only element 0 of the returned array is printed. Node 5 at (5, 0) lies sqrt(0.16 + 0.09) =
    // 0.5 from (4.6, 0.3), and node 6 lies about 1.43 away.
    Node[] nearest = net.nearestNode(4.6, 0.3);
    System.out.println("nearest node to (4.6, 0.3): " + nearest[0].getID());
  }
}
