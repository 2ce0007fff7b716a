package oracle.spatial.network.lod;

import java.sql.Connection;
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
    Connection c = LODNetworkManager.getConnection(URL, "scott", "tiger");
    try (Statement st = c.createStatement())
    {
      for (String sql : new String[] {
        "CREATE TABLE @_NODE$ (NODE_ID NUMBER)",
        "CREATE TABLE @_LINK$ (LINK_ID NUMBER, START_NODE_ID NUMBER, END_NODE_ID NUMBER,"
          + " COST NUMBER, LINK_LEVEL NUMBER)",
        "CREATE TABLE @_PART$ (NODE_ID NUMBER, PARTITION_ID NUMBER, LINK_LEVEL NUMBER)",
        "INSERT INTO @_NODE$ VALUES (1), (2), (3), (4), (5), (6)",
        "INSERT INTO @_LINK$ VALUES (1, 1, 2, 1, 1), (2, 2, 3, 2, 2), (3, 3, 4, 3, 2),"
          + " (4, 5, 6, 4, 1)",
        "INSERT INTO @_PART$ VALUES (1, 1, 1), (2, 1, 1), (3, 1, 1), (4, 2, 1), (5, 2, 1),"
          + " (6, 2, 1), (2, 1, 2), (3, 1, 2), (4, 2, 2)",
        "INSERT INTO USER_SDO_NETWORK_METADATA (NETWORK, NETWORK_CATEGORY, LINK_DIRECTION,"
          + " NO_OF_HIERARCHY_LEVELS, NODE_TABLE_NAME, LINK_TABLE_NAME, LINK_COST_COLUMN,"
          + " PARTITION_TABLE_NAME, PARTITION_BLOB_TABLE_NAME, COMPONENT_TABLE_NAME) VALUES"
          + " ('@', 'LOGICAL', 'DIRECTED', 1, '@_NODE$', '@_LINK$', 'COST', '@_PART$',"
          + " '@_PBLOB$', '@_COMP$')" })
        st.execute(sql.replace("@", network));
    }
    c.commit();
    return c;
  }
}
