/*
 * Creates the node, link and partition tables for one network name, fills them, registers them in
 * USER_SDO_NETWORK_METADATA and commits. The connection is returned for the test to use. Table
 * names follow the network name, so each test class calls create with its own name to avoid
 * clashes.
 */
package oracle.spatial.network.lod;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * A small two-level, two-partition LOD network in the database stand-in, its tables named after
 * the network (@ in the SQL). Links (id: start-end, level): 1: 1-2 L1, 2: 2-3 L2, 3: 3-4 L2,
 * 4: 5-6 L1.
 * Level 1: partition 1 = nodes 1,2,3, partition 2 = 4,5,6; level 2: partition 1 = 2,3,
 * partition 2 = 4.
 */
class LODTestData
{
  static final String URL = "jdbc:oracle:thin:@//localhost:1521/test";

  static Connection create(String network) throws Exception
  {
    // This connection has auto-commit off, so the commit below is what lets other connections,
    // such as a DataSource, see the rows.
    Connection c = LODNetworkManager.getConnection(URL, "scott", "tiger");
    try (Statement st = c.createStatement())
    {
      // Each @ in the SQL becomes the network name, for example LODM_NODE$.
      for (String sql : new String[] {
        "CREATE TABLE @_NODE$ (NODE_ID NUMBER)",
        "CREATE TABLE @_LINK$ (LINK_ID NUMBER, START_NODE_ID NUMBER, END_NODE_ID NUMBER,"
          + " COST NUMBER, LINK_LEVEL NUMBER)",
        "CREATE TABLE @_PART$ (NODE_ID NUMBER, PARTITION_ID NUMBER, LINK_LEVEL NUMBER)" })
        st.execute(sql.replace("@", network));
    }
    insert(c, "INSERT INTO " + network + "_NODE$ VALUES (?)",
           new Object[][] {{1}, {2}, {3}, {4}, {5}, {6}});
    // Columns are id, start, end, cost and level, so link 3 costs 3 and is at level 2.
    insert(c, "INSERT INTO " + network + "_LINK$ VALUES (?, ?, ?, ?, ?)",
           new Object[][] {{1, 1, 2, 1, 1}, {2, 2, 3, 2, 2}, {3, 3, 4, 3, 2}, {4, 5, 6, 4, 1}});
    // Each row is node, partition and level, so node 2 is listed at both levels.
    insert(c, "INSERT INTO " + network + "_PART$ VALUES (?, ?, ?)",
           new Object[][] {{1, 1, 1}, {2, 1, 1}, {3, 1, 1}, {4, 2, 1}, {5, 2, 1}, {6, 2, 1},
                           {2, 1, 2}, {3, 1, 2}, {4, 2, 2}});
    // The metadata row names the partition BLOB and component tables that the wrapper and IO tests
    // write to.
    insert(c, "INSERT INTO USER_SDO_NETWORK_METADATA (NETWORK, NETWORK_CATEGORY, LINK_DIRECTION,"
           + " NO_OF_HIERARCHY_LEVELS, NODE_TABLE_NAME, LINK_TABLE_NAME, LINK_COST_COLUMN,"
           + " PARTITION_TABLE_NAME, PARTITION_BLOB_TABLE_NAME, COMPONENT_TABLE_NAME) VALUES"
           + " (?, 'LOGICAL', 'DIRECTED', 1, ?, ?, 'COST', ?, ?, ?)",
           new Object[][] {{network, network + "_NODE$", network + "_LINK$", network + "_PART$",
                            network + "_PBLOB$", network + "_COMP$"}});
    c.commit();
    return c;
  }

  /**
   * Binds each row's values by position and runs one update per row, and the try-with-resources
   * block closes the statement.
   */
  private static void insert(Connection c, String sql, Object[][] rows) throws Exception
  {
    try (PreparedStatement ps = c.prepareStatement(sql))
    {
      for (Object[] row : rows)
      {
        for (int i = 0; i < row.length; i++)
          ps.setObject(i + 1, row[i]);
        ps.executeUpdate();
      }
    }
  }
}
