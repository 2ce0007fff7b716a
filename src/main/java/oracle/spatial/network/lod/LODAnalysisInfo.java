/*
 * Carries the state of a network analysis that link and node cost calculators read through getters
 * while a search runs. The start and end points are set for the whole analysis, while the current
 * and next node, link, depth, costs and user objects change as the search moves from one node to
 * the next. getNextCost and getNextCosts call the link cost calculators back with this same
 * object, so nextLink and currentCosts must be set before either is called. reset clears the
 * per-analysis state but keeps the calculators and the direction given to init.
 */
package oracle.spatial.network.lod;

/**
 * Represents data that may be needed by a cost calculator at the time of a
 * network analysis operation. A <code>LODAnalysisInfo</code> object is not
 * intended to be created or updated by a cost calculator. Instead, it is
 * intended to be passed to the cost calculators. The cost calculators can
 * then call get methods on the <code>LODAnalysisInfo</code> object to obtain
 * information such as the start node, end node, and the current and next
 * nodes and links.
 */
public class LODAnalysisInfo
{
    private HeavyPointOnNet[] startPoints;
    private HeavyPointOnNet[] endPoints;
    private LogicalNetNode currentNode;
    private LogicalNetNode nextNode;
    private LogicalNetLink currentLink;
    private LogicalNetLink nextLink;
    private int currentDepth;
    /**
     * Holds one accumulated cost per link cost calculator; getNextCosts pairs currentCosts[i] with
     * lccs[i], so lccs needs at least as many entries as this array.
     */
    private double[] currentCosts;
    private LinkCostCalculator[] lccs;
    private NodeCostCalculator[] nccs;
    /**
     * Holds one user object per cost calculator.
     */
    private Object[] currentUserObjects;
    private Object nextUserObject;
    private int direction;
    /**
     * Not cleared by reset, unlike the other search-step fields.
     */
    private VisitedNode expandedNode;

    /**
     * Creates an empty LODAnalysisInfo instance.
     */
    public LODAnalysisInfo()
    {
    }

    /**
     * Creates a LODAnalysisInfo instance with the given link cost calculators,
     * node cost calculators and search direction.
     *
     * @param linkCalculators  <code>LinkCostCalculator</code>s specified in
     *  the analysis
     * @param nodeCalculators  <code>NodeCostCalculator</code>s specified in
     *  the analysis
     * @param direction        the namespace from which to get node user data
     */
    public LODAnalysisInfo(LinkCostCalculator[] linkCalculators,
                           NodeCostCalculator[] nodeCalculators, int direction)
    {
        init(linkCalculators, nodeCalculators, direction);
    }





    /**
     * Initializes the <code>LODAnalysisInfo</code> object with the link
     * cost calculators, node cost calculators, and namespace.
     */
    protected void init(LinkCostCalculator[] lccs,
                        NodeCostCalculator[] nccs,
                        int direction)
    {
        this.lccs = lccs;
        this.nccs = nccs;
        this.direction = direction;
    }

    /**
     * Resets the cached data. This does not affect the link cost calculators,
     * node cost calculators, and namespace.
     */
    public void reset()
    {
        this.startPoints = null;
        this.endPoints = null;
        this.currentNode = null;
        this.nextNode = null;
        this.currentLink = null;
        this.nextLink = null;
        this.currentDepth = 0;
        this.currentCosts = null;
        this.currentUserObjects = null;
        this.nextUserObject = null;
    }

    /**
     * Returns the start node if the start point is a node. If not,
     * <code>null</code> is returned.
     */
    public LogicalNode getStartNode()
    {
        LogicalNode node = null;
        // Only the first start point is checked, so a node placed at any later start point is
        // never returned.
        if (startPoints != null && startPoints.length > 0 && startPoints[0].isNode())
        {
            node = startPoints[0].getNode();
        }
        return node;
    }

    /**
     * Returns the end node if the end point is a node. If not,
     * <code>null</code> is returned.
     */
    public LogicalNode getEndNode()
    {
        LogicalNode node = null;
        if (endPoints != null && endPoints.length > 0 && endPoints[0].isNode())
        {
            node = endPoints[0].getNode();
        }
        return node;
    }

    /**
     * Returns the analysis start point.
     */
    public HeavyPointOnNet getStartPoint()
    {
        if (startPoints != null && startPoints.length > 0)
        {
            return startPoints[0];
        }
        return null;
    }

    /**
     * Returns the analysis end point.
     */
    public HeavyPointOnNet getEndPoint()
    {
        if (endPoints != null && endPoints.length > 0)
        {
            return endPoints[0];
        }
        return null;
    }

    /**
     * Returns the analysis start points.
     */
    public HeavyPointOnNet[] getStartPoints()
    {
        return startPoints;
    }

    /**
     * Returns the analysis end points.
     */
    public HeavyPointOnNet[] getEndPoints()
    {
        return endPoints;
    }

    /**
     * Returns the current logical node.
     */
    public LogicalNetNode getCurrentNode()
    {
        return currentNode;
    }

    /**
     * Returns the next logical node.
     */
    public LogicalNetNode getNextNode()
    {
        return nextNode;
    }

    /**
     * Returns the current logical link.
     */
    public LogicalNetLink getCurrentLink()
    {
        return currentLink;
    }

    /**
     * Returns the next logical link.
     */
    public LogicalNetLink getNextLink()
    {
        return nextLink;
    }

    /**
     * Returns the expanded (visited) node.
     */
    public VisitedNode getExpandedNode()
    {
        return expandedNode;
    }
    /**
     * Returns the current depth.
     */
    public int getCurrentDepth()
    {
        return currentDepth;
    }

    /**
     * Returns the next depth.
     */
    public int getNextDepth()
    {
        // With a next link the depth goes up by one, so a current depth of 3 gives 4; without one
        // it stays at 3.
        return nextLink != null ? currentDepth + 1 : currentDepth;
    }

    /**
     * Returns the accumulated cost to traverse to the current node.
     * Use {@link #getCurrentCosts()} for multi-cost.
     */
    public double getCurrentCost()
    {
        // Needs currentCosts to have been set, since reset and the empty constructor leave it
        // null.
        return currentCosts[0];
    }

    /**
     * Returns the accumulated cost(s) to traverse to the current node.
     */
    public double[] getCurrentCosts()
    {
        return currentCosts;
    }

    /**
     * Returns the accumulated cost to traverse to the next node.
     * Use {@link #getNextCosts()} for multi-cost.
     */
    public double getNextCost()
    {
        if (nextLink != null)
        { 
            // Only the first calculator is used: with a current cost of 5.0 and a link cost of 2.5
            // from lccs[0], the result is 7.5.
            return currentCosts[0] + lccs[0].getLinkCost(this);
        }
        else
        {
            return currentCosts[0];
        }
    }

    /**
     * Returns the accumulated cost(s) to traverse to the next node.
     */
    public double[] getNextCosts()
    {
        if (nextLink == null)
        {
            // Returns the stored array itself, so a caller that changes it changes the current
            // costs too.
            return currentCosts;
        }
        else
        {
            // A fresh array is built for each call, leaving currentCosts untouched while each
            // calculator adds its link cost for the next link.
            double[] costs = new double[currentCosts.length];
            for (int i = 0; i < currentCosts.length; i++)
            {
                costs[i] = currentCosts[i] + lccs[i].getLinkCost(this);
            }
            return costs;
        }
    }

    /**
     * Sets a single start point located at the given node.
     */
    protected void setStartNode(LogicalNode startNode)
    {
        // The point is built from the node alone, with no categorized user data attached.
        this.startPoints = new HeavyPointOnNet[]{new HeavyPointOnNet(startNode, (CategorizedUserData)null)};
    }

    /**
     * Sets a single end point located at the given node.
     */
    public void setEndNode(LogicalNode endNode)
    {
        this.endPoints = new HeavyPointOnNet[]{new HeavyPointOnNet(endNode, (CategorizedUserData)null)};
    }

    /**
     * Sets a single start point.
     * 
     * @param point a HeavyPointOnNet
     */
    public void setStartPoint(HeavyPointOnNet point)
    {
        this.startPoints = new HeavyPointOnNet[]{point};
    }

    /**
     * Sets a single end point.
     * 
     * @param point a HeavyPointOnNet
     */
    public void setEndPoint(HeavyPointOnNet point)
    {
        this.endPoints = new HeavyPointOnNet[]{point};
    }

    /**
     * Sets the start points.
     * 
     * @param points an array of HeavyPointOnNet
     */
    public void setStartPoints(HeavyPointOnNet[] points)
    {
        // The array is stored as given, so later changes to it by the caller show up here.
        this.startPoints = points;
    }

    /**
     * Sets the end points.
     * 
     * @param points an array of HeavyPointOnNet
     */
    public void setEndPoints(HeavyPointOnNet[] points)
    {
        this.endPoints = points;
    }

    public void setCurrentNode(LogicalNetNode node)
    {
        this.currentNode = node;
    }

    public void setNextNode(LogicalNetNode node)
    {
        this.nextNode = node;
    }

    public void setCurrentLink(LogicalNetLink link)
    {
        this.currentLink = link;
    }

    public void setNextLink(LogicalNetLink link)
    {
        this.nextLink = link;
    }

    public void setExpandedNode(VisitedNode node)
    {
        this.expandedNode = node;
    }
    
    public void setCurrentDepth(int depth)
    {
        this.currentDepth = depth;
    }

    public void setCurrentCost(double cost)
    {
    	// A one-element array is made only when none exists; otherwise element 0 of the existing
    	// array, possibly one passed to setCurrentCosts, is overwritten in place.
    	if (currentCosts == null)
    		currentCosts = new double[1];
        this.currentCosts[0] = cost;
    }

    public void setCurrentCosts(double[] costs)
    {
        // Stored by reference; its length decides how many calculators getNextCosts consults.
        this.currentCosts = costs;
    }

    public Object getNextUserObject()
    {
        return this.nextUserObject;
    }

    public void setNextUserObject(Object userObject)
    {
        this.nextUserObject = userObject;
    }

    /**
     * Sets an array of user objects (one per Cost Calculator).
     *
     * @param userObjects an array of objects
     */
    public void setCurrentUserObjects(Object[] userObjects)
    {
        this.currentUserObjects = userObjects;
    }

    /**
     * Returns an array of user objects (one per Cost Calculator). 
     *
     * @return an array of objects
     */
    public Object[] getCurrentUserObjects()
    {
        return this.currentUserObjects;
    }

    /**
     * Returns the direction or namespace from which to get the node user data.
     *
     * @return the direction or namespace
     */
    public int getDirection()	
    {
    	return direction;
    }
    /**
     * Sets the direction or namespace from which to get the node user data.
     *
     * @param direction the direction or namespace
     */
    public void setDirection(int direction)
    {
    	this.direction = direction;
    }   	
}
