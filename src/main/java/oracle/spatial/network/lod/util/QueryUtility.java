package oracle.spatial.network.lod.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.StringTokenizer;

import oracle.jdbc.OracleConnection;
import oracle.spatial.network.ds.DataSourceException;
import oracle.spatial.network.ds.DbConnection;
import oracle.spatial.network.ds.DbDataSource;
import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.util.Logger;
import oracle.spatial.util.Util;

/**
 * Helper methods for building ID list queries and checking table existence.
 */
public class QueryUtility {

  private static final Logger logger =
    Logger.getLogger(QueryUtility.class.getName());

  /** Maximum number of elements put into one Oracle array. */
  public static final int MAX_VARRAY_SIZE = 1048576;

  /**
  * Make private to prevent instantiation
  */
  private QueryUtility() {
  }

  /**
   * Prepares a select statement restricted to the ids bound as an
   * SDO_NUMBER_ARRAY. Errors while preparing are logged and null is returned.
   *
   * @param rTableName
   * @param ralias
   * @param columnName
   * @param referencedColumnName
   * @param values ids to select, or null for no id restriction
   * @param aTableName
   * @param whereClause
   *
   * @throws SQLException
   */
  public static PreparedStatement prepareIDListStatement(
    Connection conn,
    String rTableName,
    String ralias,
    String columnName,
    String referencedColumnName,
    long[] values,
    String aTableName,
    String whereClause) throws SQLException {

    PreparedStatement st = null;

    // Add preceding comma
    aTableName = aTableName == null ? "" : ", " + aTableName;
    whereClause = whereClause == null ? "" : whereClause;
    ralias = ralias == null ? "" : ralias;

    // Build query string
    rTableName = Util.enquoteTableName(conn, rTableName);
    if (ralias != null && !ralias.trim().equals("")) {
      ralias = Util.enquoteTableName(conn, ralias);
    }
    columnName = checkMultiColString(conn, columnName);
    referencedColumnName = Util.enquoteTableName(conn, referencedColumnName);
    String querystr =
        "SELECT " + columnName + " " +
        " FROM " + rTableName + " " + ralias + aTableName;
    if(values != null) {
    	querystr += "  WHERE " + referencedColumnName + " " +
        "    IN ( SELECT column_value FROM table(?) ) " + whereClause;
    } else if(whereClause != null && whereClause.trim().length() > 0) {
      querystr += "  WHERE " + whereClause;
    }

    //Trace query string
    logger.debug("Query String: " + querystr,
      QueryUtility.class.getSimpleName(), "prepareIDListStatement");

    // level 0 is the finest logging level
    if (logger.getLevel() == 0) {
      logger.finest("ID Array: [" + arrayToString(values) + "]");
    }
    try {
      // Prepare statement
      st = conn.prepareStatement(querystr);

      // Set array
      if(values != null) {
    	  st.setArray(
          1,
          ((OracleConnection) conn).
          createOracleArray("SDO_NUMBER_ARRAY", values));
      }
    } catch (Exception e) {
      logger.error(e);
      st = null;
    }
    return st;
  }


  /**
   * Prepares a select statement restricted to the int ids bound as an
   * SDO_NUMBER_ARRAY. Errors while preparing are logged and null is returned.
   *
   * @param rTableName
   * @param ralias
   * @param columnName
   * @param referencedColumnName
   * @param values ids to select, or null for no id restriction
   * @param aTableName
   * @param whereClause
   */
  public static PreparedStatement prepareIntIDListStatement(
    Connection conn,
    String rTableName,
    String ralias,
    String columnName,
    String referencedColumnName,
    int[] values,
    String aTableName,
    String whereClause) {

    PreparedStatement st = null;

    // Add preceding comma
    aTableName = aTableName == null ? "" : ", " + aTableName;
    whereClause = whereClause == null ? "" : whereClause;
    ralias = ralias == null ? "" : ralias;

    // Build query string
    String querystr =
        "SELECT " + columnName + " " +
        " FROM " + rTableName + " " + ralias + aTableName;
    if(values != null) {
    	querystr += "  WHERE " + referencedColumnName + " " +
        "    IN ( SELECT column_value FROM table(?) ) " + whereClause;
    } else if(whereClause != null && whereClause.trim().length() > 0) {
      querystr += "  WHERE " + whereClause;
    }

    //Trace query string
    logger.debug("Query String: " + querystr,
      QueryUtility.class.getSimpleName(), "prepareIDListStatement");

    // level 0 is the finest logging level
    if (logger.getLevel() == 0) {
      logger.finest("ID Array: [" + intArrayToString(values) + "]");
    }
    try {
      // Prepare statement
      st = conn.prepareStatement(querystr);

      // Set array
      if(values != null) {
    	  st.setArray(
          1,
          ((OracleConnection) conn).
          createOracleArray("SDO_NUMBER_ARRAY", values));
      }
    } catch (Exception e) {
      logger.error(e);
      st = null;
    }
    return st;
  }


  /**
   * Prepares a delete statement for the ids bound as an SDO_NUMBER_ARRAY.
   * Errors while preparing are logged and null is returned.
   *
   * @param tableName
   * @param ralias
   * @param referencedColumnName
   * @param values ids to delete
   * @param aTableName
   * @param whereClause
   *
   * @throws SQLException
   */
  public static PreparedStatement prepareDeleteIDListStatement(
    Connection conn,
    String tableName,
    String ralias,
    String referencedColumnName,
    long[] values,
    String aTableName,
    String whereClause) throws SQLException {

    PreparedStatement st = null;
    whereClause = whereClause == null ? "" : whereClause;
    if (aTableName != null) {
      aTableName = ", " + aTableName;
    }
    tableName = Util.enquoteTableName(conn, tableName);
    ralias = Util.enquoteTableName(conn, ralias);
    referencedColumnName = Util.enquoteTableName(conn, referencedColumnName);
    String querystr = null;
    if (aTableName == null) {
      querystr = "DELETE FROM " + tableName + " " + ralias +
                 " WHERE " + referencedColumnName +
                 " IN ( SELECT * FROM TABLE(?) )" +
                 whereClause;
    } else {
      querystr =
        "DELETE FROM " + tableName + " " + ralias + " WHERE " +
        referencedColumnName + " IN" +
        " (SELECT " + referencedColumnName + "  FROM " + tableName + " " +
        ralias + aTableName +
        "  WHERE " + referencedColumnName +
        "     IN ( SELECT column_value FROM table(?) ) " +
        whereClause + " ) ";
    }

    //Trace query string
    logger.debug("SQL String: " + querystr,
      QueryUtility.class.getSimpleName(), "prepareDeleteIDListStatement");

    // level 0 is the finest logging level
    if (logger.getLevel() == 0) {
      logger.finest("ID Array: [" + arrayToString(values) + "]");
    }
    try {
      
      // Prepare statement
      st = conn.prepareStatement(querystr);

      // Set array
      st.setArray(
        1,
        ((OracleConnection) conn).
        createOracleArray("SDO_NUMBER_ARRAY", values));
    } catch (Exception e) {
      logger.error(e);
      st = null;
    }
    return st;
  }

  /**
   * Splits the specified long array into smaller chunks to fit into
   * an Oracle array type with max size (2^20).
   *
   * @param ids
   * @return array of long [][]
   */
  public static long[][] splitLongArray( long[] ids ){
    int elements = MAX_VARRAY_SIZE;
    // Determine number of required array objects
    int nrArrays = Math.max( 1, (int)Math.ceil( ids.length / (double)elements ) );
    // Create 2D array of features
    long [][] chunks = new long[ nrArrays ][];
    if ( ids.length <= MAX_VARRAY_SIZE ) {
      // single array is enough
      chunks[0] = ids;
    }
    else {
      int offset=0;
      for( int i=0; i<nrArrays-1; i++ ) {
          // Create array
          chunks[i] = new long[elements];
          // Copy features
          System.arraycopy( ids, offset, chunks[i], 0, elements );
          // Adjust offset
          offset += elements;
      }
      // Finally right-size last element
      chunks[nrArrays-1] = new long[ids.length-offset];
      System.arraycopy(ids,offset,chunks[nrArrays-1],0,chunks[nrArrays-1].length );
    }
    return chunks;
  }



  /**
   * Converts the specified array of long values into a string consisting of
   * the long values separated with comma
   *
   * @param values
   * @param start
   * @param length
   * @return the comma separated values
   */
  public static String arrayToString(long[] values, int start, int length) {
    if(values == null){
      return "";
    }

    StringBuffer buf = new StringBuffer();
    for(int i = start; i < start + length - 1 && i < values.length - 1; i++) {
      buf.append(values[i]).append(',');
    }
    if (length > 0) {
      buf.append(values[Math.min(start + length - 1, values.length - 1)]);
    }

    return buf.toString();
  }

  public static String arrayToString(long[] values) {
    if(values == null) {
      return "";
    }
    else {
      return arrayToString(values, 0, values.length);
    }
  }

  public static String checkMultiColString(Connection conn, String in) throws SQLException{
    if (in == null || in.length() == 0) {
      return null;
    }
    StringBuffer buf = null;
    buf = new StringBuffer();
    String strs[] = in.split(",");
    for(String s : strs) {
      String temp = s.trim();
      if (!temp.toUpperCase().equals("NULL") && !temp.matches("[-+]?\\d*\\.?\\d+")) {
        temp = Util.enquoteTableName(conn, temp);
      }
      buf.append(temp);
      buf.append(",");
    }
    if(buf.length() > 0) {
      return buf.substring(0, buf.length() - 1);
    } else {
      return "";
    }
    
    
    
  }
  
  /**
   * Converts the specified array of int values into a string consisting of
   * the int values separated with comma
   *
   * @param values
   * @param start
   * @param length
   * @return the comma separated values
   */
  public static String intArrayToString(int[] values, int start, int length) {
    if(values == null){
      return "";
    }

    StringBuffer buf = new StringBuffer();
    for(int i = start; i < start + length - 1 && i < values.length - 1; i++) {
      buf.append(values[i]).append(',');
    }
    if (length > 0) {
      buf.append(values[Math.min(start + length - 1, values.length - 1)]);
    }

    return buf.toString();
  }

  public static String intArrayToString(int[] values) {
    if(values == null) {
      return "";
    }
    else {
      return intArrayToString(values, 0, values.length);
    }
  }
  
  /**
   * Checks if the specified table exists.
   *
   * @param tableName
   * @param ds
   * @return true if the table or view exists
   */
  public static boolean tableExists(String tableName, DbDataSource ds)
  throws LODNetworkException {
    DbConnection dbc = null;
    try {
      dbc = ds.getConnection();
      Connection conn = dbc.getUnwrappedConnection();
      return tableExists(tableName, conn);
    }
    catch (DataSourceException e) {
      throw new LODNetworkException(e);
    }
    finally {
      if (!ds.isConnectionCached()) {
        closeConnection(dbc);
      }
    }
  }

  /**
   * Splits the specified String into substrings specified by the delim string.
   *
   * @param string
   * @param delim
   * @return the tokens, or null if string is null
   */
  private static String[] splitString(String string, String delim) {
    if (string == null) {
      return null;
    }
    if (string.length() == 0) {
      return new String[0];
    }

    ArrayList<String> tokens = new ArrayList<String>();
    StringTokenizer tkzr = new StringTokenizer(string,delim);
    while (tkzr.hasMoreTokens()) {
      tokens.add(tkzr.nextToken());
    }
    return tokens.toArray(new String[0]);
  }

  /**
   * Checks if the specified table exists. If owner is specified also the schema
   * (i.e. owner's) is checked.
   * Since the database may be case-sensitive the input tableName is changed to
   * upper-case
   *
   * @param aTableName
   * @param conn
   * @return true if the table or view exists
   * @throws LODNetworkException
   */
  private static boolean tableExists(String aTableName, Connection conn)
  throws LODNetworkException {
    boolean result = false;
    String ts[] = splitString(aTableName, ".");

    if (ts.length == 0) {
      return false;
    }
    PreparedStatement st = null;
    ResultSet rs = null;
    String querystr;

    String owner, tableName;
    try {
      if (ts.length == 1) {
        tableName = ts[0].toUpperCase();
        querystr =
            "SELECT COUNT(*) " +
            "FROM USER_OBJECTS " +
            "WHERE OBJECT_NAME = ? " +
            "AND OBJECT_TYPE IN ('VIEW', 'TABLE')";
        logger.debug("Query String: " + querystr + " [" + tableName  + "]",
          "NetworkIOImpl", "tableExists");
        st = conn.prepareStatement(querystr);
        st.setString(1, tableName);
      }
      else {
        owner = ts[0].toUpperCase();
        tableName = ts[1].toUpperCase();
        querystr =
            "SELECT COUNT(*) " +
            "FROM ALL_OBJECTS " +
            " WHERE OWNER = ? " +
            "AND OBJECT_NAME = ? AND OBJECT_TYPE IN ('VIEW', 'TABLE')";
        logger.debug("Query String: " + querystr + " [" + owner + "," +  tableName + "]",
          "NetworkIOImpl", "tableExists");
        st = conn.prepareStatement(querystr);
        st.setString(1, owner);
        st.setString(2, tableName);
      }

      rs = st.executeQuery();
      int count = 0;
      if (rs.next()) {
        count = rs.getInt(1);
      }
      if (count > 0) {
        result =  true;
      }
    }
    catch(Exception e) {
      throw new LODNetworkException(e);
    }
    finally {
      closeResultSet(rs);
      closeStatement(st);
      
    }
    return result;
  }

  protected static void closeStatement(Statement st) {
    if( st != null ){
      try{
        st.close();
      }
      catch(Exception ex){}
    }
  }
  protected static void closeResultSet(ResultSet rs) {
    if( rs != null ){
      try{
        rs.close();
      }
      catch(Exception ex){}
    }
  }

  protected static void closeConnection(DbConnection conn) {
    if (conn != null) {
      try {
        conn.close();
      }
      catch(Exception e) {
      }
    }
  }
  protected static void closeConnection(Connection conn) {
    if (conn != null) {
      try {
        conn.close();
      }
      catch(Exception e) {
      }
    }
  }



}
