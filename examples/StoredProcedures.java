/*
 * Builds a node table, a link table, a partition table and a metadata row for the network ROADS
 * through JDBC, commits them, and hands the connection to LODNetworkWrapper. It then calls the
 * wrapper's procedures in a fixed order and prints the rows they leave behind. Setup has to come
 * first because every wrapper call works from the ROADS metadata and tables. The private insert
 * helper loads rows from int arrays, and print lists one line per blob row.
 */
import java.sql.Array;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import oracle.spatial.network.lod.LODNetworkWrapper;

/**
 * Plays the database's part for LODNetworkWrapper: a database user creates a small two-level,
 * two-partition LOD network (tables and metadata row) in the database stand-in, then each
 * stored procedure of LODNetworkWrapper is called in turn, in the server's session, and what it
 * wrote or returned is printed.
 */
public class StoredProcedures
{
  public static void main(String[] args) throws Exception
  {
    // Auto-commit is switched off, so all the setup statements below form one transaction that
    // ends at the commit.
    Connection c = DriverManager.getConnection("jdbc:oracle:kprb:");
    c.setAutoCommit(false);
    try (Statement st = c.createStatement())
    {
      // links (id: start -> end, level): 1: 1->2 L1, 2: 2->3 L2, 3: 3->4 L2, 4: 5->6 L1
      st.execute("CREATE TABLE ROADS_NODE$ (NODE_ID NUMBER)");
      // COST is the column the metadata row names as LINK_COST_COLUMN, and LINK_LEVEL carries the
      // level given in the comment above.
      st.execute("CREATE TABLE ROADS_LINK$ (LINK_ID NUMBER, START_NODE_ID NUMBER,"
                 + " END_NODE_ID NUMBER, COST NUMBER, LINK_LEVEL NUMBER)");
      // A node gets one row per level it is partitioned at: nodes 2, 3 and 4 appear at both
      // levels.
      st.execute("CREATE TABLE ROADS_PART$ (NODE_ID NUMBER, PARTITION_ID NUMBER,"
                 + " LINK_LEVEL NUMBER)");
      // Each inner array is one row, and its values are bound to the placeholders in column order.
      insert(c, "INSERT INTO ROADS_NODE$ VALUES (?)", new int[][] {{1}, {2}, {3}, {4}, {5}, {6}});
      insert(c, "INSERT INTO ROADS_LINK$ VALUES (?, ?, ?, ?, ?)",
             new int[][] {{1, 1, 2, 1, 1}, {2, 2, 3, 2, 2}, {3, 3, 4, 3, 2}, {4, 5, 6, 4, 1}});
      // level 1: partition 1 = nodes 1-3, 2 = nodes 4-6; level 2: partition 1 = 2, 3; 2 = 4
      insert(c, "INSERT INTO ROADS_PART$ VALUES (?, ?, ?)",
             new int[][] {{1, 1, 1}, {2, 1, 1}, {3, 1, 1}, {4, 2, 1}, {5, 2, 1}, {6, 2, 1},
                          {2, 1, 2}, {3, 1, 2}, {4, 2, 2}});
      // ROADS_PBLOB$ and ROADS_COMP$ are only named in this row; print and the component query
      // read them after the wrapper calls have run.
      st.execute("INSERT INTO USER_SDO_NETWORK_METADATA (NETWORK, NETWORK_CATEGORY,"
                 + " LINK_DIRECTION, NO_OF_HIERARCHY_LEVELS, NODE_TABLE_NAME, LINK_TABLE_NAME,"
                 + " LINK_COST_COLUMN, PARTITION_TABLE_NAME, PARTITION_BLOB_TABLE_NAME,"
                 + " COMPONENT_TABLE_NAME) VALUES ('ROADS', 'LOGICAL', 'DIRECTED', 1,"
                 + " 'ROADS_NODE$', 'ROADS_LINK$', 'COST', 'ROADS_PART$', 'ROADS_PBLOB$',"
                 + " 'ROADS_COMP$')");
    }
    c.commit();
    // Every LODNetworkWrapper call below works through this connection, so it is set before the
    // first one.
    LODNetworkWrapper.setConnection(c);

    System.out.println("setLoggingLevel(LEVEL_INFO)");
    LODNetworkWrapper.setLoggingLevel(LODNetworkWrapper.LEVEL_INFO);

    System.out.println("loadConfig: caching policy of 10 partitions for link level 1");
    Clob config = c.createClob();
    // Clob positions count from 1, so the XML is written from the very start of the Clob.
    config.setString(1, "<lodConfigs><config><networkIO>"
                        + "<cachingPolicy linkLevel='1' maxPartitions='10'/>"
                        + "</networkIO></config></lodConfigs>");
    LODNetworkWrapper.loadConfig(config);

    System.out.println("generatePartitionBlob(ROADS, level 1, partition 1)");
    LODNetworkWrapper.generatePartitionBlob("ROADS", 1, 1, true);
    // print lists ROADS_PBLOB$, the blob table the metadata row names for this network.
    print(c, "ROADS_PBLOB$");
    System.out.println(
      "generatePartitionBlob(ROADS, level 2, partition 1, useCachingPolicies)");
    LODNetworkWrapper.generatePartitionBlob("ROADS", 2, 1, true, true);
    print(c, "ROADS_PBLOB$");
    System.out.println("generatePartitionBlobs(ROADS, level 1, into ROADS_PBLOB1$)");
    // Unlike the two calls above, this form takes the output table name, and print reads that same
    // table afterwards.
    LODNetworkWrapper.generatePartitionBlobs("ROADS", 1, "ROADS_PBLOB1$", true, true);
    print(c, "ROADS_PBLOB1$");
    System.out.println(
      "generatePartitionBlobs(ROADS, level 2, into ROADS_PBLOB2$, useCachingPolicies)");
    LODNetworkWrapper.generatePartitionBlobs("ROADS", 2, "ROADS_PBLOB2$", true, true, true);
    print(c, "ROADS_PBLOB2$");
    System.out.println("generatePartitionBlobs(ROADS, all levels, into ROADS_PBLOB$)");
    // This form takes no level and writes back into ROADS_PBLOB$, the table the first two calls
    // used, so the listing shows every level.
    LODNetworkWrapper.generatePartitionBlobs("ROADS", "ROADS_PBLOB$", true, true, false);
    print(c, "ROADS_PBLOB$");

    // Both runs write into the same ROADS_COMP$ table, and the query orders by level first, so the
    // rows of each level stay together.
    for (int level = 1; level <= 2; level++)
    {
      System.out.println("findConnectedComponents(ROADS, level " + level + ")");
      LODNetworkWrapper.findConnectedComponents("ROADS", level, "ROADS_COMP$");
    }
    try (ResultSet rs = c.createStatement().executeQuery(
           "SELECT LINK_LEVEL, COMPONENT_ID, NODE_ID FROM ROADS_COMP$ ORDER BY 1, 2, 3"))
    {
      while (rs.next())
        System.out.println("  ROADS_COMP$: level " + rs.getInt(1) + ", component "
                           + rs.getInt(2) + ", node " + rs.getLong(3));
    }

    // The one-element arrays serve as out-parameters: the wrapper puts a SQL Array into element 0
    // of each.
    Array[] nodeIds = new Array[1];
    Array[] componentIds = new Array[1];
    System.out.println("findConnectedComponentsInPartition(ROADS, level 1, partition 2,"
                       + " after component 10)");
    // 10 is the component id that numbering continues after, and the returned value is printed as
    // the last id used.
    int last = LODNetworkWrapper.findConnectedComponentsInPartition(
      "ROADS", 1, 2, 10, nodeIds, componentIds);
    // The cast to Object[] makes Arrays.toString print the elements rather than an array
    // reference.
    System.out.println("  last component id " + last + ", node ids "
                       + Arrays.toString((Object[])nodeIds[0].getArray()) + ", component ids "
                       + Arrays.toString((Object[])componentIds[0].getArray()));

    // Level 1 has partitions 1 (nodes 1-3) and 2 (nodes 4-6) in ROADS_PART$, so the loop asks for
    // the size of each.
    for (int partition = 1; partition <= 2; partition++)
      System.out.println("getPartitionSize(ROADS, level 1, partition " + partition + "): "
        + LODNetworkWrapper.getPartitionSize("ROADS", 1, partition, true, false) + " bytes");
  }

  /**
   * Reuses one prepared statement for all rows, binding row values to placeholders 1, 2, … in
   * order and running one update per row. Each row must have as many values as the SQL has
   * placeholders.
   */
  private static void insert(Connection c, String sql, int[][] rows) throws Exception
  {
    try (PreparedStatement ps = c.prepareStatement(sql))
    {
      for (int[] row : rows)
      {
        for (int i = 0; i < row.length; i++)
          ps.setInt(i + 1, row[i]);
        ps.executeUpdate();
      }
    }
  }

  /**
   * LENGTH(BLOB) returns the byte count, so the blob content is never fetched. The table name is
   * joined into the SQL text, so it must be a plain table name.
   */
  private static void print(Connection c, String blobTable) throws Exception
  {
    try (ResultSet rs = c.createStatement().executeQuery("SELECT LINK_LEVEL, PARTITION_ID,"
           + " LENGTH(BLOB) FROM " + blobTable + " ORDER BY 1, 2"))
    {
      while (rs.next())
        System.out.println("  " + blobTable + ": level " + rs.getInt(1) + ", partition "
                           + rs.getInt(2) + ", " + rs.getInt(3) + " bytes");
    }
  }
}
