/*
 * Tracks the flow on one link against a whole-number capacity for a maximum-flow search. The
 * residual capacity is the capacity minus the flow, and the link stays residual while that is
 * above zero. addFlow adds to the flow and setFlow replaces it.
 */
package oracle.spatial.network;

class FlowLink
{
    private Link pLink;
    private long pCapacity;
    /**
     * Starts at 0, so a new link's residual capacity equals its full capacity.
     */
    private long pFlow = 0;
    private boolean pImaginative;

    // an imaginative link is the zero-capacity reverse twin of a link, with no link of its own
    public FlowLink( Link link, long capacity, boolean imaginative )
    {
        pLink = link;
        pCapacity = capacity;
        pImaginative = imaginative;
    }

    public void addFlow( long flow )
    {
        pFlow += flow;
    }

    public long getCapacity()
    {
        return pCapacity;
    }

    public long getFlow()
    {
        return pFlow;
    }

    public Link getLink()
    {
        return pLink;
    }

    public long getResidualCapacity()
    {
        // For example, capacity 3 with flow 2 leaves 1; at flow 3 it reaches 0 and isResidualLink
        // returns false.
        return pCapacity - pFlow;
    }

    public boolean isImaginative()
    {
        return pImaginative;
    }

    public boolean isResidualLink()
    {
        return getResidualCapacity() > 0;
    }

    public void setFlow( long flow )
    {
        pFlow = flow;
    }
}
