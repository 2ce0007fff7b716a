package oracle.spatial.network.lod;

/**
 * Used only as a type by the LOD layer's first-commit code.
 */
public interface LogicalNode
{
}
