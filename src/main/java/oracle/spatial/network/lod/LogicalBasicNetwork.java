package oracle.spatial.network.lod;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * The in-memory form of one partition, or of a whole network: nodes and links kept in the order
 * they were added.
 */
public class LogicalBasicNetwork
{
  private LinkedHashMap<Long,LogicalNetNode> nodes = new LinkedHashMap<Long,LogicalNetNode>();
  private LinkedHashMap<Long,LogicalNetLink> links = new LinkedHashMap<Long,LogicalNetLink>();

  public void addNode(LogicalNetNode node)
  {
    nodes.put(node.getId(), node);
  }

  public void addLink(LogicalNetLink link)
  {
    links.put(link.getId(), link);
  }

  public LogicalNetNode getNode(long id)
  {
    return nodes.get(id);
  }

  public Collection<LogicalNetNode> getNodes()
  {
    return nodes.values();
  }

  public Collection<LogicalNetLink> getLinks()
  {
    return links.values();
  }
}
