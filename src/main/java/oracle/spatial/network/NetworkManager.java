package oracle.spatial.network;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <code>NetworkManager</code> starts the network analyses and reads stored networks'
 * metadata, constraints and Java objects.
 */
public class NetworkManager {

  private NetworkManager() {
  }

  /**
   * Reads the network's row of USER_SDO_NETWORK_METADATA.
   */
  public static NetworkMetadata readNetworkMetadata(Connection con, String networkName)
      throws SQLException, NetworkDataException {
    PreparedStatement pstmt = con.prepareStatement(
        "SELECT NETWORK_ID, NETWORK_CATEGORY, GEOMETRY_TYPE, NETWORK_TYPE, NO_OF_HIERARCHY_LEVELS, " +
        "LINK_DIRECTION, NODE_TABLE_NAME, NODE_GEOM_COLUMN, NODE_COST_COLUMN, " +
        "NODE_DURATION_COLUMN, NODE_PARTITION_COLUMN, LINK_TABLE_NAME, LINK_GEOM_COLUMN, " +
        "LINK_COST_COLUMN, LINK_DURATION_COLUMN, LINK_PARTITION_COLUMN, LRS_TABLE_NAME, " +
        "LRS_GEOM_COLUMN, PATH_TABLE_NAME, PATH_GEOM_COLUMN, PATH_LINK_TABLE_NAME, " +
        "SUBPATH_TABLE_NAME, SUBPATH_GEOM_COLUMN, PARTITION_TABLE_NAME, " +
        "PARTITION_BLOB_TABLE_NAME, COMPONENT_TABLE_NAME " +
        "FROM USER_SDO_NETWORK_METADATA WHERE NETWORK = ?");
    try {
      pstmt.setString(1, networkName);
      ResultSet rs = pstmt.executeQuery();
      if (!rs.next())
        throw new NetworkDataException("Network " + networkName + " does not exist");
      int category = NetworkMetadataImpl.LOGICAL;
      if ("SPATIAL".equalsIgnoreCase(rs.getString(2))) {
        String geomType = rs.getString(3);
        if ("LRS_GEOMETRY".equalsIgnoreCase(geomType))
          category = NetworkMetadataImpl.LRS_GEOMETRY;
        else if ("TOPO_GEOMETRY".equalsIgnoreCase(geomType))
          category = NetworkMetadataImpl.TOPO_GEOMETRY;
        else
          category = NetworkMetadataImpl.SDO_GEOMETRY;
      }
      NetworkMetadataImpl metadata = new NetworkMetadataImpl(
          null, networkName, rs.getInt(1), category, !"UNDIRECTED".equalsIgnoreCase(rs.getString(6)),
          false, rs.getInt(5), geomMetadata(rs, 7), geomMetadata(rs, 12), geomMetadata(rs, 19),
          geomMetadata(rs, 22), geomMetadata(rs, 17), rs.getString(21), rs.getString(9),
          rs.getString(14));
      metadata.setType(rs.getString(4));
      metadata.setNodeDurationColumn(rs.getString(10));
      metadata.setNodePartitionColumn(rs.getString(11));
      metadata.setLinkDurationColumn(rs.getString(15));
      metadata.setLinkPartitionColumn(rs.getString(16));
      metadata.setPartitionTableName(rs.getString(24));
      metadata.setPartitionBlobTableName(rs.getString(25));
      metadata.setComponentTableName(rs.getString(26));
      return metadata;
    }
    finally {
      pstmt.close();
    }
  }

  // the table at column i and its geometry column at i + 1; null without a table
  private static GeomMetadata geomMetadata(ResultSet rs, int i) throws SQLException {
    if (rs.getString(i) == null)
      return null;
    return new GeomMetadata(null, rs.getString(i), rs.getString(i + 1));
  }

  /**
   * An instance of the class registered for the constraint in USER_SDO_NETWORK_CONSTRAINTS.
   */
  public static Object readNetworkConstraintObject(Connection con, String constraintName)
      throws SQLException, NetworkDataException, ClassNotFoundException,
             InstantiationException, IllegalAccessException {
    return newInstance(con, "SELECT CLASS_NAME FROM USER_SDO_NETWORK_CONSTRAINTS WHERE \"CONSTRAINT\" = ?",
                       constraintName);
  }

  /**
   * An instance of the class stored under the name in USER_SDO_NETWORK_JAVA_OBJECTS.
   */
  public static Object readJavaObject(Connection con, String objectName)
      throws SQLException, NetworkDataException, ClassNotFoundException,
             InstantiationException, IllegalAccessException {
    return newInstance(con, "SELECT CLASS_NAME FROM USER_SDO_NETWORK_JAVA_OBJECTS WHERE NAME = ?",
                       objectName);
  }

  private static Object newInstance(Connection con, String query, String name)
      throws SQLException, NetworkDataException, ClassNotFoundException,
             InstantiationException, IllegalAccessException {
    PreparedStatement pstmt = con.prepareStatement(query);
    try {
      pstmt.setString(1, name);
      ResultSet rs = pstmt.executeQuery();
      if (!rs.next())
        throw new NetworkDataException(name + " is not stored");
      return Class.forName(rs.getString(1)).newInstance();
    }
    finally {
      pstmt.close();
    }
  }
}
