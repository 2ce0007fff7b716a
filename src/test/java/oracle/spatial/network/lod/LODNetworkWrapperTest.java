/*
 * Checks the static LODNetworkWrapper entry points, which use the connection set once through
 * setConnection. They write partition BLOBs and component rows into named tables, and the tests
 * read those tables back as text with rows.
 */
package oracle.spatial.network.lod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

class LODNetworkWrapperTest
{
  /**
   * Reads every column as a long, joining columns with colons and rows with spaces: two rows (1,
   * 2) and (1, 3) give "1:1 1:2 1:3"? no — they give "1:2 1:3".
   */
  static String rows(Connection c, String sql) throws Exception
  {
    StringBuilder sb = new StringBuilder();
    try (ResultSet rs = c.createStatement().executeQuery(sql))
    {
      while (rs.next())
      {
        sb.append(sb.length() == 0 ? "" : " ").append(rs.getLong(1));
        for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++)
          sb.append(':').append(rs.getLong(i));
      }
    }
    return sb.toString();
  }

  // D8
  @Test
  void storedProceduresWriteTheBlobAndComponentTables() throws Exception
  {
    Connection c = LODTestData.create("LODW");
    LODNetworkWrapper.setConnection(c);
    // One BLOB row is written for each level and partition, which makes four for this two-by-two
    // network.
    LODNetworkWrapper.generatePartitionBlobs("LODW", "LODW_BLOBS$", true, true, false);
    assertEquals("1:1 1:2 2:1 2:2",
      rows(c, "SELECT LINK_LEVEL, PARTITION_ID FROM LODW_BLOBS$ ORDER BY 1, 2"));
    // The size reported for level 1, partition 2 equals the length of the BLOB stored for it.
    assertEquals(rows(c, "SELECT LENGTH(BLOB) FROM LODW_BLOBS$ WHERE LINK_LEVEL = 1"
      + " AND PARTITION_ID = 2"), "" + LODNetworkWrapper.getPartitionSize("LODW", 1, 2, true, false));
    // Level 3 does not exist in this network, so asking for its size raises LODNetworkException.
    assertThrows(LODNetworkException.class,
      () -> LODNetworkWrapper.getPartitionSize("LODW", 3, 1, true, false));

    LODNetworkWrapper.findConnectedComponents("LODW", 1, "LODW_COMPS$");
    // At level 1, nodes 1 to 4 form component 1 and nodes 5 and 6 form component 2.
    assertEquals("1:1 1:2 1:3 1:4 2:5 2:6", rows(c,
      "SELECT COMPONENT_ID, NODE_ID FROM LODW_COMPS$ WHERE LINK_LEVEL = 1 ORDER BY NODE_ID"));
  }
}
