package oracle.spatial.network.lod.config;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The network IO part of a LOD configuration: its cachingPolicy elements.
 */
public class NetworkIOConfig
{
  private Element[] cachingPolicies = new Element[0];

  NetworkIOConfig(Element networkIO)
  {
    NodeList nl = networkIO == null ? null : networkIO.getElementsByTagName("cachingPolicy");
    if (nl != null)
    {
      cachingPolicies = new Element[nl.getLength()];
      for (int i = 0; i < cachingPolicies.length; i++)
        cachingPolicies[i] = (Element)nl.item(i);
    }
  }

  /**
   * @return the cachingPolicy elements, empty when there are none
   */
  public Element[] getCachingPolicies()
  {
    return cachingPolicies;
  }
}
