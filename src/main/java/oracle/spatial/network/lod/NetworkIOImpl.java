/*
 * Reads the nodes and links of one link level, for one partition or for all of them, into a
 * LogicalBasicNetwork. It either joins the partition table with the link table or decodes a stored
 * BLOB through the PartitionBlobTranslator. generatePartitionBlob reads from the tables, encodes
 * the result with the same translator and replaces that partition's BLOB row. The bulk variants
 * walk every partition of a level, or every level. All SQL goes through connection(), which opens
 * the data source's connection on first use and keeps it, so every statement and commit() share
 * one connection.
 */
package oracle.spatial.network.lod;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.spatial.network.NetworkMetadata;
import oracle.spatial.network.ds.DataSourceException;
import oracle.spatial.network.ds.DbDataSource;
import oracle.spatial.network.lod.config.NetworkIOConfig;
import oracle.spatial.network.util.DbUtility;
import oracle.spatial.util.Util;

/**
 * Network IO on a stored network: partitions are read from the partition and link tables, or
 * from the partition BLOB table when setReadFromBlob(true). Over a data source it opens one
 * connection when first needed and keeps it.
 */
public class NetworkIOImpl implements NetworkIO
{
  /**
   * Column lists for the tables that table() creates on demand. BLOB rows are keyed by level and
   * partition, and component rows tie a node to a component number within a level.
   */
  private static final String BLOB_COLUMNS =
    "LINK_LEVEL NUMBER, PARTITION_ID NUMBER, BLOB BLOB";
  private static final String COMPONENT_COLUMNS =
    "LINK_LEVEL NUMBER, COMPONENT_ID NUMBER, NODE_ID NUMBER";

  /**
   * Either set directly or opened lazily from dataSource. While it is null, connection() opens
   * one.
   */
  private Connection conn;
  private DbDataSource dataSource;
  private String globalNetworkName;
  private NetworkMetadata metadata;
  private boolean readFromBlob = false;
  /**
   * Decodes BLOBs in readLogicalPartition and encodes them in generatePartitionBlob, so replacing
   * it changes both directions at once.
   */
  private PartitionBlobTranslator translator = new PartitionBlobTranslator();
  private LODUserDataIO[] userDataIOs;

  public NetworkIOImpl(DbDataSource dataSource, String networkName,
    String globalNetworkName, NetworkMetadata meta, NetworkIOConfig config)
  {
    this.dataSource = dataSource;
    this.globalNetworkName = globalNetworkName;
    this.metadata = meta;
  }

  public NetworkIOImpl(Connection c, String networkName,
    String globalNetworkName, NetworkMetadata meta, NetworkIOConfig config)
  {
    this.conn = c;
    this.globalNetworkName = globalNetworkName;
    this.metadata = meta;
  }

  public String getGlobalNetworkName()
  {
    return globalNetworkName;
  }

  public NetworkMetadata getNetworkMetadata()
  {
    return metadata;
  }

  public void setNetworkMetadata(NetworkMetadata meta)
  {
    this.metadata = meta;
  }

  public void setConnection(Connection c)
  {
    this.conn = c;
  }

  public void setDataSource(DbDataSource dataSource)
  {
    this.dataSource = dataSource;
    // Dropping the held connection makes the next connection() call open one from the new source.
    this.conn = null;
  }

  public void setReadFromBlob(boolean readFromBlob)
  {
    this.readFromBlob = readFromBlob;
  }

  public void setPartitionBlobTranslator(PartitionBlobTranslator translator)
  {
    this.translator = translator;
  }

  public void setUserDataIOs(LODUserDataIO[] userDataIOs)
  {
    this.userDataIOs = userDataIOs;
  }

  public int readMaximumLinkLevel() throws LODNetworkException
  {
    // MAX over an empty link table still yields one row, holding NULL, which getInt turns into 0.
    // In that case generatePartitionBlobs loops over no levels.
    try (ResultSet rs = query("SELECT MAX(LINK_LEVEL) FROM " + linkTable()))
    {
      rs.next();
      return rs.getInt(1);
    }
    catch (SQLException x)
    {
      throw new LODNetworkException(x);
    }
  }

  public LogicalBasicNetwork readLogicalNetwork(int linkLevel) throws LODNetworkException
  {
    // -1 selects every partition of the level; see readFromTables.
    return readFromTables(-1, linkLevel);
  }

  public LogicalBasicNetwork readLogicalPartition(
    int partitionId, int linkLevel, boolean useCachingPolicies) throws LODNetworkException
  {
    // Caching is added by CachedNetworkIOImpl, which calls this method on a cache miss.
    if (!readFromBlob)
      return readFromTables(partitionId, linkLevel);
    try (ResultSet rs = query("SELECT BLOB FROM " + blobTable(false)
           + " WHERE LINK_LEVEL = ? AND PARTITION_ID = ?", linkLevel, partitionId))
    {
      // A partition whose BLOB was never generated fails here instead of reading as an empty
      // network.
      if (!rs.next())
        throw new LODNetworkException("No partition BLOB for link level " + linkLevel
                                      + ", partition " + partitionId);
      return translator.fromBlob(rs.getBytes(1));
    }
    catch (SQLException x)
    {
      throw new LODNetworkException(x);
    }
  }

  // all partitions of the level when partitionId is negative
  private LogicalBasicNetwork readFromTables(int partitionId, int linkLevel)
    throws LODNetworkException
  {
    LogicalBasicNetwork network = new LogicalBasicNetwork();
    // The partition id is bound twice. For -1 the first test is true and every partition passes;
    // for 3, only rows with PARTITION_ID 3 pass.
    String inPartition = " AND (? < 0 OR p.PARTITION_ID = ?)";
    try
    {
      // Names are enquoted for the connection before they are spliced into the SQL, while values
      // go in as bound parameters.
      String pt = Util.enquoteTableName(connection(), metadata.getPartitionTableName(true));
      String cost = Util.enquoteColumnName(connection(), metadata.getLinkCostColumn());
      // For level 2 and partition 3 the values bind as (2, 3, 3). Nodes arrive in id order, which
      // LogicalBasicNetwork keeps.
      try (ResultSet rs = query("SELECT p.NODE_ID FROM " + pt + " p WHERE p.LINK_LEVEL = ?"
             + inPartition + " ORDER BY p.NODE_ID", linkLevel, partitionId, partitionId))
      {
        while (rs.next())
          network.addNode(new LogicalNetNode(rs.getLong(1)));
      }
      // A link belongs where its start node is partitioned at this level, and links of this level
      // or any higher one count, so a level-1 read also holds level-2 links. The end node may lie
      // in another partition, and NetworkAnalyst's component search skips such links. The values
      // bind as (level, level, partition, partition).
      try (ResultSet rs = query(
             "SELECT l.LINK_ID, l.START_NODE_ID, l.END_NODE_ID, l." + cost + " FROM "
             + linkTable() + " l, " + pt + " p WHERE l.START_NODE_ID = p.NODE_ID"
             + " AND l.LINK_LEVEL >= ? AND p.LINK_LEVEL = ?" + inPartition
             + " ORDER BY l.LINK_ID", linkLevel, linkLevel, partitionId, partitionId))
      {
        while (rs.next())
          network.addLink(new LogicalNetLink(
            rs.getLong(1), rs.getLong(2), rs.getLong(3), rs.getDouble(4)));
      }
    }
    catch (SQLException x)
    {
      throw new LODNetworkException(x);
    }
    return network;
  }

  public void generatePartitionBlob(
    int partitionId, int linkLevel, boolean createTableOnDemand, boolean useCachingPolicies)
    throws LODNetworkException
  {
    // The data is always read from the tables, whatever setReadFromBlob says, so a BLOB is never
    // built from another BLOB.
    byte[] blob = translator.toBlob(readFromTables(partitionId, linkLevel));
    try
    {
      String bt = blobTable(createTableOnDemand);
      // Deleting before inserting replaces any earlier BLOB of this partition, so regenerating it
      // leaves exactly one row.
      update("DELETE FROM " + bt + " WHERE LINK_LEVEL = ? AND PARTITION_ID = ?",
             linkLevel, partitionId);
      update("INSERT INTO " + bt + " (LINK_LEVEL, PARTITION_ID, BLOB) VALUES (?, ?, ?)",
             linkLevel, partitionId, blob);
    }
    catch (SQLException x)
    {
      throw new LODNetworkException(x);
    }
  }

  public void generatePartitionBlobs(
    int linkLevel, boolean createTableOnDemand, boolean truncatePartitionBlobTable,
    boolean useCachingPolicies) throws LODNetworkException
  {
    ArrayList<Integer> partitionIds = new ArrayList<Integer>();
    try
    {
      // Truncation empties the BLOB rows of every level, not only this one.
      if (truncatePartitionBlobTable)
        update("DELETE FROM " + blobTable(createTableOnDemand));
      String pt = Util.enquoteTableName(connection(), metadata.getPartitionTableName(true));
      // The ids are collected and this result set is closed before any BLOB is generated, so the
      // per-partition reads and writes start only after this query has finished.
      try (ResultSet rs = query("SELECT DISTINCT PARTITION_ID FROM " + pt
             + " WHERE LINK_LEVEL = ? ORDER BY PARTITION_ID", linkLevel))
      {
        while (rs.next())
          partitionIds.add(rs.getInt(1));
      }
    }
    catch (SQLException x)
    {
      throw new LODNetworkException(x);
    }
    for (int partitionId : partitionIds)
      generatePartitionBlob(partitionId, linkLevel, createTableOnDemand, useCachingPolicies);
  }

  public void generatePartitionBlobs(
    boolean createTableOnDemand, boolean truncatePartitionBlobTable, boolean useCachingPolicies)
    throws LODNetworkException
  {
    int maxLinkLevel = readMaximumLinkLevel();
    // Truncation is requested only at level 1, the first level written. Repeating it at level 2
    // would delete the level-1 BLOBs that were just made.
    for (int linkLevel = 1; linkLevel <= maxLinkLevel; linkLevel++)
      generatePartitionBlobs(linkLevel, createTableOnDemand,
        truncatePartitionBlobTable && linkLevel == 1, useCachingPolicies);
  }

  public void saveConnectedComponents(OrderedLongSet[] components, int linkLevel)
    throws LODNetworkException
  {
    try
    {
      // The component table is created if it is missing. Then only this level's old rows are
      // removed, and other levels are left untouched.
      String ct = table(metadata.getComponentTableName(), COMPONENT_COLUMNS, true);
      update("DELETE FROM " + ct + " WHERE LINK_LEVEL = ?", linkLevel);
      try (PreparedStatement ps = connection().prepareStatement(
             "INSERT INTO " + ct + " (LINK_LEVEL, COMPONENT_ID, NODE_ID) VALUES (?, ?, ?)"))
      {
        for (int i = 0; i < components.length; i++)
        {
          for (long nodeId : components[i])
          {
            ps.setInt(1, linkLevel);
            // Component ids are 1-based array positions: components[0] = {5, 9} at level 2 gives
            // the rows (2, 1, 5) and (2, 1, 9).
            ps.setInt(2, i + 1);
            ps.setLong(3, nodeId);
            ps.addBatch();
          }
        }
        ps.executeBatch();
      }
    }
    catch (SQLException x)
    {
      throw new LODNetworkException(x);
    }
  }

  public void commit() throws LODNetworkException
  {
    try
    {
      // If no statement has run yet, this first opens the data source's connection, so the commit
      // acts on a fresh connection.
      connection().commit();
    }
    catch (SQLException x)
    {
      throw new LODNetworkException(x);
    }
  }

  private Connection connection() throws SQLException
  {
    if (conn == null)
    {
      try
      {
        // The connection is kept for later calls rather than closed after use. The
        // DataSourceException is wrapped so that each caller's SQLException handler turns it into
        // an LODNetworkException.
        conn = dataSource.getConnection().getUnwrappedConnection();
      }
      catch (DataSourceException x)
      {
        throw new SQLException(x);
      }
    }
    return conn;
  }

  private String linkTable() throws SQLException
  {
    return Util.enquoteTableName(
      connection(), metadata.getLinkGeomMetadata().getTableName(true));
  }

  private String blobTable(boolean createOnDemand) throws SQLException
  {
    return table(metadata.getPartitionBlobTableName(), BLOB_COLUMNS, createOnDemand);
  }

  private String table(String name, String columns, boolean createOnDemand)
    throws SQLException
  {
    String table = Util.enquoteTableName(connection(), name);
    // The existence check is given the plain name, while the CREATE statement uses the enquoted
    // one.
    if (createOnDemand && !DbUtility.tableExists(name, connection()))
      update("CREATE TABLE " + table + " (" + columns + ")");
    return table;
  }

  private ResultSet query(String sql, Object... values) throws SQLException
  {
    PreparedStatement ps = connection().prepareStatement(sql);
    // Closing the returned ResultSet, as each caller's try block does, also closes this statement.
    ps.closeOnCompletion();
    for (int i = 0; i < values.length; i++)
      ps.setObject(i + 1, values[i]);
    return ps.executeQuery();
  }

  private void update(String sql, Object... values) throws SQLException
  {
    // The statement is closed once the update has run.
    try (PreparedStatement ps = connection().prepareStatement(sql))
    {
      for (int i = 0; i < values.length; i++)
        ps.setObject(i + 1, values[i]);
      ps.executeUpdate();
    }
  }
}
