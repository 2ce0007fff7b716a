package oracle.spatial.network;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import org.junit.jupiter.api.Test;

class NetworkManagerStoreTest {

  static Connection connect() throws Exception {
    return DriverManager.getConnection("jdbc:oracle:thin:@//localhost:1521/test", "u", "p");
  }

  // B4: two triangles of cost-10 links joined by one cost-1 link
  @Test
  void partitionNetwork() throws Exception {
    Connection con = connect();
    Statement st = con.createStatement();
    st.execute("CREATE TABLE B4_NODE(NODE_ID NUMBER, PARTITION_ID NUMBER)");
    st.execute("CREATE TABLE B4_LINK(LINK_ID NUMBER, START_NODE_ID NUMBER, END_NODE_ID NUMBER, COST NUMBER)");
    st.execute("INSERT INTO B4_NODE(NODE_ID) VALUES (1), (2), (3), (4), (5), (6)");
    st.execute("INSERT INTO B4_LINK VALUES (1, 1, 2, 10), (2, 2, 3, 10), (3, 3, 1, 10), " +
               "(4, 4, 5, 10), (5, 5, 6, 10), (6, 6, 4, 10), (7, 3, 4, 1)");
    st.execute("INSERT INTO USER_SDO_NETWORK_METADATA(NETWORK, NODE_TABLE_NAME, LINK_TABLE_NAME, " +
               "LINK_COST_COLUMN) VALUES ('B4_NET', 'B4_NODE', 'B4_LINK', 'COST')");
    st.execute("UPDATE B4_NODE SET PARTITION_ID = MOD(ROWNUM, 2) + 1");
    double start = new PartitionPair(con, "B4_NET", 2).getExternalCost();
    assertEquals(41, start);
    // read back from the written partition ids: only the cheap link crosses
    assertEquals(1, NetworkManager.partitionNetwork(con, "B4_NET", 2));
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
    assertNull(md.getPathGeomMetadata());
    assertEquals("COST", md.getLinkCostColumn());
    assertEquals("B5_PART", md.getPartitionTableName(true));
    assertEquals("B5_BLOB", md.getPartitionBlobTableName());
    assertEquals("B5_COMP", md.getComponentTableName());
    assertThrows(NetworkDataException.class, () -> NetworkManager.readNetworkMetadata(con, "NO_NET"));
  }

  public static class Everything implements NetworkConstraint {
    public boolean requiresPathLinks() { return false; }
    public boolean isSatisfied(AnalysisInfo info) { return true; }
  }

  // B6
  @Test
  void readStoredClasses() throws Exception {
    Connection con = connect();
    PreparedStatement constraint = con.prepareStatement("INSERT INTO USER_SDO_NETWORK_CONSTRAINTS VALUES (?, ?)");
    constraint.setString(1, "B6_ALL");
    constraint.setString(2, Everything.class.getName());
    constraint.executeUpdate();
    PreparedStatement object = con.prepareStatement("INSERT INTO USER_SDO_NETWORK_JAVA_OBJECTS VALUES (?, ?)");
    object.setString(1, "B6_LIST");
    object.setString(2, "java.util.ArrayList");
    object.executeUpdate();
    assertTrue(NetworkManager.readNetworkConstraintObject(con, "B6_ALL") instanceof Everything);
    assertTrue(NetworkManager.readJavaObject(con, "B6_LIST") instanceof java.util.ArrayList);
    assertThrows(NetworkDataException.class, () -> NetworkManager.readJavaObject(con, "B6_NONE"));
  }
}
