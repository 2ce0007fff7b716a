package oracle.spatial.network.lod.config;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The LOD configuration of a network (or the default one), read from a config element.
 */
public class LODConfig
{
  private NetworkIOConfig networkIOConfig;
  private NetworkAnalysisConfig networkAnalysisConfig = new NetworkAnalysisConfig();

  LODConfig(Element config)
  {
    NodeList io = config == null ? null : config.getElementsByTagName("networkIO");
    networkIOConfig = new NetworkIOConfig(
      io == null || io.getLength() == 0 ? null : (Element)io.item(0));
  }

  public NetworkIOConfig getNetworkIOConfig()
  {
    return networkIOConfig;
  }

  public NetworkAnalysisConfig getNetworkAnalysisConfig()
  {
    return networkAnalysisConfig;
  }
}
