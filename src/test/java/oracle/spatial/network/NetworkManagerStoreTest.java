/*
 * Checks that NetworkManager reads networks stored in database tables. The store helper writes a
 * node table, a link table and a USER_SDO_NETWORK_METADATA row that names both. The partitioning
 * test then compares the cost of links that cross partitions before and after partitionNetwork.
 * The other two tests read a metadata row into a NetworkMetadata and create objects from class
 * names stored in the constraint and Java object tables. Each test opens its own connection
 * through connect, and store must run before partitionNetwork because it creates the tables and
 * the metadata row that point to them.
 */
package oracle.spatial.network;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.Timeout.ThreadMode;

class NetworkManagerStoreTest {

  /**
   * Each call opens a new connection to the fixed local URL, and none of the tests close it.
   */
  static Connection connect() throws Exception {
    return DriverManager.getConnection("jdbc:oracle:thin:@//localhost:1521/test", "u", "p");
  }

  // a network NAME of nodes 1..n and links {start, end, cost}, in tables NAME_NODE and NAME_LINK
  static Statement store(Connection con, String name, int n, double[][] links) throws Exception {
    // The statement is returned still open so the caller can run more SQL on the new tables, as
    // partitionNetwork does to assign partition ids.
    Statement st = con.createStatement();
    st.execute("CREATE TABLE " + name + "_NODE(NODE_ID NUMBER, PARTITION_ID NUMBER)");
    st.execute("CREATE TABLE " + name + "_LINK(LINK_ID NUMBER, START_NODE_ID NUMBER, END_NODE_ID NUMBER, COST NUMBER)");
    // Only NODE_ID is written, so PARTITION_ID stays null until a caller sets it.
    PreparedStatement node = con.prepareStatement("INSERT INTO " + name + "_NODE(NODE_ID) VALUES (?)");
    for (int i = 1; i <= n; i++) {
      node.setInt(1, i);
      node.executeUpdate();
    }
    PreparedStatement link = con.prepareStatement("INSERT INTO " + name + "_LINK VALUES (?, ?, ?, ?)");
    for (int i = 0; i < links.length; i++) {
      // A link's id is its 1-based position in links, so the first row gets id 1.
      link.setInt(1, i + 1);
      // Parameters 2 to 4 take start, end and cost, so the node ids are bound as doubles.
      for (int c = 0; c < 3; c++)
        link.setDouble(c + 2, links[i][c]);
      link.executeUpdate();
    }
    // The metadata row links the network name to its two tables and names COST as the cost column.
    PreparedStatement md = con.prepareStatement("INSERT INTO USER_SDO_NETWORK_METADATA(NETWORK, " +
        "NODE_TABLE_NAME, LINK_TABLE_NAME, LINK_COST_COLUMN) VALUES (?, ?, ?, 'COST')");
    md.setString(1, name);
    md.setString(2, name + "_NODE");
    md.setString(3, name + "_LINK");
    md.executeUpdate();
    return st;
  }

  // B4: two triangles of cost-10 links joined by one cost-1 link
  @Test
  @Timeout(value = 10, threadMode = ThreadMode.SEPARATE_THREAD)  // a swap made back and forth never ends
  void partitionNetwork() throws Exception {
    Connection con = connect();
    Statement st = store(con, "B4", 6, new double[][] {{1, 2, 10}, {2, 3, 10}, {3, 1, 10}, {4, 5, 10},
                                                    {5, 6, 10}, {6, 4, 10}, {3, 4, 1}});
    // If rows are numbered in insert order, nodes 1, 3 and 5 go to partition 2 and nodes 2, 4 and
    // 6 to partition 1. Links 1-2, 2-3, 4-5 and 5-6 (10 each) and 3-4 (1) then cross: 41.
    st.execute("UPDATE B4_NODE SET PARTITION_ID = MOD(ROWNUM, 2) + 1");
    double start = new PartitionPair(con, "B4", 2).getExternalCost();
    assertEquals(41, start);
    // read back from the written partition ids: only the cheap link crosses
    assertEquals(1, NetworkManager.partitionNetwork(con, "B4", 2));

    // {1, 2} and {3, 4, 5} share no link: the swaps find that split
    store(con, "B4_SPLIT", 5, new double[][] {{3, 4, 3}, {1, 2, 9}, {4, 3, 3}, {4, 5, 1}});
    // The links in {1, 2} cost 9, and those in {3, 4, 5} cost 3, 3 and 1, so the split leaves
    // nothing crossing.
    assertEquals(0, NetworkManager.partitionNetwork(con, "B4_SPLIT", 2));
    // the chain 3-4-5-1-2 (costs 10, 10, 5, 5) in three parts: the pairs after the first see its swaps
    store(con, "B4_CHAIN", 5, new double[][] {{5, 1, 5}, {3, 4, 10}, {1, 2, 5}, {4, 5, 10}});
    // A crossing cost of 15 on this chain can only be one cost-10 link plus one cost-5 link.
    assertEquals(15, NetworkManager.partitionNetwork(con, "B4_CHAIN", 3));
    // decimal costs: a swap that gains nothing but a rounding error is not made back and forth
    store(con, "B4_DEC", 4, new double[][] {{3, 4, 1.1}, {3, 2, 0.6}, {4, 3, 0.2}, {4, 1, 0.3}, {1, 2, 0.3}});
    // Splitting into {3, 4} and {1, 2} leaves links 3-2 (0.6) and 4-1 (0.3) crossing, which sums
    // to 0.9.
    assertEquals(0.9, NetworkManager.partitionNetwork(con, "B4_DEC", 2), 1e-9);
  }

  // B5
  @Test
  void readNetworkMetadata() throws Exception {
    Connection con = connect();
    con.createStatement().execute(
        "INSERT INTO USER_SDO_NETWORK_METADATA(NETWORK, NETWORK_ID, NETWORK_CATEGORY, GEOMETRY_TYPE, " +
        "LINK_DIRECTION, NODE_TABLE_NAME, NODE_GEOM_COLUMN, LINK_TABLE_NAME, LINK_COST_COLUMN, " +
        "PARTITION_TABLE_NAME, PARTITION_BLOB_TABLE_NAME, COMPONENT_TABLE_NAME) VALUES ('B5_NET', 7, " +
        "'SPATIAL', 'LRS_GEOMETRY', 'UNDIRECTED', 'B5_NODE', 'GEOM', 'B5_LINK', 'COST', 'B5_PART', " +
        "'B5_BLOB', 'B5_COMP')");
    NetworkMetadata md = NetworkManager.readNetworkMetadata(con, "B5_NET");
    assertEquals(7, md.getNetworkID());
    assertTrue(md.isUndirected());
    assertTrue(md.isSpatial() && md.isLRSGeometry());
    assertEquals("B5_NODE", md.getNodeGeomMetadata().getTableName(true));
    assertEquals("GEOM", md.getNodeGeomMetadata().getColumnName());
    assertEquals("B5_LINK", md.getLinkGeomMetadata().getTableName(true));
    // The row gives no path table, so no path geometry metadata comes back.
    assertNull(md.getPathGeomMetadata());
    assertEquals("COST", md.getLinkCostColumn());
    assertEquals("B5_PART", md.getPartitionTableName(true));
    assertEquals("B5_BLOB", md.getPartitionBlobTableName());
    assertEquals("B5_COMP", md.getComponentTableName());
    // An unknown network name raises NetworkDataException instead of returning null.
    assertThrows(NetworkDataException.class, () -> NetworkManager.readNetworkMetadata(con, "NO_NET"));
  }

  /**
   * A constraint that accepts every step and needs no path links. It is stored by its binary name,
   * which for a nested class contains $.
   */
  public static class Everything implements NetworkConstraint {
    public boolean requiresPathLinks() { return false; }
    public boolean isSatisfied(AnalysisInfo info) { return true; }
  }

  // B6
  @Test
  void readStoredClasses() throws Exception {
    Connection con = connect();
    // The constraint table takes the constraint name and then the class name.
    PreparedStatement constraint = con.prepareStatement("INSERT INTO USER_SDO_NETWORK_CONSTRAINTS VALUES (?, ?)");
    constraint.setString(1, "B6_ALL");
    constraint.setString(2, Everything.class.getName());
    constraint.executeUpdate();
    PreparedStatement object = con.prepareStatement("INSERT INTO USER_SDO_NETWORK_JAVA_OBJECTS VALUES (?, ?)");
    object.setString(1, "B6_LIST");
    object.setString(2, "java.util.ArrayList");
    object.executeUpdate();
    // readNetworkConstraintObject returns an instance of the class named in the stored row.
    assertTrue(NetworkManager.readNetworkConstraintObject(con, "B6_ALL") instanceof Everything);
    assertTrue(NetworkManager.readJavaObject(con, "B6_LIST") instanceof java.util.ArrayList);
    // A name with no row raises NetworkDataException.
    assertThrows(NetworkDataException.class, () -> NetworkManager.readJavaObject(con, "B6_NONE"));
  }
}
