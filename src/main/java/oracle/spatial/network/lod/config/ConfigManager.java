package oracle.spatial.network.lod.config;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds the LOD configurations. A loaded document replaces the ones held before; it reads:
 * <pre>
 * &lt;lodConfigs&gt;
 *   &lt;config&gt;                         (the default, no network attribute)
 *     &lt;networkIO&gt;
 *       &lt;cachingPolicy linkLevel="1" maxPartitions="50"/&gt;
 *     &lt;/networkIO&gt;
 *   &lt;/config&gt;
 *   &lt;config network="GLOBAL_NETWORK_NAME"&gt; ... &lt;/config&gt;
 * &lt;/lodConfigs&gt;
 * </pre>
 */
public class ConfigManager
{
  private static final ConfigManager configManager = new ConfigManager();

  private LODConfig defaultConfig = new LODConfig(null);
  private HashMap<String,LODConfig> configs = new HashMap<String,LODConfig>();

  private ConfigManager()
  {
  }

  public static ConfigManager getConfigManager()
  {
    return configManager;
  }

  public synchronized void loadConfig(InputStream is) throws LODConfigException
  {
    Element root;
    try
    {
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is)
               .getDocumentElement();
    }
    catch (Exception x)
    {
      throw new LODConfigException(x);
    }
    LODConfig dflt = new LODConfig(null);
    HashMap<String,LODConfig> named = new HashMap<String,LODConfig>();
    NodeList nl = root.getElementsByTagName("config");
    for (int i = 0; i < nl.getLength(); i++)
    {
      Element e = (Element)nl.item(i);
      if (e.hasAttribute("network"))
        named.put(e.getAttribute("network"), new LODConfig(e));
      else
        dflt = new LODConfig(e);
    }
    defaultConfig = dflt;
    configs = named;
  }

  /**
   * @return the configuration of the network, or the default one; never null
   */
  public synchronized LODConfig getConfig(String globalNetworkName)
  {
    LODConfig config = configs.get(globalNetworkName);
    return config != null ? config : defaultConfig;
  }
}
