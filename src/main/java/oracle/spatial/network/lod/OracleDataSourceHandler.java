/*
 * Builds a javax.sql.DataSource from a JDBC URL, user name and password. Every connection request
 * goes straight to DriverManager, so no connection is pooled or kept by the data source. The log
 * writer and login timeout are only stored and handed back.
 */
package oracle.spatial.network.lod;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import javax.sql.DataSource;

/**
 * Makes data sources for a database URL.
 */
public class OracleDataSourceHandler
{
  /**
   * Each call returns a new data source that holds these three values. Nothing is connected until
   * getConnection is called.
   */
  public DataSource getDataSource(String url, String userName, String password)
  {
    return new DriverManagerDataSource(url, userName, password);
  }

  // a DataSource that asks DriverManager for each connection
  private static class DriverManagerDataSource implements DataSource
  {
    private String url;
    private String userName;
    private String password;
    private PrintWriter logWriter;
    private int loginTimeout;

    DriverManagerDataSource(String url, String userName, String password)
    {
      this.url = url;
      this.userName = userName;
      this.password = password;
    }

    public Connection getConnection() throws SQLException
    {
      return DriverManager.getConnection(url, userName, password);
    }

    /**
     * The given credentials apply to this call only. The stored URL is still used, and the stored
     * user name and password stay unchanged.
     */
    public Connection getConnection(String userName, String password) throws SQLException
    {
      return DriverManager.getConnection(url, userName, password);
    }

    public PrintWriter getLogWriter()
    {
      return logWriter;
    }

    public void setLogWriter(PrintWriter out)
    {
      logWriter = out;
    }

    public void setLoginTimeout(int seconds)
    {
      loginTimeout = seconds;
    }

    public int getLoginTimeout()
    {
      return loginTimeout;
    }

    public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
      throw new SQLFeatureNotSupportedException();
    }

    /**
     * Nothing is wrapped, so unwrap always throws. This matches isWrapperFor returning false for
     * any interface.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
      throw new SQLException("Not a wrapper");
    }

    public boolean isWrapperFor(Class<?> iface)
    {
      return false;
    }
  }
}
