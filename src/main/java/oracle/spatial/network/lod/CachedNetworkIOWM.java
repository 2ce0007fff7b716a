package oracle.spatial.network.lod;

/**
 * The cached network IO as handed out for versioned (workspace-managed) networks.
 */
public interface CachedNetworkIOWM extends CachedNetworkIO
{
}
