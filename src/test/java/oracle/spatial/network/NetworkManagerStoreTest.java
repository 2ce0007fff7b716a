package oracle.spatial.network;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import org.junit.jupiter.api.Test;

class NetworkManagerStoreTest {

  static Connection connect() throws Exception {
    return DriverManager.getConnection("jdbc:oracle:thin:@//localhost:1521/test", "u", "p");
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
    Statement st = con.createStatement();
    st.execute("INSERT INTO USER_SDO_NETWORK_CONSTRAINTS VALUES ('B6_ALL', '" + Everything.class.getName() + "')");
    st.execute("INSERT INTO USER_SDO_NETWORK_JAVA_OBJECTS VALUES ('B6_LIST', 'java.util.ArrayList')");
    assertTrue(NetworkManager.readNetworkConstraintObject(con, "B6_ALL") instanceof Everything);
    assertTrue(NetworkManager.readJavaObject(con, "B6_LIST") instanceof java.util.ArrayList);
    assertThrows(NetworkDataException.class, () -> NetworkManager.readJavaObject(con, "B6_NONE"));
  }
}
