/*
 * Stand-in for the database server and its JDBC driver. It accepts every jdbc:oracle: URL (the
 * server-side kprb one included) and opens one shared in-memory H2 database in Oracle mode, kept
 * open while the JVM runs; user and password are not checked. On the first connection it runs
 * schema.sql beside this class (data-dictionary views, network metadata tables, spatial
 * functions). Its connections implement OracleConnection, and the SQL handed to them has the
 * phrases H2 rejects adjusted: NOLOGGING and "indextype is ... parameters(...)" are dropped, and
 * "table(?)" over a bound number array becomes "table(column_value number = ?)".
 */
package oracle.jdbc;

import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import org.h2.tools.RunScript;

public class OracleDriver implements Driver
{
  private static final String H2_URL = "jdbc:h2:mem:oracle;MODE=Oracle;DB_CLOSE_DELAY=-1";

  private static boolean schemaLoaded = false;

  static
  {
    try
    {
      java.sql.DriverManager.registerDriver(new OracleDriver());
    }
    catch (SQLException x)
    {
      throw new ExceptionInInitializerError(x);
    }
  }

  public boolean acceptsURL(String url)
  {
    return url != null && url.startsWith("jdbc:oracle:");
  }

  public Connection connect(String url, Properties info) throws SQLException
  {
    if (!acceptsURL(url))
      return null;
    Connection h2 = new org.h2.Driver().connect(H2_URL, new Properties());
    synchronized (OracleDriver.class)
    {
      if (!schemaLoaded)
      {
        try (InputStreamReader in = new InputStreamReader(
               OracleDriver.class.getResourceAsStream("schema.sql"), "UTF-8"))
        {
          RunScript.execute(h2, in);
        }
        catch (java.io.IOException x)
        {
          throw new SQLException(x);
        }
        schemaLoaded = true;
      }
    }
    return (Connection) wrap(h2, OracleConnection.class);
  }

  /** Adjusts the phrases of the server's SQL that H2 rejects. */
  static String adjust(String sql)
  {
    return sql.replaceAll("(?i)\\s+nologging", "")
              .replaceAll("(?i)\\s+indextype\\s+is\\s+\\S+(\\s+parameters\\s*\\(\\s*'[^']*'\\s*\\))?", "")
              .replaceAll("(?i)table\\s*\\(\\s*\\?\\s*\\)", "table(column_value number = ?)");
  }

  private static Object wrap(Object target, Class iface)
  {
    return Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class[] { iface },
      (proxy, m, args) -> invoke(target, m, args));
  }

  private static Object invoke(Object target, Method m, Object[] args) throws Throwable
  {
    String name = m.getName();
    if (name.equals("createOracleArray"))
    {
      Object elements = args[1];
      int n = java.lang.reflect.Array.getLength(elements);
      Object[] values = new Object[n];
      for (int i = 0; i < n; i++)
        values[i] = java.lang.reflect.Array.get(elements, i);
      return ((Connection) target).createArrayOf("NUMERIC", values);
    }
    if (args != null && args.length > 0 && args[0] instanceof String
        && (name.startsWith("prepare") || name.startsWith("execute") || name.equals("addBatch")))
      args[0] = adjust((String) args[0]);
    try
    {
      Object ret = m.invoke(target, args);
      if (ret instanceof Statement && m.getReturnType().isInterface())
        return wrap(ret, m.getReturnType());
      return ret;
    }
    catch (InvocationTargetException x)
    {
      throw x.getCause();
    }
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
  {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion()
  {
    return 1;
  }

  public int getMinorVersion()
  {
    return 0;
  }

  public boolean jdbcCompliant()
  {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException();
  }
}
