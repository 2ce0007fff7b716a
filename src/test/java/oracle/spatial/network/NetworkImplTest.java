/*
 * Exercises the in-memory network model through NetworkFactory and the Network interface. The
 * tests cover building logical and spatial networks, lookups by id and string id, filtering and
 * sub-networks, cascading deletes, temporary nodes, nearest-element search, cloning, intersection,
 * connectivity, hierarchy, Java serialization and user data. Most tests start from a small chain
 * or from nodes placed at chosen coordinates. Many assertions use assertSame, so a copy,
 * sub-network or deserialized network fails if it still points at another network's nodes or
 * links.
 */
package oracle.spatial.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import oracle.spatial.geometry.JGeometry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.Timeout.ThreadMode;

class NetworkImplTest {

  // a logical network of nodes 1..n with links i -> i+1 (link id i, cost i)
  private static Network chain(String name, boolean directed, int n) throws NetworkDataException {
    Network net = NetworkFactory.createLogicalNetwork(name, 1, directed);
    for (int i = 1; i <= n; i++)
      net.addNode(NetworkFactory.createNode(i, null));
    for (int i = 1; i < n; i++)
      net.addLink(NetworkFactory.createLink(i, net.getNode(i), net.getNode(i + 1), i));
    return net;
  }

  private static MDPoint pt(double x, double y) {
    return NetworkFactory.createMDPoint(new double[] {x, y});
  }

  /**
   * The node is added to the network before it is returned, so the caller can link it at once. The
   * level argument sets its hierarchy level, which the level filters below rely on.
   */
  private static Node spatialNode(Network net, int id, double x, double y, int level)
    throws NetworkDataException {
    Node node = NetworkFactory.createNode(id, pt(x, y), level);
    net.addNode(node);
    return node;
  }

  /**
   * Builds the chain 1 -> 2 -> 3 and a path over both links, so the path ends at node 3 and its
   * cost is 1 + 2 = 3.0. Reusing node id 2 or path id 4 is rejected.
   */
  @Test
  void buildLogicalNetworkAndRejectDuplicateIds() throws Exception {
    Network net = chain("L", true, 3);
    Node n1 = net.getNode(1);
    Link[] links = {net.getLink(1), net.getLink(2)};
    Path path = NetworkFactory.createPath(4, n1, links);
    net.addPath(path);
    net.addSubPath(NetworkFactory.createSubPath(6, path));

    assertEquals(3, net.getNoOfNodes());
    assertEquals(2, net.getNoOfLinks());
    assertEquals(1, net.getNoOfSubPaths());
    assertEquals(3, net.getMaxNodeID());
    assertEquals(4, net.getMaxPathID());
    assertSame(net.getNode(3), path.getEndNode());
    assertEquals(3.0, path.getCost());
    assertThrows(NetworkDataException.class, () -> net.addNode(NetworkFactory.createNode(2, null)));
    assertThrows(NetworkDataException.class,
                 () -> net.addPath(NetworkFactory.createPath(4, n1, links)));
    // directed: no link from 2 back to 1
    assertSame(links[0], net.getLink(1, 2));
    assertThrows(NetworkDataException.class, () -> net.getLink(2, 1));
    // Node 9 does not exist, so a lookup by its end nodes also throws rather than returning null.
    assertThrows(NetworkDataException.class, () -> net.getLink(9, 1));
  }

  /**
   * getNode with an unknown id returns null, but getPath with an unknown id throws. A string
   * lookup throws until a string id index is set.
   */
  @Test
  void lookupByIdAndStringId() throws Exception {
    Network net = chain("L", false, 3);
    assertNull(net.getNode(9));
    assertThrows(NetworkDataException.class, () -> net.getPath(9));
    assertThrows(NetworkDataException.class, () -> net.getNode("a"));
    // undirected: the link is found from either end
    assertSame(net.getLink(1), net.getLink(2, 1));

    // nodes by name, links by a user string id
    NDMStringID ids = new NDMStringID() {
      public String getStringID(Node n) { return null; }
      public String getStringID(Link l) { return "L" + l.getID(); }
      public String getStringID(Path p) { return "P" + p.getID(); }
      public String getStringID(SubPath s) { return "S" + s.getID(); }
    };
    // This fails while the nodes have no names yet; the same call succeeds once they are named.
    assertThrows(NetworkDataException.class, () -> net.setStringIDIndex(null, ids, ids));
    for (int i = 1; i <= 3; i++)
      net.getNode(i).setName("n" + i);
    net.setStringIDIndex(null, ids, ids);
    assertSame(net.getNode(2), net.getNode("n2"));
    assertSame(net.getLink(2), net.getLink("L2"));

    Node n1 = net.getNode(1);
    n1.setName("first");
    // The second argument is the old id. The index is re-keyed, so the node is found under its new
    // name and no longer under the old one.
    net.updateStringID(n1, "n1");
    assertSame(n1, net.getNode("first"));
    assertFalse(net.containsNode("n1"));
  }

  /**
   * Nodes 1 to 4 are on level 1 and nodes 5 and 6 on level 2, and link 10 is the only level-2
   * link.
   */
  @Test
  void filterByLevelRadiusAndSubNetworks() throws Exception {
    Network net = NetworkFactory.createSDONetwork("S", 2, true);
    Node n1 = spatialNode(net, 1, 0, 0, 1);
    Node n2 = spatialNode(net, 2, 1, 0, 1);
    Node n3 = spatialNode(net, 3, 2, 0, 1);
    Node n4 = spatialNode(net, 4, 10, 10, 1);
    Node n5 = spatialNode(net, 5, 0, 1, 2);
    Node n6 = spatialNode(net, 6, 2, 1, 2);
    net.addLinks(new Link[] {NetworkFactory.createLink(1, n1, n2, 1),
                             NetworkFactory.createLink(2, n2, n3, 1),
                             NetworkFactory.createLink(3, n3, n4, 1),
                             NetworkFactory.createLink(10, n5, n6, 2)});

    assertEquals(2, net.getNodeArray(2).length);
    assertSame(net.getLink(10), net.getLinkArray(2)[0]);
    assertEquals(2, net.getNodeArray(n1, 1.5).length);
    // Only links 1 and 2 have both ends among n1, n2 and n3. Link 3 runs to n4, which is outside
    // the set, so the count is 2.
    assertEquals(2, net.getLinksFromNodes(new HashSet(Arrays.asList(n1, n2, n3))).size());

    Network byLevel = net.getSubNetwork(2);
    assertEquals(2, byLevel.getNoOfNodes());
    assertEquals(10, byLevel.getLinkArray()[0].getID());

    // The box from (0, 0) to (2, 0) holds n1, n2 and n3 but not n4 at (10, 10), so link 3 is left
    // out. The sub-network's links point at its own node objects.
    Network byMBR = net.getSubNetwork(new MBRImpl(pt(0, 0)).extend(pt(2, 0)));
    assertEquals(3, byMBR.getNoOfNodes());
    assertEquals(2, byMBR.getNoOfLinks());
    assertSame(byMBR.getNode(2), byMBR.getLink(2).getStartNode());

    n4.setState(false);
    net.getLink(3).setState(false);
    n2.setType("STOP");
    net.getLink(2).setType("ROAD");
    n3.setPartitionID(7);
    Path path = NetworkFactory.createPath(1, n1, new Link[] {net.getLink(1)});
    net.addPath(path);
    net.addSubPath(NetworkFactory.createSubPath(1, path));
    path.setState(false);
    net.getSubPath(1).setType("BUS");
    // Only n4 was deactivated, and 3 of the 4 links remain active after link 3 is switched off.
    // The single path is inactive, so no active paths remain.
    assertArrayEquals(new Node[] {n4}, net.getNodeArray(false));
    assertEquals(3, net.getNoOfLinks(true));
    assertArrayEquals(new Node[] {n2}, net.getNodeArray("STOP"));
    assertArrayEquals(new Link[] {net.getLink(2)}, net.getLinkArray("ROAD"));
    assertEquals(0, net.getNoOfPaths(true));
    assertEquals(1, net.getSubPathArray("BUS").length);
    assertEquals(new HashSet(Arrays.asList(n3)), net.getNodesByPartitionID(7));
    // Links 2 and 3 are returned because each has n3, the node in partition 7, as one of its ends.
    assertEquals(new HashSet(Arrays.asList(net.getLink(2), net.getLink(3))), net.getLinksByPartitionID(7));
  }

  /**
   * Deleting node 1 also removes link 1, which starts at it. It then removes the path through link
   * 1 and the sub-path on that path. The path that starts at node 2 stays.
   */
  @Test
  void deleteNodeCascadesAndForeignNetworkIsRejected() throws Exception {
    Network net = chain("L", true, 3);
    Path through = NetworkFactory.createPath(1, net.getNode(1),
                                             new Link[] {net.getLink(1), net.getLink(2)});
    Path after = NetworkFactory.createPath(2, net.getNode(2), new Link[] {net.getLink(2)});
    net.addPaths(new Path[] {through, after});
    net.addSubPath(NetworkFactory.createSubPath(1, through));

    net.deleteNode(1);
    assertEquals(2, net.getNoOfNodes());
    assertEquals(1, net.getNoOfLinks());
    assertEquals(0, net.getNode(2).getInLinks().length);
    assertEquals(1, net.getNoOfPaths());
    assertSame(after, net.getPathArray()[0]);
    assertEquals(0, net.getNoOfSubPaths());

    // The other chain has a different network name, so adding it is rejected.
    assertThrows(NetworkDataException.class, () -> net.addNetwork(chain("OTHER", true, 2)));

    // another network's path of the same id: this network's own sub-path goes with it
    Network own = chain("L", true, 2);
    Path ownPath = NetworkFactory.createPath(1, own.getNode(1), new Link[] {own.getLink(1)});
    own.addSubPath(NetworkFactory.createSubPath(1, ownPath));
    Network other = chain("L", true, 2);
    other.addPath(NetworkFactory.createPath(1, other.getNode(1), new Link[] {other.getLink(1)}));
    own.deleteNetwork(other);
    assertEquals(0, own.getNoOfSubPaths());

    net.addSubPath(NetworkFactory.createSubPath(2, after));
    // After clear, no nodes or sub-paths remain, including the sub-path added just before.
    net.clear();
    assertEquals(0, net.getNoOfNodes());
    assertEquals(0, net.getNoOfSubPaths());
  }

  /**
   * The 4-unit line has cost 10. Splitting it at 0.25 puts the temporary node at x = 0.25 * 4 =
   * 1.0, and the two parts get costs 2.5 and 7.5. The geometry is cut at that point.
   */
  @Test
  void temporaryNodeSplitsLinkAndLeavesNoChange() throws Exception {
    Network net = NetworkFactory.createSDONetwork("S", 1, true);
    Node n1 = spatialNode(net, 1, 0, 0, 1);
    Node n2 = spatialNode(net, 2, 4, 0, 1);
    Link link = NetworkFactory.createLink(1, n1, n2, 10);
    link.setGeometry(JGeometry.createLinearLineString(new double[] {0, 0, 2, 0, 4, 0}, 2, 0));
    net.addLink(link);
    net.setNetworkCache(new NetworkCache(net));  // as if just stored

    Node t = net.addTemporaryNode(link, 0.25);
    assertEquals(1.0, t.getMDPoint().getOrd(0));
    Link in = t.getInLinks()[0];
    Link out = t.getOutLinks()[0];
    assertEquals(2.5, in.getCost());
    assertEquals(7.5, out.getCost());
    assertArrayEquals(new double[] {0, 0, 1, 0}, in.getGeometry().getOrdinatesArray());
    assertArrayEquals(new double[] {1, 0, 2, 0, 4, 0}, out.getGeometry().getOrdinatesArray());
    assertEquals(2, net.getTemporaryLinkArray().length);
    // At fraction 0 the existing start node is returned instead of a new node. A fraction of 1.5
    // lies beyond the link and gives null.
    assertSame(n1, net.addNode(link, 0.0, true));
    assertNull(net.addNode(link, 1.5, true));
    // Temporary nodes and links do not mark the network as modified. After deleteTemporaryElements
    // the original single link is connected to n1 again.
    assertFalse(net.isModified());

    net.deleteTemporaryElements();
    assertEquals(2, net.getNoOfNodes());
    assertEquals(1, net.getNoOfLinks());
    assertArrayEquals(new Link[] {link}, n1.getOutLinks());
    assertFalse(net.isModified());

    // Only a change reported through modifyElement marks the network as modified.
    link.setCost(12);
    net.modifyElement(link);
    assertTrue(net.isModified());
  }

  @Test
  @Timeout(value = 10, threadMode = ThreadMode.SEPARATE_THREAD)  // the search loops when it finds nothing
  void nearestNodeAndLinkFollowAddsAndDeletes() throws Exception {
    Network net = NetworkFactory.createSDONetwork("S", 1, false);
    Node n1 = spatialNode(net, 1, 0, 0, 1);
    Node n2 = spatialNode(net, 2, 10, 0, 1);
    Node n3 = spatialNode(net, 3, 0, 10, 1);
    Link l12 = NetworkFactory.createLink(1, n1, n2, 1);
    Link l13 = NetworkFactory.createLink(2, n1, n3, 1);
    net.addLinks(new Link[] {l12, l13});

    assertArrayEquals(new Node[] {n2}, net.nearestNode(9, 1));
    assertArrayEquals(new Link[] {l12}, net.nearestLink(5, 1));
    assertTrue(net.getMBR().contains(pt(0, 10), 0));

    // Deleting n2 also deletes l12, so the nearest link becomes l13, and n1 becomes the nearest
    // node.
    net.deleteNode(n2);
    assertArrayEquals(new Node[] {n1}, net.nearestNode(9, 1));
    assertArrayEquals(new Link[] {l13}, net.nearestLink(5, 1));
    net.deleteNode(n3);
    // With n3 gone, the bounding box shrinks and no longer covers (0, 10).
    assertFalse(net.getMBR().contains(pt(0, 10), 0));

    // one node left, then all nodes on one line: the start tolerance is 0
    assertArrayEquals(new Node[] {n1}, net.nearestNode(3, 4));
    Node n4 = spatialNode(net, 4, 5, 0, 1);
    Link l14 = NetworkFactory.createLink(3, n1, n4, 1);
    net.addLink(l14);
    assertArrayEquals(new Node[] {n4}, net.nearestNode(4, 3));
    assertArrayEquals(new Link[] {l14}, net.nearestLink(2, 3));
  }

  /**
   * The clone holds new node objects. Its links and paths point at the clone's own nodes and
   * links, and validateReference confirms this.
   */
  @Test
  void cloneAndIntersect() throws Exception {
    Network net = chain("L", true, 3);
    net.addPath(NetworkFactory.createPath(1, net.getNode(1),
                                          new Link[] {net.getLink(1), net.getLink(2)}));
    Network copy = (Network)net.clone();
    assertEquals(3, copy.getNoOfNodes());
    assertTrue(copy.getNode(1) != net.getNode(1));
    assertSame(copy.getNode(2), copy.getLink(1).getEndNode());
    assertSame(copy.getLink(2), copy.getPath(1).getLinkArray()[1]);
    assertTrue(copy.validateReference().endsWith("Reference OK!"));

    Network other = NetworkFactory.createLogicalNetwork("L", 1, true);
    for (int i = 2; i <= 4; i++)
      other.addNode(NetworkFactory.createNode(i, null));
    other.addLink(NetworkFactory.createLink(2, other.getNode(2), other.getNode(3), 2));
    other.addLink(NetworkFactory.createLink(3, other.getNode(3), other.getNode(4), 3));
    // Only nodes 2 and 3 and link 2 (2 -> 3) are in both networks. The result's link points at the
    // result's own node 3.
    Network both = net.intersectNetwork(other);
    assertEquals(2, both.getNoOfNodes());
    assertEquals(1, both.getNoOfLinks());
    assertSame(both.getNode(3), both.getLink(2).getEndNode());
  }

  @Test
  void connectedTreeAndHierarchy() throws Exception {
    Network tree = chain("T", false, 3);
    assertTrue(tree.isConnected());
    assertTrue(tree.isTree());
    assertFalse(chain("D", true, 3).isTree());  // only an undirected network is a tree

    // The isolated node 4 makes the network disconnected and no longer a tree. Nodes 1 and 3 share
    // a component number and node 4 gets a different one.
    tree.addNode(NetworkFactory.createNode(4, null));
    assertFalse(tree.isConnected());
    assertFalse(tree.isTree());
    assertEquals(tree.getNode(1).getComponentNo(), tree.getNode(3).getComponentNo());
    assertTrue(tree.getNode(1).getComponentNo() != tree.getNode(4).getComponentNo());

    // levels 1 and 2: nodes 1, 2 under 10, node 3 under 11; link 2 under link 10
    Network net = chain("H", true, 3);
    net.setNoOfHierarchyLevels(2);
    Node n10 = NetworkFactory.createNode(10, null, 2);
    Node n11 = NetworkFactory.createNode(11, null, 2);
    net.addNodes(new Node[] {n10, n11});
    net.addLink(NetworkFactory.createLink(10, n10, n11, 1));
    net.getNode(1).setParentNode(n10);
    net.getNode(2).setParentNode(n10);
    net.getNode(3).setParentNode(n11);
    net.getLink(2).setParentLink(net.getLink(10));
    Network copy = (Network)net.clone();
    // findHierarchyInfo rebuilds the parent and child relations in the clone, so they point at the
    // clone's own node 10 and link 10.
    copy.findHierarchyInfo();
    assertSame(copy.getNode(10), copy.getNode(2).getParentNode());
    assertSame(copy.getLink(10), copy.getLink(2).getParentLink());
    assertEquals(2, copy.getNode(10).getChildNodeArray().length);

    net.modifyNodeLevel(n11, 1);
    net.modifyLinkLevel(net.getLink(10), 1);
    assertEquals(1, n11.getHierarchyLevel());
    net.deleteLink(10);
    net.deleteNode(11);
    // Left are nodes 1, 2, 3 and 10, and links 1 and 2.
    assertEquals(4, net.getNoOfNodes());
    assertEquals(2, net.getNoOfLinks());
  }

  /**
   * After a Java serialization round trip, the nodes, links, path and sub-path still refer to each
   * other inside the read network.
   */
  @Test
  void serializeAndReadBack() throws Exception {
    Network net = chain("L", true, 3);
    net.addPath(NetworkFactory.createPath(1, net.getNode(1),
                                          new Link[] {net.getLink(1), net.getLink(2)}));
    net.addSubPath(NetworkFactory.createSubPath(2, net.getPath(1)));
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new ObjectOutputStream(bytes).writeObject(net);
    Network read = (Network)new ObjectInputStream(
      new ByteArrayInputStream(bytes.toByteArray())).readObject();

    assertEquals(3, read.getNoOfNodes());
    Node n2 = read.getNode(2);
    assertSame(n2, read.getLink(1).getEndNode());
    assertArrayEquals(new Link[] {read.getLink(2)}, n2.getOutLinks());
    assertSame(read.getNode(3), read.getPath(1).getEndNode());
    assertSame(read.getPath(1), read.getSubPath(2).getReferencePath());
    assertTrue(read.validateReference().endsWith("Reference OK!"));
  }

  @Test
  void metadataFacadeAndDataSchema() throws Exception {
    Network net = NetworkFactory.createSDONetwork("ROADS", 1, true);
    assertTrue(net.isSpatial() && net.isSDOGeometry() && net.isDirected() && net.isSimple());
    assertFalse(net.hasNodeCost());

    // Adding one node data column makes the network report user data. Deleting that only column
    // clears it again.
    net.addNodeData("SPEED", "NUMBER", 10);
    assertTrue(net.containsUserData());
    net.deleteNodeData("SPEED");
    assertFalse(net.containsUserData());
  }
}
