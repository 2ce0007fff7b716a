/*
 * Exposes network operations as static methods that take only names and numbers, working on one
 * shared static connection opened when the class loads and replaceable through setConnection. Each
 * operation builds a fresh NetworkIO through LODNetworkManager with the network name used as both
 * network and global name and no explicit metadata, so metadata and configuration are looked up
 * under that name. Partition blob generation turns auto-commit off, commits, then restores the
 * earlier setting. Component searches return results through the IO or through one-element output
 * arrays.
 */
package oracle.spatial.network.lod;

import java.io.InputStream;
import java.sql.Array;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.jdbc.OracleConnection;
import oracle.spatial.network.lod.util.PartitionUtility;
import oracle.spatial.util.Logger;

public class LODNetworkWrapper
{
  private final static Logger logger =
    Logger.getLogger(LODNetworkWrapper.class.getName());

  /**
   * Public level codes 1 to 6, from most to least severe, translated by mapToLoggerLevel before
   * they reach the Logger.
   */
  public final static int LEVEL_FATAL = 1;
  public final static int LEVEL_ERROR = 2;
  public final static int LEVEL_WARN = 3;
  public final static int LEVEL_INFO = 4;
  public final static int LEVEL_DEBUG = 5;
  public final static int LEVEL_FINEST = 6;

  /**
   * Connection used by every operation; it stays null after a failed static initializer until
   * setConnection supplies one.
   */
  private static OracleConnection m_conn = null;
  /**
   * Runs once at class load, setting the global log level to ERROR and opening the default
   * connection; any failure is printed to standard error and not rethrown, so the class still
   * loads.
   */
  static
  {
    //called when the class is loaded
    try
    {
      LODNetworkWrapper.setLoggingLevel(LEVEL_ERROR);
      m_conn=LODNetworkWrapper.getConnection();
    }
    catch(Exception ex)
    {
      System.err.println(ex.toString());
    }
  }

  private LODNetworkWrapper()
  {
  }

   /**
    * Auto-commit is disabled on the connection obtained from this URL before it is returned.
    */
   private static OracleConnection getConnection() 
      throws ClassNotFoundException, SQLException
   {
      //To run from within the DB
      OracleConnection conn =
          (OracleConnection) DriverManager.getConnection("jdbc:oracle:kprb:");
      conn.setAutoCommit(false);
      return conn;
   }
  
   /**
    * The cast requires c to be an OracleConnection, otherwise ClassCastException; the new
    * connection replaces the shared one for all later calls.
    */
   public static void setConnection(Connection c)
   {
     m_conn = (OracleConnection)c;
   }

  /**
   * Codes outside the six constants keep the default 7, the same value LEVEL_ERROR maps to; for
   * example LEVEL_WARN (3) becomes 5 and LEVEL_FINEST (6) becomes 0.
   */
  private static int mapToLoggerLevel(int level)
  {
    int loggerLevel = 7;
    switch (level)
    {
      case LEVEL_FATAL:
        loggerLevel = 9;
        break;
      case LEVEL_ERROR:
        loggerLevel = 7;
        break;
      case LEVEL_WARN:
        loggerLevel = 5;
        break;
      case LEVEL_INFO:
        loggerLevel = 4;
        break;
      case LEVEL_DEBUG:
        loggerLevel = 3;
        break;
      case LEVEL_FINEST:
        loggerLevel = 0;
        break;
    }
    return loggerLevel;
  }

  /**
   * Sets the level on Logger globally, not only on this class's logger.
   */
  public static void setLoggingLevel(int level)
  {
    Logger.setGlobalLevel(mapToLoggerLevel(level));
  }

  /**
   * Reads the CLOB as an ASCII stream into the shared ConfigManager; any failure is logged and
   * wrapped in LODNetworkException.
   */
  public static void loadConfig(Clob config) throws LODNetworkException
  {
    try
    {
      InputStream is = config.getAsciiStream();
      LODNetworkManager.getConfigManager().loadConfig(is);
    }
    catch (Exception x)
    {
      logger.error(x);
      throw new LODNetworkException(x);
    }
  }

  /**
   * Generates one partition's blob with caching policies off, since the last argument is false,
   * commits, then restores the caller's auto-commit setting.
   */
  public static void generatePartitionBlob(
    String networkName, int linkLevel,
    int partition, boolean createTableOnDemand) throws LODNetworkException
  {
    boolean originalAutoCommit = setAutoCommitToFalse();

    NetworkIO networkIO =
      LODNetworkManager.getNetworkIO(m_conn, networkName, networkName, null);

    logger.info("Generating partition blob for " + networkName
                + ", partition " + partition + " ...");

    networkIO.generatePartitionBlob(
       partition, linkLevel, createTableOnDemand, false);
    networkIO.commit();

    logger.info("Partition blob for " + networkName
                + ", partition " + partition + " generated.");

    setAutoCommit(originalAutoCommit);
  }

  /**
   * Points the IO's metadata at the given blob table before generating all partitions at the given
   * link level, with caching policies off.
   */
  public static void generatePartitionBlobs(
    String networkName, int linkLevel, String partitionBlobTableName,
    boolean createTableOnDemand, boolean truncatePartitionBlobTable)
    throws LODNetworkException
  {
    boolean originalAutoCommit = setAutoCommitToFalse();

    NetworkIO networkIO =
      LODNetworkManager.getNetworkIO(m_conn, networkName, networkName, null);
    networkIO.getNetworkMetadata().setPartitionBlobTableName(
       partitionBlobTableName);

    logger.info("Generating partition blobs for " + networkName
                + " ...");

    networkIO.generatePartitionBlobs(
       linkLevel, createTableOnDemand, truncatePartitionBlobTable, false);
    networkIO.commit();

    logger.info("Partition blobs for " + networkName + " generated.");

    setAutoCommit(originalAutoCommit);
  }

  /**
   * Same as the four-argument overload, except the caller chooses whether caching policies are
   * used.
   */
  public static void generatePartitionBlob(
    String networkName, int linkLevel,
    int partition, boolean createTableOnDemand,
    boolean useCachingPolicies
    ) throws LODNetworkException
  {
    boolean originalAutoCommit = setAutoCommitToFalse();

    NetworkIO networkIO =
      LODNetworkManager.getNetworkIO(m_conn, networkName, networkName, null);

    logger.info("Generating partition blob for " + networkName
                + ", partition " + partition + " ...");

    networkIO.generatePartitionBlob(
       partition, linkLevel, createTableOnDemand, useCachingPolicies);
    networkIO.commit();

    logger.info("Partition blob for " + networkName
                + ", partition " + partition + " generated.");

    setAutoCommit(originalAutoCommit);
  }

  /**
   * Calls the generator overload that takes no link level, leaving the choice of level to the
   * NetworkIO.
   */
  public static void generatePartitionBlobs(
    String networkName, String partitionBlobTableName,
    boolean createTableOnDemand, boolean truncatePartitionBlobTable,
    boolean useCachingPolicies) throws LODNetworkException
  {
    boolean originalAutoCommit = setAutoCommitToFalse();

    NetworkIO networkIO =
      LODNetworkManager.getNetworkIO(m_conn, networkName, networkName, null);
    networkIO.getNetworkMetadata().setPartitionBlobTableName(
       partitionBlobTableName);

    logger.info("Generating partition blobs for " + networkName
                + " ...");

    networkIO.generatePartitionBlobs(
       createTableOnDemand, truncatePartitionBlobTable, useCachingPolicies);
    networkIO.commit();

    logger.info("Partition blobs for " + networkName + " generated.");

    setAutoCommit(originalAutoCommit);
  }

  /**
   * Returns the setting in force before the change; if reading it fails, the stack trace is
   * printed and false is returned, so the later restore leaves auto-commit off.
   */
  private static boolean setAutoCommitToFalse()
  {
    boolean originalAutoCommit = false;
    try
    {
      originalAutoCommit = m_conn.getAutoCommit();
    }
    catch (SQLException x)
    {
      x.printStackTrace();
    }
    try
    {
      m_conn.setAutoCommit(false);
    }
    catch (SQLException x)
    {
      x.printStackTrace();
    }
    return originalAutoCommit;
  }

  /**
   * Restore failures are printed, not thrown.
   */
  private static void setAutoCommit(boolean originalAutoCommit)
  {
    try
    {
      m_conn.setAutoCommit(originalAutoCommit);
    }
    catch (SQLException x)
    {
      x.printStackTrace();
    }  
  }


  /**
   * Variant that takes both a link level and the caching-policy flag.
   */
  public static void generatePartitionBlobs(
    String networkName, int linkLevel, String partitionBlobTableName,
    boolean createTableOnDemand, boolean truncatePartitionBlobTable,
    boolean useCachingPolicies) throws LODNetworkException
  {
    boolean originalAutoCommit = setAutoCommitToFalse();

    NetworkIO networkIO =
      LODNetworkManager.getNetworkIO(m_conn, networkName, networkName, null);
    networkIO.getNetworkMetadata().setPartitionBlobTableName(
       partitionBlobTableName);

    logger.info("Generating partition blobs for " + networkName
                + " ...");

    networkIO.generatePartitionBlobs(
       linkLevel, createTableOnDemand, truncatePartitionBlobTable,
       useCachingPolicies);
    networkIO.commit();

    logger.info("Partition blobs for " + networkName + " generated.");

    setAutoCommit(originalAutoCommit);
  }

  /**
   * Finds the components of the whole network at one link level and saves them through the IO
   * after setting the component table name on its metadata; this method issues no commit of its
   * own.
   */
  public static void findConnectedComponents(
    String networkName, int linkLevel, String componentTableName)
    throws LODNetworkException
  {
    NetworkIO networkIO =
      LODNetworkManager.getNetworkIO(m_conn, networkName, networkName, null);
    networkIO.getNetworkMetadata().setComponentTableName(
      componentTableName);

    NetworkAnalyst networkAnalyst =
      LODNetworkManager.getNetworkAnalyst(networkIO);

    logger.info("Finding connected components for " + networkName + " ...");
    OrderedLongSet[] components =
      networkAnalyst.findConnectedComponents(linkLevel);
    logger.info("Connected components for " + networkName + " found.");

    logger.info("Saving connected components for " + networkName + " ...");
    networkIO.saveConnectedComponents(components, linkLevel);
    logger.info("Connected components for " + networkName + " saved.");
  }

  /**
   * Results come back through the first element of each output array, so both arrays need at least
   * one slot. They are left untouched when the partition yields no node components, and the last
   * component id is returned in either case.
   */
  public static int findConnectedComponentsInPartition(
    String networkName, int linkLevel, int partition,
    int componentGroupId, Array[] nodeIdsArray, Array[] componentIdsArray)
    throws LODNetworkException
  {
    NetworkIO networkIO = LODNetworkManager.getNetworkIO(
      m_conn, networkName, networkName, null);
    NetworkAnalyst networkAnalyst =
      LODNetworkManager.getNetworkAnalyst(networkIO);

    String msg = networkName + ", link level " + linkLevel
                 + ", partition " + partition;
    logger.info("Finding connected components for " + msg + " ...");
    ArrayList<AnalysisUtility.NodeComponent> nodeComponentList =
      new ArrayList<AnalysisUtility.NodeComponent>();
    int lastComponentId =
      networkAnalyst.findConnectedComponentsInPartition(
         partition, linkLevel,
         componentGroupId, nodeComponentList);
    logger.info("Connected components for " + msg + " found.");

    if (nodeComponentList == null || nodeComponentList.size() == 0)
    {
      return lastComponentId;
    }
    
    // Node ids and component ids are parallel arrays: index k of each comes from the k-th list
    // entry.
    int size = nodeComponentList.size();
    long[] nodeIds = new long[size];
    int[] componentIds = new int[size];
    String arrayTypeName = "MDSYS.SDO_NUMBER_ARRAY";
    int count = 0;
    try
    {
      for (AnalysisUtility.NodeComponent nc : nodeComponentList)
      {
        nodeIds[count] = nc.nodeId;
        componentIds[count] = nc.componentId;
        count++;
      }

      // Both output arrays are built with the same database collection type named above.
      nodeIdsArray[0] = m_conn.createOracleArray(arrayTypeName, nodeIds);
      componentIdsArray[0] = m_conn.createOracleArray(arrayTypeName, componentIds);
      logger.info("node id array and component id array created");
    }
    catch (Exception x)
    {
      logger.error("converting node component map to oracle ARRAY failed for "
                   + msg);
      throw new LODNetworkException(x);
    }
    return lastComponentId;
  }

  /**
   * Delegates the size calculation to PartitionUtility using an IO built on the shared connection.
   */
  public static long getPartitionSize(
    String networkName, int linkLevel, int partition,
    boolean checkForMaximumLinkLevel,
    boolean useCachingPolicies) throws LODNetworkException, Exception
  {
    NetworkIO networkIO = LODNetworkManager.getNetworkIO(
      m_conn,
      networkName, networkName, null);
    return PartitionUtility.partitionSize(
      networkIO, linkLevel, partition, checkForMaximumLinkLevel,
      useCachingPolicies);
  }

}
