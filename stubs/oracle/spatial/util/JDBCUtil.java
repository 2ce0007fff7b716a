/*
 * Stand-in for the spatial utility library's JDBCUtil: the stand-in database hands a geometry
 * column's value back as a JTS Geometry, which JGeometry.loadJS takes as it is.
 */
package oracle.spatial.util;

public class JDBCUtil
{
  public static Object getOracleSTRUCT(Object dbValue)
  {
    return dbValue;
  }
}
