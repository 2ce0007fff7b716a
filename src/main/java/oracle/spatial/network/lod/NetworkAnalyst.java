package oracle.spatial.network.lod;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import oracle.spatial.network.lod.config.NetworkAnalysisConfig;

/**
 * Analyses of a LOD network read through a network IO: connected components.
 */
public class NetworkAnalyst
{
  private NetworkIO networkIO;

  public NetworkAnalyst(NetworkIO networkIO, NetworkAnalysisConfig config)
  {
    this.networkIO = networkIO;
  }

  /**
   * @return the weak components of the link level's network, ordered by smallest node id
   */
  public OrderedLongSet[] findConnectedComponents(int linkLevel) throws LODNetworkException
  {
    ArrayList<OrderedLongSet> components =
      components(networkIO.readLogicalNetwork(linkLevel));
    return components.toArray(new OrderedLongSet[components.size()]);
  }

  /**
   * Numbers the components of the partition's own links (both ends in the partition) from
   * lastComponentId + 1 and appends a (node, component) pair per node of the partition.
   *
   * @return the last component id given
   */
  public int findConnectedComponentsInPartition(int partition, int linkLevel,
    int lastComponentId, List<AnalysisUtility.NodeComponent> nodeComponents)
    throws LODNetworkException
  {
    for (OrderedLongSet component :
           components(networkIO.readLogicalPartition(partition, linkLevel, true)))
    {
      lastComponentId++;
      for (long nodeId : component)
        nodeComponents.add(new AnalysisUtility.NodeComponent(nodeId, lastComponentId));
    }
    return lastComponentId;
  }

  // weak components over the links whose two ends are nodes of the network
  private static ArrayList<OrderedLongSet> components(LogicalBasicNetwork network)
  {
    HashMap<Long,ArrayList<Long>> adjacent = new HashMap<Long,ArrayList<Long>>();
    for (LogicalNetNode node : network.getNodes())
      adjacent.put(node.getId(), new ArrayList<Long>());
    for (LogicalNetLink link : network.getLinks())
    {
      if (adjacent.containsKey(link.getStartNodeId())
          && adjacent.containsKey(link.getEndNodeId()))
      {
        adjacent.get(link.getStartNodeId()).add(link.getEndNodeId());
        adjacent.get(link.getEndNodeId()).add(link.getStartNodeId());
      }
    }
    ArrayList<OrderedLongSet> components = new ArrayList<OrderedLongSet>();
    HashSet<Long> seen = new HashSet<Long>();
    for (Long start : new TreeSet<Long>(adjacent.keySet()))
    {
      if (!seen.add(start))
        continue;
      OrderedLongSet component = new OrderedLongSet();
      ArrayDeque<Long> todo = new ArrayDeque<Long>();
      todo.add(start);
      while (!todo.isEmpty())
      {
        Long nodeId = todo.poll();
        component.add(nodeId);
        for (Long next : adjacent.get(nodeId))
          if (seen.add(next))
            todo.add(next);
      }
      components.add(component);
    }
    return components;
  }
}
