package oracle.spatial.network.ds;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A connection handed out by a DbDataSource.
 */
public class DbConnection
{
  private Connection connection;

  DbConnection(Connection connection)
  {
    this.connection = connection;
  }

  /**
   * @return the driver's own connection
   */
  public Connection getUnwrappedConnection()
  {
    return connection;
  }

  public void close() throws DataSourceException
  {
    try
    {
      connection.close();
    }
    catch (SQLException x)
    {
      throw new DataSourceException(x);
    }
  }
}
