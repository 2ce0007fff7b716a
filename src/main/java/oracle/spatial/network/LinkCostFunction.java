package oracle.spatial.network;

/**
 * <code>LinkCostFunction</code> is a user's link cost; a <code>Network</code> only stores it.
 */
public interface LinkCostFunction {
}
