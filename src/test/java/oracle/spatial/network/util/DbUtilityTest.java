/*
 * Takes the network buffer tables of one base name through their whole life: the tables are
 * created, found by name and column, indexed, constrained, filled, emptied of one buffer and
 * dropped. Each block relies on the state the previous one left, so the steps cannot be reordered
 * or run alone.
 */
package oracle.spatial.network.util;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import org.junit.jupiter.api.Test;

class DbUtilityTest {

  @Test
  void bufferTablesLifeCycle() throws Exception {
    Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@localhost:1521/test", "u", "p");
    String base = "ROADS";
    String radius = DbUtility.getNetworkBufferRadiusTableName(base);
    String node = DbUtility.getNetworkBufferNodeTableName(base);
    String link = DbUtility.getNetworkBufferLinkTableName(base);
    assertFalse(DbUtility.tableExists(radius, conn));
    DbUtility.createNetworkBufferRadiusTable(radius, conn);
    DbUtility.createNetworkBufferCentralNodeTable(DbUtility.getNetworkBufferCenterNodeTableName(base), conn);
    DbUtility.createNetworkBufferCentralLinkTable(DbUtility.getNetworkBufferCenterLinkTableName(base), conn);
    DbUtility.createNetworkBufferNodeTable(node, conn);
    DbUtility.createNetworkBufferLinkTable(link, conn);
    assertTrue(DbUtility.tableExists(radius, conn));
    // Table lookup is expected to accept a public. prefix on the node table's name.
    assertTrue(DbUtility.tableExists("public." + node, conn));
    // The column was asked for in lower case and is still expected to be found.
    assertTrue(DbUtility.columnExists(link, "prev_link_id", conn));
    assertFalse(DbUtility.columnExists(link, "NO_SUCH", conn));

    assertFalse(DbUtility.networkBufferIndexesExist(base, conn));
    DbUtility.createNetworkBufferIndexes(base, conn);
    assertTrue(DbUtility.networkBufferIndexesExist(base, conn));
    // The index on PREV_LINK_ID is expected to be named after the link table plus _PID.
    assertEquals(link + "_PID", DbUtility.getIndexName(link, "PREV_LINK_ID", conn));
    // an index name fits in 30 characters, whatever the base name's length
    assertEquals(30, (DbUtility.getNetworkBufferCenterNodeTableName("A".repeat(40)) + "_BID").length());

    Statement st = conn.createStatement();
    // This constraint is added by hand so that networkBufferConstraintsExist has one to detect and
    // dropNetworkBufferConstraints one to remove.
    st.execute("alter table " + node + " add constraint ROADS_NBN_UK unique (BUFFER_ID, NODE_ID)");
    assertTrue(DbUtility.networkBufferConstraintsExist(base, conn));
    DbUtility.dropNetworkBufferConstraints(base, conn);
    assertFalse(DbUtility.networkBufferConstraintsExist(base, conn));

    // Buffers 1 and 2 each get a node row and a radius row; deleting buffer 1 must leave only
    // buffer 2's node row.
    st.execute("insert into " + node + " values (1, 10, 0.5), (2, 11, 1.5)");
    st.execute("insert into " + radius + " values (1, 5, 'F'), (2, 5, 'F')");
    DbUtility.deleteNetworkBuffer(1, base, conn);
    ResultSet rs = st.executeQuery("select BUFFER_ID from " + node);
    assertTrue(rs.next());
    assertEquals(2, rs.getInt(1));
    assertFalse(rs.next());

    st.execute("create index ROADS_NBN_BN on " + node + " (BUFFER_ID, NODE_ID)");   // dropped once
    DbUtility.dropNetworkBufferIndexes(base, conn);
    assertFalse(DbUtility.networkBufferIndexesExist(base, conn));
    // The indexes are dropped before the tables, and afterwards both the radius and the link
    // tables must be gone.
    DbUtility.dropNetworkBufferTables(base, conn);
    assertFalse(DbUtility.tableExists(radius, conn));
    assertFalse(DbUtility.tableExists(link, conn));
  }
}
