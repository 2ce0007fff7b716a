package oracle.spatial.network.lod.config;

import org.w3c.dom.Element;

/**
 * How many partitions of one link level a network cache keeps: read from the maxPartitions
 * attribute of a cachingPolicy element, 100 by default.
 */
public class CachingPolicy
{
  private int maxPartitions = 100;

  public CachingPolicy()
  {
  }

  public CachingPolicy(Element e)
  {
    if (e.hasAttribute("maxPartitions"))
      maxPartitions = Integer.parseInt(e.getAttribute("maxPartitions"));
  }

  public int getMaxPartitions()
  {
    return maxPartitions;
  }

  public Object clone()
  {
    CachingPolicy cp = new CachingPolicy();
    cp.maxPartitions = maxPartitions;
    return cp;
  }
}
