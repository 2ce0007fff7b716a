package oracle.spatial.network.ds;

import java.sql.SQLException;
import javax.sql.DataSource;

/**
 * A source of database connections over a JDBC DataSource. Connections are not cached:
 * each call opens one, and the caller closes it.
 */
public class DbDataSource
{
  private DataSource dataSource;

  public DbDataSource(DataSource dataSource)
  {
    this.dataSource = dataSource;
  }

  public DbConnection getConnection() throws DataSourceException
  {
    try
    {
      return new DbConnection(dataSource.getConnection());
    }
    catch (SQLException x)
    {
      throw new DataSourceException(x);
    }
  }

  public boolean isConnectionCached()
  {
    return false;
  }
}
