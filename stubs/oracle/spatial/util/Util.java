/*
 * Stand-in for the SQL name helpers of the spatial utility library. A name is checked to be a valid
 * SQL name (a plain identifier, or a double-quoted one; OWNER.NAME for tables) and returned as it is,
 * so a plain name keeps the database's case folding.
 */
package oracle.spatial.util;

import java.sql.Connection;
import java.sql.SQLException;

public class Util
{
  private static final String NAME = "([A-Za-z][A-Za-z0-9_$#]*|\"[^\"]+\")";

  public static String enquoteTableName(Connection conn, String name) throws SQLException
  {
    if (name == null || !name.matches(NAME + "(\\." + NAME + ")?"))
      throw new SQLException("invalid table name: " + name);
    return name;
  }

  public static String enquoteColumnName(Connection conn, String name) throws SQLException
  {
    return enquoteNameSQLName(conn, name);
  }

  public static String enquoteNameSQLName(Connection conn, String name) throws SQLException
  {
    if (name == null || !name.matches(NAME))
      throw new SQLException("invalid SQL name: " + name);
    return name;
  }

  public static String checkSQLName(String name, int maxLength)
  {
    if (name == null || name.length() > maxLength || !name.matches(NAME))
      throw new IllegalArgumentException("invalid SQL name: " + name);
    return name;
  }
}
