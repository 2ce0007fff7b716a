/*
 * Checks, against the database reached through JGeometryUtilityTest.URL, that QueryUtility's
 * ID-list statements select and delete exactly the bound IDs. It also checks that splitLongArray
 * cuts arrays at MAX_VARRAY_SIZE and that tableExists finds a table whatever the case of its name
 * or a public. prefix.
 */
package oracle.spatial.network.lod.util;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class QueryUtilityTest {

  /**
   * Runs the statement and gathers column 1 of every row in result order, so list assertions also
   * check ordering.
   */
  static List<Long> ids(PreparedStatement st) throws Exception {
    List<Long> ids = new ArrayList<Long>();
    ResultSet rs = st.executeQuery();
    while (rs.next()) {
      ids.add(rs.getLong(1));
    }
    return ids;
  }

  @Test
  void idListStatementsSelectAndDeleteExactlyTheBoundIds() throws Exception {
    Connection conn = DriverManager.getConnection(JGeometryUtilityTest.URL);
    conn.createStatement().execute("create table E7_IDS (ID number, NAME varchar2(10))");
    conn.createStatement().execute("insert into E7_IDS values (1, 'a'), (2, 'b'), (3, 'c'), (4, 'd')");
    // IDs bound out of order, {3, 1}, come back as [1, 3] through the trailing ORDER BY argument.
    assertEquals(List.of(1L, 3L), ids(QueryUtility.prepareIDListStatement(
      conn, "E7_IDS", "", "ID", "ID", new long[] { 3, 1 }, null, "ORDER BY ID")));
    // ID 7 matches no row, so only 2 is returned; this call uses the alias t with qualified column
    // names.
    assertEquals(List.of(2L), ids(QueryUtility.prepareIntIDListStatement(
      conn, "E7_IDS", "t", "t.ID", "t.ID", new int[] { 2, 7 }, null, null)));
    // the where clause may name the joined table
    conn.createStatement().execute("create table E7_SEL (SID number)");
    conn.createStatement().execute("insert into E7_SEL values (3)");
    // Of the bound IDs 1 and 3, only 3 also appears in E7_SEL, so exactly one row is deleted and
    // ID 1 stays.
    assertEquals(1, QueryUtility.prepareDeleteIDListStatement(
      conn, "E7_IDS", "d", "ID", new long[] { 1, 3 }, "E7_SEL s", " AND s.SID = d.ID").executeUpdate());
    // Without a join, only IDs 1 and 2 of {1, 2, 3} are still present, so two rows go and only 4
    // is left.
    assertEquals(2, QueryUtility.prepareDeleteIDListStatement(
      conn, "E7_IDS", "d", "ID", new long[] { 1, 2, 3 }, null, null).executeUpdate());
    // A null ID array is expected to apply no ID filter, so every remaining row comes back, here
    // just 4.
    assertEquals(List.of(4L), ids(QueryUtility.prepareIDListStatement(
      conn, "E7_IDS", null, "ID", "ID", null, null, null)));
    conn.close();
  }

  @Test
  void longArraysAreSplitAndTablesFound() throws Exception {
    // MAX_VARRAY_SIZE + 1 elements split into one full chunk and a second chunk holding the 1 left
    // over.
    long[][] chunks = QueryUtility.splitLongArray(new long[QueryUtility.MAX_VARRAY_SIZE + 1]);
    assertEquals(2, chunks.length);
    assertEquals(QueryUtility.MAX_VARRAY_SIZE, chunks[0].length);
    assertEquals(1, chunks[1].length);
    // An empty array still yields one empty chunk rather than none.
    assertEquals(0, QueryUtility.splitLongArray(new long[0])[0].length);

    Connection conn = DriverManager.getConnection(JGeometryUtilityTest.URL);
    conn.createStatement().execute("create table E7_T (ID number)");
    conn.close();
    // The table was created as E7_T, so these checks show that a lower-case name and a public.
    // prefix both match it.
    assertTrue(QueryUtility.tableExists("e7_t", JGeometryUtilityTest.dataSource()));
    assertTrue(QueryUtility.tableExists("public.E7_T", JGeometryUtilityTest.dataSource()));
    assertFalse(QueryUtility.tableExists("NO_SUCH", JGeometryUtilityTest.dataSource()));
  }
}
