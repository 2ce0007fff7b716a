package oracle.spatial.network;

/**
 * <code>NetworkFactory</code> creates in-memory networks and their elements.
 */
public class NetworkFactory {

  /**
   * A network without geometry; its tables are named NAME_NODE$, NAME_LINK$, NAME_PATH$,
   * NAME_SUBPATH$ and NAME_PLINK$ (path links), the link cost column COST.
   */
  public static Network createLogicalNetwork(String name, int noOfHierarchyLevels,
                                             boolean isDirected) {
    return createNetwork(name, noOfHierarchyLevels, isDirected,
                         NetworkMetadataImpl.LOGICAL, null);
  }

  /**
   * A network whose nodes have points, tables named as in createLogicalNetwork with a
   * GEOMETRY column each.
   */
  public static Network createSDONetwork(String name, int noOfHierarchyLevels,
                                         boolean isDirected) {
    return createNetwork(name, noOfHierarchyLevels, isDirected,
                         NetworkMetadataImpl.SDO_GEOMETRY, "GEOMETRY");
  }

  private static Network createNetwork(String name, int noOfHierarchyLevels, boolean isDirected,
                                       int category, String geomColumn) {
    NetworkMetadata metadata = new NetworkMetadataImpl(null, name, 0, category, isDirected, false,
      noOfHierarchyLevels, new GeomMetadata(null, name + "_NODE$", geomColumn),
      new GeomMetadata(null, name + "_LINK$", geomColumn),
      new GeomMetadata(null, name + "_PATH$", geomColumn),
      new GeomMetadata(null, name + "_SUBPATH$", geomColumn), null,
      name + "_PLINK$", null, "COST");
    return new NetworkImpl(metadata);
  }

  public static MDPoint createMDPoint(double[] ords) {
    return new MDPointImpl(ords);
  }

  /**
   * A node at hierarchy level 1.
   * @param point its point, null in a logical network
   */
  public static Node createNode(int id, MDPoint point) {
    return new NodeImpl(id, point);
  }

  public static Node createNode(int id, MDPoint point, int hierarchyLevel) {
    return new NodeImpl(id, point, hierarchyLevel);
  }

  /**
   * A link at the hierarchy level of its start node; in a directed network one way until
   * setBidirected(true).
   */
  public static Link createLink(int id, Node startNode, Node endNode, double cost) {
    return new LinkImpl(id, startNode, endNode, cost);
  }

  /**
   * @param startNode the node the first link is walked from
   * @param links the links in walking order
   */
  public static Path createPath(int id, Node startNode, Link[] links) {
    return new PathImpl(id, startNode, links);
  }

  public static SubPath createSubPath(int id, Path referencePath) {
    return new SubPathImpl(id, referencePath);
  }
}
