/*
 * Holds per-node push-relabel state: excess flow, height, and a cursor over a fixed array of
 * neighbor IDs taken from the node's adjacency at construction. FlowNetwork's discharge checks
 * isMoreNeighbors, reads getCurrentNeighbor, advances the cursor with nxtNeighbor and resets it to
 * 0 after each relabel.
 */
package oracle.spatial.network;

class FlowNode
{
    private long pExcess;
    private int  pHeight = 0;
    private Integer pNodeId;
    private int    pCurrentNeighbor;
    /**
     * Copied into an int array once, so later changes to the node's adjacency are not seen here.
     */
    private int  []pNeighborArray;

    public FlowNode( Node node )
    {
        pExcess  = 0;
        pNodeId  = Integer.valueOf(node.getID());
        pCurrentNeighbor = 0;

        Node [] neighbors = node.getAdjacentNodeArray();

        pNeighborArray = new int[neighbors.length];
        for (int i=0; i<neighbors.length; ++i)
        {
          pNeighborArray[i] = neighbors[i].getID();
        }
    }

    public void addExcess( long ex )
    {
        pExcess += ex;
    }

    /**
     * Callers must check isMoreNeighbors first, because an exhausted cursor makes this array
     * access throw ArrayIndexOutOfBoundsException.
     */
    public int getCurrentNeighbor()
    {
        return pNeighborArray [ pCurrentNeighbor];
    }

    public long getExcess()
    {
        return pExcess;
    }

    public int getHeight()
    {
        return pHeight;
    }

    public Integer getId()
    {
        return pNodeId;
    }

    public boolean isMoreNeighbors()
    {
        return pNeighborArray.length > pCurrentNeighbor;
    }

    public void nxtNeighbor()
    {
        pCurrentNeighbor++;
    }

    public void resetCurrentNeighbor()
    {
      pCurrentNeighbor=0;
    }

    /**
     * Takes an index into the neighbor array, not a node ID.
     */
    public void setCurrentNeighbor( int currentNeighbor )
    {
        pCurrentNeighbor = currentNeighbor;
    }

    public void setHeight( int height )
    {
        pHeight = height;
    }

    public void setExcess( long excess )
    {
        pExcess = excess;
    }

    public void reseteCurrentNeighbor()
    {
        pCurrentNeighbor = 0;
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append( "NodeId " + pNodeId + " [height: " + pHeight );
        buffer.append( ", excess: " + pExcess + "]\n");

        buffer.append( "currentNeighbor: " + pCurrentNeighbor + "\n");

        if( null != pNeighborArray )
        {
            buffer.append("all neighbors: ");

            for(int i=0; i< pNeighborArray.length; ++i)
            {
              buffer.append( pNeighborArray[i] + ", ");
            }
        }
        buffer.append("\n");

        return buffer.toString();
    }
}
