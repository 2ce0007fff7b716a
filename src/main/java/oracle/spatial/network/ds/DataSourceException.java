package oracle.spatial.network.ds;

/**
 * Thrown when a connection cannot be had from, or given back to, a data source.
 */
public class DataSourceException extends Exception
{
  public DataSourceException(Throwable cause)
  {
    super(cause);
  }
}
