package oracle.spatial.network.lod.config;

/**
 * The network analysis part of a LOD configuration; it holds no settings yet.
 */
public class NetworkAnalysisConfig
{
}
