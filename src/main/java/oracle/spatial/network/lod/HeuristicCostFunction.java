package oracle.spatial.network.lod;

/**
 * Defines a heuristic cost function. A heuristic cost function is a function
 * which estimates the cost from a point to the destination of a route that is
 * being calculated. Given two points A and B the heuristic cost function must
 * return an estimated cost of travel from A to B.
 * <p>
 * There is no general way to define a heuristic cost function. It depends on
 * the data being used.
 */
public interface HeuristicCostFunction
{
    /**
     * Returns the estimated cost from the "from point" to the "to point".
     * The returned value must be greater than or equal to 0.0.
     *
     * @param fromPoint the point to estimate the cost from
     * @param toPoint   the point to estimate the cost to
     * @return the heuristic cost from <code>fromPoint</code> to
     *  <code>toPoint</code>; a value greater than or equal to 0.0
     */
    double getHeuristicCost(HeavyPointOnNet fromPoint, HeavyPointOnNet toPoint);

    /**
     * Returns an array of user data category identifiers whose user data is
     * required by this heuristic cost function.
     *
     * @return the category identifiers
     * @see HeavyPointOnNet
     */
    int[] getUserDataCategories();
    
    /**
     * Sets the user data needed by this heuristic cost function on the given
     * point.
     *	
     * @param in    the <code>PointOnNet</code> which will have its user data
     *              set 
     * @param networkExplorer  data structure contains basic network 
     *              information and data   
     * @throws LODNetworkException  thrown when errors occur in data store access
     * @see CategorizedUserData
     */
    void setUserData(PointOnNet in, NetworkExplorer networkExplorer) throws LODNetworkException;
}
