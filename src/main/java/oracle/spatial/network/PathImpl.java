package oracle.spatial.network;

/**
 * <code>PathImpl</code> is a sequence of links walked from a start node.
 */
public class PathImpl implements Path {

  private int     p_id;
  private String  p_name = null;
  private String  p_type = null;
  private boolean p_isActive = true;
  private boolean p_isTemporary = false;
  private Node    p_startNode;
  private Link[]  p_links;
  private Node    p_endNode;
  private double  p_cost;

  private transient Network p_network = null;

  /**
   * @param startNode the node the first link is walked from
   * @param links the links in walking order
   */
  public PathImpl(int id, Node startNode, Link[] links) {
    p_id = id;
    p_startNode = startNode;
    p_links = links;
    update();
  }

  /**
   * A copy of the path over the nodes and links of the same ids in the given network.
   */
  public PathImpl(Path path, Network network) throws NetworkDataException {
    this(path.getID(), path.getStartNode(), (Link[])path.getLinkArray().clone());
    p_name = path.getName();
    p_type = path.getType();
    p_isActive = path.isActive();
    p_isTemporary = path.isTemporary();
    findNetworkInfo(network);
  }

  public int getID() {
    return p_id;
  }

  public String getName() {
    return p_name;
  }

  public void setName(String name) {
    p_name = name;
  }

  public String getType() {
    return p_type;
  }

  public void setType(String type) {
    p_type = type;
  }

  public Network getNetwork() {
    return p_network;
  }

  public void setNetwork(Network network) {
    p_network = network;
  }

  public boolean isActive() {
    return p_isActive;
  }

  public void setState(boolean state) {
    p_isActive = state;
  }

  public boolean isTemporary() {
    return p_isTemporary;
  }

  public Node getStartNode() {
    return p_startNode;
  }

  public Node getEndNode() {
    return p_endNode;
  }

  public Link[] getLinkArray() {
    return p_links;
  }

  public double getCost() {
    return p_cost;
  }

  public boolean contains(Link link) {
    for (int i = 0; i < p_links.length; i++)
      if (p_links[i] == link)
        return true;
    return false;
  }

  /**
   * Recomputes the end node and the cost from the links.
   */
  public void update() {
    p_cost = 0.0;
    p_endNode = p_startNode;
    for (int i = 0; i < p_links.length; i++) {
      p_cost += p_links[i].getCost();
      p_endNode = (p_links[i].getStartNode() == p_endNode) ?
                  p_links[i].getEndNode() : p_links[i].getStartNode();
    }
  }

  /**
   * Binds the path to the network: its start node and links become those of the same ids there.
   */
  public void findNetworkInfo(Network network) throws NetworkDataException {
    p_network = network;
    p_startNode = network.getNode(p_startNode.getID());
    for (int i = 0; i < p_links.length; i++)
      p_links[i] = network.getLink(p_links[i].getID());
    update();
  }
}
