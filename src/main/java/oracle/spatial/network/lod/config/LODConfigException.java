package oracle.spatial.network.lod.config;

import oracle.spatial.network.lod.LODNetworkException;

/**
 * Thrown when a LOD configuration cannot be read.
 */
public class LODConfigException extends LODNetworkException
{
  public LODConfigException(Throwable cause)
  {
    super(cause);
  }
}
