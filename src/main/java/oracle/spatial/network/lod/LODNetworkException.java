package oracle.spatial.network.lod;

/**
 * Thrown by the LOD layer when an analysis, a network IO or a database access fails.
 */
public class LODNetworkException extends Exception
{
  private int errorCode;

  public LODNetworkException(String msg)
  {
    super(msg);
  }

  public LODNetworkException(Throwable cause)
  {
    super(cause);
  }

  public LODNetworkException(String msg, int errorCode)
  {
    super(msg);
    this.errorCode = errorCode;
  }
}
