/*
 * Acts as a static factory and registry for level-of-detail network access: it builds plain,
 * cached and cached-WM network IO objects from either a JDBC connection or a DbDataSource, and
 * hands out analysts bound to them. Three static maps keyed by name are shared by every caller:
 * registered data sources, network metadata and leveled network caches. Metadata is looked up by
 * global network name before any database read. A leveled cache is created once per global name,
 * sized from the network's maximum link level and filled with caching policies parsed from the IO
 * configuration. Configuration for each global name always comes from the singleton ConfigManager.
 */
package oracle.spatial.network.lod;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import javax.sql.DataSource;

import oracle.spatial.network.NetworkDataException;
import oracle.spatial.network.NetworkManager;
import oracle.spatial.network.NetworkMetadata;
import oracle.spatial.network.ds.DataSourceException;
import oracle.spatial.network.ds.DbConnection;
import oracle.spatial.network.ds.DbDataSource;
import oracle.spatial.network.lod.config.CachingPolicy;
import oracle.spatial.network.lod.config.ConfigManager;
import oracle.spatial.network.lod.config.LODConfigException;
import oracle.spatial.network.lod.config.NetworkAnalysisConfig;
import oracle.spatial.network.lod.config.NetworkIOConfig;
import oracle.spatial.util.Logger;

import org.w3c.dom.Element;

public class LODNetworkManager
{
  private static final Logger logger = Logger.getLogger(LODNetworkManager.class.getName());

  /**
   * Registry filled only by setNetworkDataSource and read only by getNetworkDataSource; a later
   * put for the same name replaces the earlier data source.
   */
  private static HashMap<String,DataSource> dataSources = new HashMap<String,DataSource>();
  /**
   * Leveled caches keyed by global network name; each entry is created on the first request for
   * that name and then handed to every cached IO built for it, so they all share one cache object.
   */
  private static HashMap<String,LeveledNetworkCache> networkCaches =
    new HashMap<String,LeveledNetworkCache>();
  /**
   * Metadata keyed by global network name; filled by database reads in getNetworkMetadata and
   * overwritten whenever a caller passes explicit metadata to a factory method.
   */
  private static HashMap<String,NetworkMetadata> metadatas =
    new HashMap<String, NetworkMetadata>();

  /**
   * Private constructor; the class is used only through its static members.
   */
  private LODNetworkManager()
  {
  }

  /**
   * Builds a new handler on each call and returns the data source it creates from the URL and
   * credentials; nothing is registered or cached here.
   */
  public static DataSource getOracleDataSource(
    String url, String userName, String password) throws SQLException
  {
    OracleDataSourceHandler odsh = new OracleDataSourceHandler();
    DataSource ds = odsh.getDataSource(url, userName, password);
    return ds;
  }

  public static void setNetworkDataSource(
    String networkName, DataSource dataSource)
  {
    dataSources.put(networkName, dataSource);
  }

  public static DataSource getNetworkDataSource(String networkName)
  {
    return dataSources.get(networkName);
  }

  /**
   * Returns a connection from a newly built data source with auto-commit turned off, so the caller
   * must commit or roll back any work done on it.
   */
  public static Connection getConnection(
    String url, String userName, String password) throws SQLException
  {
    OracleDataSourceHandler odsh = new OracleDataSourceHandler();
    DataSource ds = odsh.getDataSource(url, userName, password);
    Connection c = ds.getConnection();
    c.setAutoCommit(false);
    return c;
  }

  /**
   * The analysis configuration is chosen by the IO's global network name, so the analyst uses the
   * same configuration entry as the IO it wraps.
   */
  public static NetworkAnalyst getNetworkAnalyst(NetworkIO networkIO)
    throws LODNetworkException
  {
    String glb = networkIO.getGlobalNetworkName();    
    ConfigManager cm = getConfigManager();

    NetworkAnalysisConfig nac = cm.getConfig(glb).getNetworkAnalysisConfig();

    NetworkAnalyst na = new NetworkAnalyst(networkIO, nac);
    return na;
  }

  /**
   * Cache-first lookup: with a global name, a stored entry is returned without touching c;
   * otherwise the metadata is read from the database and stored. A null global name means the
   * metadata is read on every call and never stored.
   */
  public static NetworkMetadata getNetworkMetadata(
    Connection c, String networkName, String globalNetworkName)
    throws LODNetworkException
  {
    NetworkMetadata nmd = null;
    if (globalNetworkName != null)
    {
      nmd = metadatas.get(globalNetworkName);
    }
    if (nmd == null)
    {
      nmd = readMetadata(c, networkName);
      if (globalNetworkName != null)
      {
        metadatas.put(globalNetworkName, nmd);
      }
    }
    return nmd;
  }

  public static void setNetworkMetadata(
    String globalNetworkName, NetworkMetadata meta)
  {
    metadatas.put(globalNetworkName, meta);
  }

  /**
   * Checks the cache before opening a connection, so a cache hit costs no connection. On a miss it
   * borrows a connection, delegates to the Connection overload (which stores the result) and
   * closes the connection afterwards only when the data source does not cache its connections,
   * since cached connections stay with the data source.
   */
  public static NetworkMetadata getNetworkMetadata(
    DbDataSource dds, String networkName, String globalNetworkName)
    throws LODNetworkException
  {
    NetworkMetadata nmd = null;
    if (globalNetworkName != null)
    {
      nmd = metadatas.get(globalNetworkName);
    }
    if (nmd != null)
       return nmd;
    DbConnection dconn = null;
    try
    {
      dconn = dds.getConnection();
    }
    catch (DataSourceException x)
    {
      // A failure to obtain a connection is rethrown as LODNetworkException.
      throw new LODNetworkException(x);
    }

    try
    {
      return getNetworkMetadata(
               dconn.getUnwrappedConnection(), networkName, globalNetworkName);
    }
    finally
    {
      if (!dds.isConnectionCached())
         closeConnection(dconn);
    }    
  }
 
  /**
   * Close failures are swallowed so they cannot replace the metadata result or an exception
   * already leaving the finally block.
   */
  private static void closeConnection(DbConnection c)
  {
    if (c != null)
    {
      try
      {
        c.close();
      }
      catch (DataSourceException dsx)
      {
      }
    }    
  }
 
  /**
   * Always reads from the database, bypassing the metadata map; any exception from the read,
   * checked or unchecked, is wrapped in LODNetworkException.
   */
  public static NetworkMetadata readMetadata(
    Connection c, String networkName) throws LODNetworkException
  {
    NetworkMetadata nmd = null;
    try
    {
      nmd = NetworkManager.readNetworkMetadata(c, networkName);
    }
    catch (Exception x)
    {
      throw new LODNetworkException(x);
    }
    return nmd;
  } 

  /**
   * Wraps the given logical networks without any database access, metadata lookup or configuration
   * read.
   */
  public static NetworkIO getNetworkIOForInMemoryNetwork(
    LogicalBasicNetwork[] logicalNetworks)
  {
    NetworkIOForInMemoryNetwork niomn =
      new NetworkIOForInMemoryNetwork(logicalNetworks);
    return niomn;
  }

  /**
   * Applies only the non-null arguments, and the user data IOs only when the array is non-empty,
   * so null or empty inputs leave the IO's existing settings in place.
   */
  private static void resetNetworkIO(NetworkIO nio, Connection c,
    NetworkMetadata nmd, LODUserDataIO[] userDataIOs)
  {
    if (c != null)
    {
      nio.setConnection(c);
    }
    if (nmd != null)
    {
      nio.setNetworkMetadata(nmd);
    }
    if (userDataIOs != null && userDataIOs.length > 0)
    {
      nio.setUserDataIOs(userDataIOs);
    }    
  }

  private static void resetNetworkIO(NetworkIO nio, DataSource ds,
    NetworkMetadata nmd, LODUserDataIO[] userDataIOs)
  {
    if (ds != null)
    {
      // The plain DataSource is wrapped in a new DbDataSource on each call.
      nio.setDataSource(new DbDataSource(ds));
    }
    if (nmd != null)
    {
      nio.setNetworkMetadata(nmd);
    }
    if (userDataIOs != null && userDataIOs.length > 0)
    {
      nio.setUserDataIOs(userDataIOs);
    }
  }

  /**
   * Requires a data source and network name; a null global name defaults to the network name,
   * which then keys the metadata, cache and configuration lookups. Explicit metadata is stored in
   * the shared map before use, replacing any entry for that global name for all later callers;
   * without it, metadata comes from the map or the database.
   */
  public static NetworkIO getNetworkIO(
    DbDataSource dbDataSource, String networkName, String globalNetworkName,
    NetworkMetadata meta) throws LODNetworkException
  {
    if (dbDataSource == null)
       throw new LODNetworkException("Data source cannot be null");
    if (networkName == null)
       throw new LODNetworkException("Network name cannot be null");
    if (globalNetworkName == null)
       globalNetworkName = networkName;

    ConfigManager cm = getConfigManager();
    NetworkMetadata nmd = null;

    if (meta != null)
    {
      setNetworkMetadata(globalNetworkName, meta);
      nmd = meta;
    }
    else
    {
      nmd = getNetworkMetadata(dbDataSource, networkName, globalNetworkName);
    }    

    NetworkIOConfig nioc = cm.getConfig(globalNetworkName).getNetworkIOConfig();

    NetworkIO nio = new NetworkIOImpl(dbDataSource, networkName,
      globalNetworkName, nmd, nioc);

    return nio;
  }

  /**
   * Same validation and defaulting as the data-source overload, but the IO is bound directly to
   * the given connection.
   */
  public static NetworkIO getNetworkIO(
    Connection c, String networkName, String globalNetworkName,
    NetworkMetadata meta) throws LODNetworkException
  {
    if (c == null)
       throw new LODNetworkException("Connection cannot be null");
    if (networkName == null)
       throw new LODNetworkException("Network name cannot be null");
    if (globalNetworkName == null)
       globalNetworkName = networkName;

    ConfigManager cm = getConfigManager();
    NetworkMetadata nmd = null;

    NetworkIOConfig nioc = cm.getConfig(globalNetworkName).getNetworkIOConfig();

    if (meta != null)
    {
      setNetworkMetadata(globalNetworkName, meta);
      nmd = meta;
    }
    else
    {
      nmd = getNetworkMetadata(c, networkName, globalNetworkName);
    }

    NetworkIO nio = new NetworkIOImpl(
      c, networkName, globalNetworkName, nmd, nioc);

    return nio;
  }

  /**
   * Builds through the four-argument overload, then always sets the blob flag; the translator is
   * applied only when non-null and the user data IOs only when non-empty, so otherwise the IO
   * keeps its defaults.
   */
  public static NetworkIO getNetworkIO(
    Connection c, String networkName, String globalNetworkName,
    NetworkMetadata meta, boolean readFromBlob, LODUserDataIO[] userDataIOs,
    PartitionBlobTranslator partitionBlobTranslator)
    throws LODNetworkException
  {
    NetworkIO nio = getNetworkIO(c, networkName, globalNetworkName, meta);
    nio.setReadFromBlob(readFromBlob);
    if (partitionBlobTranslator != null)
    {
      nio.setPartitionBlobTranslator(partitionBlobTranslator);
    }
    if (userDataIOs != null && userDataIOs.length > 0)
    {
      nio.setUserDataIOs(userDataIOs);
    }
    return nio;
  }

  /**
   * Get-or-create on the shared cache map: returns the stored cache for the global name, or
   * creates one from the data source and stores it.
   */
  private static LeveledNetworkCache getSetNetworkCache(
    DbDataSource dds, String networkName, String globalNetworkName,
    NetworkMetadata nmd) throws LODNetworkException
  {
    LeveledNetworkCache lnc =
      networkCaches.get(globalNetworkName);
    if (lnc == null)
    {
      lnc = createNetworkCache(dds, networkName, globalNetworkName, nmd);
      networkCaches.put(globalNetworkName, lnc);
    }
    return lnc;
  }

  /**
   * A plain, uncached IO is built only to read the maximum link level that sizes the cache.
   */
  private static LeveledNetworkCache createNetworkCache(
    Connection c, String networkName, String globalNetworkName,
    NetworkMetadata nmd) throws LODNetworkException
  {
    NetworkIO nio = getNetworkIO(c, networkName, globalNetworkName, nmd);
    return createNetworkCache(nio, globalNetworkName);
  }

  private static LeveledNetworkCache createNetworkCache(
    DbDataSource dds, String networkName, String globalNetworkName,
    NetworkMetadata nmd) throws LODNetworkException
  {
    NetworkIO nio = getNetworkIO(dds, networkName, globalNetworkName, nmd);
    return createNetworkCache(nio, globalNetworkName);
  }

  /**
   * The cache receives one caching policy per link level, from level 1 up to the maximum link
   * level.
   */
  private static LeveledNetworkCache createNetworkCache(
    NetworkIO nio, String globalNetworkName) throws LODNetworkException
  {
    int maxLL = nio.readMaximumLinkLevel();
    // A maximum link level below 1 is treated as 1, so the policy array always has at least one
    // slot.
    if (maxLL < 1)
       maxLL = 1;
    ConfigManager cm = getConfigManager();
    NetworkIOConfig nioc = cm.getConfig(globalNetworkName).getNetworkIOConfig();    
    // When this is null, parseCachingPolicies returns null and the cache is built with no policy
    // array.
    Element[] cpes = nioc.getCachingPolicies();

    CachingPolicy[] cps = parseCachingPolicies(cpes, maxLL);

    LeveledNetworkCache lnc = new LeveledNetworkCache(cps);
    return lnc;
  }


  /**
   * Resolves metadata the same way getNetworkIO does, then reuses the shared leveled cache for the
   * global name or creates and stores one, so every CachedNetworkIO for that name shares one cache
   * object.
   */
  public static CachedNetworkIO getCachedNetworkIO(
    DbDataSource dds, String networkName, String globalNetworkName,
    NetworkMetadata meta) throws LODNetworkException
  {
    if (dds == null)
       throw new LODNetworkException("Data source cannot be null");
    if (networkName == null)
       throw new LODNetworkException("Network name cannot be null");
    if (globalNetworkName == null)
       globalNetworkName = networkName;

    NetworkMetadata nmd = null;

    if (meta != null)
    {
      setNetworkMetadata(globalNetworkName, meta);
      nmd = meta;
    }
    else
    {
      nmd = getNetworkMetadata(dds, networkName, globalNetworkName);
    }

    // Only the first request for a global name pays for reading the maximum link level and parsing
    // policies.
    LeveledNetworkCache lnc = networkCaches.get(globalNetworkName);
    if (lnc == null)
    {
      lnc = createNetworkCache(dds, networkName, globalNetworkName, nmd);
      networkCaches.put(globalNetworkName, lnc);
    }

    ConfigManager cm = getConfigManager();
    NetworkIOConfig nioc = cm.getConfig(globalNetworkName).getNetworkIOConfig();

    CachedNetworkIO cnio = new CachedNetworkIOImpl(
      dds, networkName, globalNetworkName, nmd, nioc, lnc);

    return cnio;
  }

  /**
   * Connection counterpart of the data-source overload; a newly needed cache is built through an
   * uncached IO on the same connection.
   */
  public static CachedNetworkIO getCachedNetworkIO(
    Connection c, String networkName, String globalNetworkName,
    NetworkMetadata meta) throws LODNetworkException
  {
    if (c == null)
       throw new LODNetworkException("Connection cannot be null");
    if (networkName == null)
       throw new LODNetworkException("Network name cannot be null");
    if (globalNetworkName == null)
       globalNetworkName = networkName;

    NetworkMetadata nmd = null;

    if (meta != null)
    {
      setNetworkMetadata(globalNetworkName, meta);
      nmd = meta; 
    }
    else
    {
      nmd = getNetworkMetadata(c, networkName, globalNetworkName);
    }

    LeveledNetworkCache lnc = networkCaches.get(globalNetworkName);
    if (lnc == null)
    {
      lnc = createNetworkCache(c, networkName, globalNetworkName, nmd);
      networkCaches.put(globalNetworkName, lnc);
    }

    ConfigManager cm = getConfigManager();
    NetworkIOConfig nioc = cm.getConfig(globalNetworkName).getNetworkIOConfig();

    CachedNetworkIO cnio = new CachedNetworkIOImpl(
      c, networkName, globalNetworkName, nmd, nioc, lnc);

    return cnio;
  }

  /**
   * Applies the user data IOs only when the array is non-empty.
   */
  public static CachedNetworkIO getCachedNetworkIO(
    Connection c, String networkName, String globalNetworkName,
    NetworkMetadata meta, LODUserDataIO[] userDataIOs)
    throws LODNetworkException
  {
    CachedNetworkIO cnio =
      getCachedNetworkIO(c, networkName, globalNetworkName, meta);
    if (userDataIOs != null && userDataIOs.length > 0)
    {
      cnio.setUserDataIOs(userDataIOs);
    }
    return cnio;
  }

  /**
   * The blob flag is always set; the translator and user data IOs are applied only when supplied.
   */
  public static CachedNetworkIO getCachedNetworkIO(
    Connection c, String networkName, String globalNetworkName,
    NetworkMetadata meta, boolean readFromBlob, LODUserDataIO[] userDataIOs,
    PartitionBlobTranslator partitionBlobTranslator)
    throws LODNetworkException
  {
    CachedNetworkIO cnio =
      getCachedNetworkIO(c, networkName, globalNetworkName, meta);
    cnio.setReadFromBlob(readFromBlob);
    if (partitionBlobTranslator != null)
    {
      cnio.setPartitionBlobTranslator(partitionBlobTranslator);
    }
    if (userDataIOs != null && userDataIOs.length > 0)
    {
      cnio.setUserDataIOs(userDataIOs);
    }
    return cnio;
  }

  /**
   * Same flow as getCachedNetworkIO but returns the WM variant; it draws on the same cache map, so
   * plain cached and WM IOs for one global name share one cache object.
   */
  public static CachedNetworkIOWM getCachedNetworkIOWM(
    DbDataSource dds, String networkName, String globalNetworkName,
    NetworkMetadata meta) throws LODNetworkException
  {
    if (dds == null)
       throw new LODNetworkException("DataSource cannot be null");
    if (networkName == null)
       throw new LODNetworkException("Network name cannot be null");
    if (globalNetworkName == null)
       globalNetworkName = networkName;

    NetworkMetadata nmd = null;
    if (meta != null)
    {
      setNetworkMetadata(globalNetworkName, meta);
      nmd = meta;
    }
    else
       nmd = getNetworkMetadata(dds, networkName, globalNetworkName);

    LeveledNetworkCache lnc = networkCaches.get(globalNetworkName);
    if (lnc == null)
    {
      lnc = createNetworkCache(dds, networkName, globalNetworkName, nmd);
      networkCaches.put(globalNetworkName, lnc);
    }

    ConfigManager cm = getConfigManager();
    NetworkIOConfig nioc = cm.getConfig(globalNetworkName).getNetworkIOConfig();

    CachedNetworkIOWM cnio =
      new CachedNetworkIOWMImpl(dds, networkName, globalNetworkName, nmd, nioc, lnc);   
    return cnio;
  }

  /**
   * Connection counterpart of the data-source WM factory.
   */
  public static CachedNetworkIOWM getCachedNetworkIOWM(
    Connection c, String networkName, String globalNetworkName,
    NetworkMetadata meta) throws LODNetworkException
  {
    if (c == null)
       throw new LODNetworkException("Connection cannot be null");
    if (networkName == null)
       throw new LODNetworkException("Network name cannot be null");
    if (globalNetworkName == null)
       globalNetworkName = networkName;

    NetworkMetadata nmd = null;
    if (meta != null)
    {
      setNetworkMetadata(globalNetworkName, meta);
      nmd = meta;
    }
    else
    {
      nmd = getNetworkMetadata(c, networkName, globalNetworkName);
    }

    LeveledNetworkCache lnc = networkCaches.get(globalNetworkName);
    if (lnc == null)
    {
      lnc = createNetworkCache(c, networkName, globalNetworkName, nmd);
      networkCaches.put(globalNetworkName, lnc);
    }

    ConfigManager cm = getConfigManager();
    NetworkIOConfig nioc = cm.getConfig(globalNetworkName).getNetworkIOConfig();

    CachedNetworkIOWM cnio =
      new CachedNetworkIOWMImpl(c, networkName, globalNetworkName, nmd, nioc, lnc);   
    return cnio;
  }

  /**
   * Builds through the four-argument WM overload, then always sets the blob flag and applies the
   * optional translator and non-empty user data IOs.
   */
  public static CachedNetworkIOWM getCachedNetworkIOWM(
    Connection c, String networkName, String globalNetworkName,
    NetworkMetadata meta, boolean readFromBlob,
    LODUserDataIO[] userDataIOs, PartitionBlobTranslator partitionBlobTranslator)
    throws LODNetworkException
  {
    CachedNetworkIOWM cnio =
      getCachedNetworkIOWM(c, networkName, globalNetworkName, meta);
    cnio.setReadFromBlob(readFromBlob);
    if (partitionBlobTranslator != null)
    {
      cnio.setPartitionBlobTranslator(partitionBlobTranslator);
    }
    if (userDataIOs != null && userDataIOs.length > 0)
    {
      cnio.setUserDataIOs(userDataIOs);
    }
    return cnio;
  }

  /**
   * Produces an array of maxLinkLevel policies where slot k is for link level k+1. Elements are
   * keyed by their integer linkLevel attribute: a later element with the same level replaces an
   * earlier one, a missing or non-numeric attribute makes parseInt throw NumberFormatException,
   * and levels above maxLinkLevel are never reached by the searches below.
   */
  protected static CachingPolicy[] parseCachingPolicies(
    Element[] cpes, int maxLinkLevel) throws LODConfigException
  {
    if (cpes == null)
       return null;
    HashMap<Integer,CachingPolicy> policies = 
      new HashMap<Integer,CachingPolicy>();
    CachingPolicy cp;
    Element e;
    for (int i = 0; i < cpes.length; i++)
    {
      e = cpes[i];
      // Null entries are reported on standard output and skipped instead of aborting the parse.
      if (e == null)
      {
        System.out.println(i + ". null caching policy element!!!!!!!!!!");
        continue;
      }
      cp = new CachingPolicy(e);

      policies.put(Integer.parseInt(e.getAttribute("linkLevel")), cp);      
    }

    // each level takes the nearest policy at or below it, else the nearest above it
    CachingPolicy[] cps = new CachingPolicy[maxLinkLevel];
    // Example with maxLinkLevel 3 and one policy at level 2: slot 0 (level 1) finds nothing at
    // level 1, so the upward search takes level 2; slots 1 and 2 find level 2 at or below
    // themselves. All three slots end up with copies of the level-2 policy.
    for (int i = 0; i < cps.length; i++)
    {
      CachingPolicy foundCP = null;
      CachingPolicy cpi = null;
      boolean foundBelow = false;
      for (int ii = i; foundBelow == false && ii >= 0; ii--)
      {
        // Slot ii stands for level ii+1, so map lookups add one.
        cpi = policies.get((ii+1));
        if (cpi != null)
        {
          foundBelow = true;
        }
      }
      if (foundBelow)
      {
        foundCP = cpi;
      }
      boolean foundAbove = false;
      if (foundBelow == false)
      {
        CachingPolicy cpi2 = null;
        for (int ii = i+1;
                 foundAbove == false && ii < cps.length; ii++)
        {
          cpi2 = policies.get((ii+1));
          if (cpi2 != null)
          {
            foundAbove = true;
          }
        }
        if (foundAbove)
        {
          foundCP = cpi2;
        }
      }
      CachingPolicy cpToPut = null;
      // Each slot gets its own clone, so changing one level's policy never affects another level
      // that came from the same element; when no level has a policy at all, every slot gets a
      // default CachingPolicy.
      if (foundCP != null)
         cpToPut = (CachingPolicy)foundCP.clone();
      else
         cpToPut = new CachingPolicy();
      cps[i] = cpToPut;
    }
    return cps;
  }
 
  /**
   * Delegates to the singleton manager; every configuration lookup in this class goes through
   * here.
   */
  public static ConfigManager getConfigManager()
  {
    return ConfigManager.getConfigManager();
  }

  /**
   * Delegates directly; exceptions pass through unwrapped, unlike the metadata reads above.
   */
  public static Object readNetworkConstraint(Connection c, String constraintName)
   throws SQLException, NetworkDataException, ClassNotFoundException,
          InstantiationException, IllegalAccessException
  {
    return NetworkManager.readNetworkConstraintObject(c, constraintName);
  }

  /**
   * Same direct delegation, with exceptions passed through unwrapped.
   */
  public static Object readJavaObject(Connection c, String objectName)
    throws SQLException, NetworkDataException, ClassNotFoundException,
      InstantiationException, IllegalAccessException
  {
    return NetworkManager.readJavaObject(c, objectName);
  }
}
