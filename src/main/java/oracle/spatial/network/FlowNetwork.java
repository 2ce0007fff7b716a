/*
 * Computes a maximum flow from a source node to a sink node with the push-relabel (preflow)
 * method, using each link's cost as its capacity. The constructor copies the active part of the
 * source's connected component into a private logical network and merges parallel links.
 * getMaxFlow then calls initializePreflow to fill pNodeMap and pFlowMap, and discharges the head
 * of pActiveNdList through push and relabel until no node is active. Last, it spreads each logical
 * link's flow back onto the original links recorded in pLinkMap. These maps are shared state that
 * is only meaningful once initializePreflow has filled them, and getMaxFlow is the call that
 * drives the whole sequence.
 */
package oracle.spatial.network;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import oracle.spatial.util.Util;

class FlowNetwork
{
    /**
     * Logical copy that the algorithm runs on; its nodes keep the original node IDs, but its links
     * are renumbered from 1 by addLink.
     */
    private Network pNetwork;
    /**
     * Caller's network: the constructor runs findConnectedComponents on it and resets its link
     * flows, and updtOrigNetwork later writes the computed flows into it.
     */
    private Network pOrigNetwork;
    private int pSourceId;
    private int pSinkId;
    /**
     * Counts of discharge, relabel and push calls made during the run.
     */
    private long pNumDischarge;
    private long pNumRelabel;
    private long pNumPush;
    /**
     * Limit of 2n² relabels, where n is the logical node count; relabel throws once it is passed,
     * e.g. 5 nodes allow 50 relabels.
     */
    private long pRelabelBound;

    /**
     * Residual graph keyed by start node ID; each value maps an end node ID to the FlowLink for
     * that direction. Every real link also gets a reverse entry (real or imaginative), so push can
     * always record the opposite flow.
     */
    private HashMap pFlowMap;
    /**
     * Node ID to the FlowNode that holds its height, excess and neighbor cursor.
     */
    private HashMap pNodeMap;
    /**
     * Logical Link to the LinkedList of original links merged into it, in the order addLink met
     * them.
     */
    private HashMap pLinkMap;
    /**
     * Nodes other than the source and the sink that hold positive excess; getMaxFlow always
     * discharges the head, and push inserts newly activated nodes at the front.
     */
    private LinkedList pActiveNdList;

    public FlowNetwork(Network network, int sourceId, int sinkId) throws NetworkDataException
    {
        if( sourceId == sinkId)
        {
           throw new NetworkDataException("The Source Node ID equals to the Sink Node ID!  Maximum Flow Analysis is not feasible.");
        }

        if(!NetworkManager.isReachable(network, sourceId, sinkId))
        {
          throw new NetworkDataException ("Node ID " +sourceId + " can not  reach Node ID " + sinkId + " ! Maximum Flow  Analysis is not feasible.");
        }

        pOrigNetwork = network;
        pSourceId = sourceId;
        pSinkId = sinkId;

        pNodeMap = new HashMap();
        pFlowMap = new HashMap();
        pLinkMap = new HashMap();

        pActiveNdList = new LinkedList();


        // The logical network's name is the original name plus a number in -9999..9999, because
        // Java's remainder keeps the sign of a negative nextInt.
        Random rand = new Random(System.currentTimeMillis());
        int tmp = rand.nextInt();
        tmp %=10000;
        pNetwork = NetworkFactory.createLogicalNetwork(
            new String(pOrigNetwork.getName().concat(Integer.toString(tmp))),
            1, true);


        //find connected components and find out which component contains the source node
        NetworkManager.findConnectedComponents(pOrigNetwork);
        // Only nodes in the source's component are copied, since no other node lies on a path
        // between the source and the sink.
        int expectCompNo = pOrigNetwork.getNode(sourceId).getComponentNo();
        //construct the nodes
        Node pOrigNode;
        Link pOrigLink;
        for(Iterator iterNode = pOrigNetwork.getNodes(); iterNode.hasNext(); )
        {
          pOrigNode =(Node)iterNode.next();
          if (pOrigNode.isActive() && ( expectCompNo ==pOrigNode.getComponentNo()) )
          {
            Node newNode = new NodeImpl(pOrigNode);
            pNetwork.addNode(newNode);
          }
        }


        //construct the links
        int noOfLinks = 1;
        for(Iterator iterLink = pOrigNetwork.getLinks(); iterLink.hasNext(); )
        {
          pOrigLink =(Link)iterLink.next();
          // Every original link's flow is reset to 0, including links skipped below, so getMaxFlow
          // collects only flow from this run.
          pOrigLink.setFlow(0);
          if (pOrigLink.isActive() && pOrigLink.getStartNode().isActive() &&
              pOrigLink.getEndNode().isActive()) //only work on active link between active nodes
          {
              if(expectCompNo ==pOrigLink.getStartNode().getComponentNo() &&
                 expectCompNo ==pOrigLink.getEndNode().getComponentNo())
              {
                 // The copied nodes keep their original IDs, so the original IDs can be used to
                 // find them in the logical network.
                 Node startNode = pNetwork.getNode(pOrigLink.getStartNode().getID());
                 Node endNode = pNetwork.getNode(pOrigLink.getEndNode().getID());

                 //forward link
                 noOfLinks = addLink(startNode, endNode, pOrigLink, noOfLinks);

                 //backward link
                  if (pOrigNetwork.isDirected())
                  {
                      if (pOrigLink.isBidirected())
                      {
                          noOfLinks = addLink(endNode, startNode, pOrigLink, noOfLinks);
                      }
                  }
                  else
                  {
                      noOfLinks = addLink(endNode, startNode, pOrigLink, noOfLinks);
                  }
              }//if(expectCompNo ==pOrigLink.getStartNode().getComponentNo())
          }//if (pOrigLink.isActive()) //only work on active link
        }//for(Iterator iterLink = pOrigNetwork.getLinks(); iterLink.hasNext(); )

        // The bound is computed in long arithmetic, so it does not overflow int, e.g. 100000 nodes
        // give 2·10^10.
        long noe =  pNetwork.getNoOfNodes();
        pRelabelBound = 2 * noe * noe;
    }

    /**
     * Adds one direction of origLink to the logical network and returns the next free logical link
     * ID. The first link in this direction between two nodes becomes a logical link numbered
     * noOfLinks, which is then incremented. A later parallel link is merged by adding its cost, so
     * links of cost 3 and 4 from A to B become one logical link of capacity 7 whose pLinkMap list
     * holds both.
     */
    private int addLink(Node startNode, Node endNode, Link origLink, int noOfLinks) throws NetworkDataException
    {
        Link[] logLinks;
        Link logLink;
        LinkedList origLinkList;
        logLinks = startNode.findLinks(endNode);
        if (null == logLinks)
        {
          logLink = new LinkImpl(noOfLinks++, startNode, endNode, origLink.getCost());
          logLink.setFlow(0);
          pNetwork.addLink(logLink);

          origLinkList = new LinkedList();
          origLinkList.add(origLink);
          pLinkMap.put(logLink, origLinkList);

        }
        else if (logLinks.length > 1)
        {
          // pFlowMap holds a single entry per direction, so two logical links in one direction
          // cannot be represented.
          throw new NetworkDataException("Only one link can exists at one direction between two particular nodes");
        }
        else
        {
          //merge the original link into the existing logical link
          logLink = logLinks[0];
          // updtOrigNetwork later splits the summed capacity's flow back over the listed links by
          // their costs.
          logLink.setCost(logLink.getCost() + origLink.getCost());
          origLinkList = (LinkedList)pLinkMap.get(logLink);
          origLinkList.add(origLink);
        }
        return noOfLinks;
    }

    /**
     *  check if existing preflow satisfies the preflow invariant
     *  1. The Capacity constraint: the flow of a link is no greater than its capacity
     *  2. The Symmetry constraint: the phantom link and its reverse link have equal flow but in opposite
     *     directions
     *  3. The Nonnegative excess constraint: to avoid an expensive e value computation, check if there is
     *     any node has a negative incoming flow, which is the most common cause of violating the
     *     Nonnegative excess constraint
     */
    private void checkPreflowInvariant() throws NetworkDataException
    {
        HashMap linkMap, revLinkMap;
        FlowLink flowLink, revFlowLink;
        int origId, destId;
        long netIncomingFlow;
        for (Iterator imaIter = pFlowMap.entrySet().iterator(); imaIter.hasNext(); )
        {
            Map.Entry nodeEntry = (Map.Entry) imaIter.next();
            linkMap = (HashMap) nodeEntry.getValue();
            origId = ((Integer) nodeEntry.getKey()).intValue();
            netIncomingFlow = 0;

            for (Iterator ndNeighborIter = linkMap.entrySet().iterator(); ndNeighborIter.hasNext(); )
            {
                Map.Entry linkEntry = (Map.Entry) ndNeighborIter.next();
                flowLink = (FlowLink) linkEntry.getValue();
                destId = ( (Integer) linkEntry.getKey()).intValue();

                // check if the link violates its capacity constraint
                if (flowLink.getCapacity() < flowLink.getFlow())
                {
                    String msg = "Link " + flowLink.getLink().getID() + " has Capacity " +
                        flowLink.getCapacity() + " and Flow " + flowLink.getFlow();

                    throw new NetworkDataException(msg);
                }

                // check if the link violates the symmetry constraint
                revLinkMap = (HashMap) pFlowMap.get(destId);
                // The reverse entry is expected to exist, because initializePreflow adds one for
                // every link direction.
                revFlowLink = (FlowLink) revLinkMap.get(origId);
                if ( 0 != flowLink.getFlow() + revFlowLink.getFlow())
                {
                    String msg = "Link " + flowLink.getLink().getID() + " has  Flow " +
                        + flowLink.getFlow() + " and Link " + revFlowLink.getLink().getID() +
                        " has Flow " + revFlowLink.getFlow() + ", and this doesn't satisfy Symmetry Constraint";
                    throw new NetworkDataException(msg);
                }

                // Accumulates the flow entering origId from all its neighbors, which is the
                // negated sum of the flow it sends out.
                netIncomingFlow += revFlowLink.getFlow();
            }

            // Only the source may have a negative balance, because initializePreflow drains it by
            // saturating its outgoing links.
            if (origId != pSourceId && 0 > netIncomingFlow)
            {
                String msg = "Node " + origId + "has negative incoming flow -" + netIncomingFlow;
                        throw new NetworkDataException(msg);
            }
        }
    }


    /**
     * Releases the maps, the active list and the logical network; the other methods dereference
     * these fields, so no further computation is possible after this call.
     */
    public void clear()
    {
      pNodeMap.clear();
      pNodeMap = null;

      pLinkMap = null;

      pLinkMap = null;

      pFlowMap.clear();
      pFlowMap = null;

      pActiveNdList.clear();
      pActiveNdList = null;

      pNetwork.clear();
      pNetwork = null;
    }


    /**
     * Pushes excess out of flowNode until none is left, following the node's neighbor cursor. A
     * push is allowed only over a link with residual capacity to a neighbor exactly one level
     * lower; otherwise the cursor moves on. When the cursor runs off the end, the node is
     * relabeled and the scan restarts. The cursor is not advanced after a push, so the same link
     * is tried again on the next pass. The node leaves pActiveNdList inside push, once its excess
     * drops to 0.
     */
    private void discharge(FlowNode flowNode) throws NetworkDataException
    {
        pNumDischarge++;
        HashMap imgLinksMap;
        FlowLink flowLink;
        int toIntId;
        FlowNode toFlowNode;


        imgLinksMap = (HashMap) pFlowMap.get(flowNode.getId());

        while ( flowNode.getExcess() > 0 )
        {
            if ( ! flowNode.isMoreNeighbors() )
            {
                relabel( flowNode );
                flowNode.resetCurrentNeighbor();
                continue;
            }

            toIntId = flowNode.getCurrentNeighbor();
            // Each neighbor of a logical node has an entry here, because initializePreflow creates
            // both directions of every link.
            flowLink =  ( FlowLink )  imgLinksMap.get( toIntId );
            toFlowNode = ( FlowNode ) pNodeMap.get( toIntId );
            int toIntHeight = toFlowNode.getHeight();

            // Example: a node at height 3 may push only to a neighbor at height 2.
            if (0<flowLink.getResidualCapacity() && flowNode.getHeight() == toIntHeight+1 )
            {
                push ( flowNode, toFlowNode, flowLink );
            }
            else
            {
                flowNode.nxtNeighbor();
            }
        }
    }


    /**
     * Raises the node to one level above its lowest neighbor reachable over a residual link, so
     * discharge then has an admissible push. For example, residual neighbors at heights 2 and 5
     * give height 3. It throws if the relabel bound is exceeded or if no residual link exists.
     */
    private void relabel( FlowNode flowNode ) throws NetworkDataException
    {
        pNumRelabel++;
        if (pNumRelabel > pRelabelBound)
          throw new NetworkDataException("The number of relabels exceeds its theoretical bound " + pRelabelBound);


        Integer intId = flowNode.getId();
        HashMap nbrLinksMap = (HashMap) pFlowMap.get( intId );
        int minNbrHeight = Integer.MAX_VALUE;
        int fromIntId;
        // Stays 1 unless a residual link is found, that is, unless the node has somewhere to send
        // its excess.
        int noOutlink = 1;

        for ( Iterator iter = nbrLinksMap.entrySet().iterator(); iter.hasNext(); )
        {
            Map.Entry nbrEntry = ( Map.Entry ) iter.next();
            if (((FlowLink) nbrEntry.getValue()).isResidualLink())
            {
                fromIntId = ( (Integer) nbrEntry.getKey()).intValue();
                int fromIntHeight = ( (FlowNode) pNodeMap.get( fromIntId) ).getHeight();
                minNbrHeight = minNbrHeight< fromIntHeight ? minNbrHeight : fromIntHeight;
                noOutlink=0;
            }
        }

        if (1== noOutlink)
        {
            throw new NetworkDataException("Relabeled node "+flowNode.toString()+" has no outlink");
        }

        flowNode.setHeight (minNbrHeight+1);
    }


    /**
     * Moves min(excess, residual capacity) along flowLink, e.g. excess 7 over residual 4 sends 4
     * and leaves 3. The reverse entry receives the negated amount, so each pair of entries keeps
     * summing to 0.
     */
    private void push ( FlowNode fromFlowNode, FlowNode toFlowNode, FlowLink flowLink )
    {
        pNumPush++;
        long pushEx = fromFlowNode.getExcess();
        long pushRes = flowLink.getResidualCapacity();
        long push = pushEx > pushRes ? pushRes : pushEx;

        // update link status in both link and node map structure
        Integer toIntId = toFlowNode.getId();
        Integer fromIntId = fromFlowNode.getId();
        HashMap imgLinksMap = (HashMap)pFlowMap.get(toIntId);
        FlowLink imgLink = (FlowLink)imgLinksMap.get(fromIntId);

        flowLink.addFlow(push);
        imgLink.addFlow(-push);


        // update node status in active node list and node map structure
        fromFlowNode.addExcess( -push);

        if (0 == fromFlowNode.getExcess())
        {
          // A node with no excess is no longer active; removing it here lets getMaxFlow move on to
          // the next list head.
          pActiveNdList.remove(fromFlowNode);
        }


        toFlowNode.addExcess( push);

        // indexOf is a linear scan that keeps each node in the list at most once; the source and
        // the sink are never added, so they are never discharged.
        if (-1 == pActiveNdList.indexOf(toFlowNode) &&
            pSinkId != toFlowNode.getId().intValue() &&
            pSourceId != toFlowNode.getId().intValue())
        {
          pActiveNdList.addFirst(toFlowNode);
        }
    }


    /**
     * Copies the result onto the original links. Each logical link with positive flow hands that
     * flow to its original links in list order, filling each one up to its cost. For example, flow
     * 7 over originals of cost 5 and 4 gives them 5 and 2. The FlowLink flows are reduced as they
     * are handed out, so pFlowMap no longer holds the computed flows after this call.
     */
    private void updtOrigNetwork ()
    {
      for(Iterator it = pFlowMap.values().iterator(); it.hasNext();)
      {
         HashMap linkMap = (HashMap)it.next();
         for (Iterator iter = linkMap.values().iterator(); iter.hasNext();)
         {
           FlowLink flowLink =(FlowLink) iter.next();
           if (0<flowLink.getFlow()) //if this logical link actually pass some flow
           {
             Link logLink = flowLink.getLink();
             //a single logical link may stand for several original links,
             //so distribute its flow over the associated original links
             LinkedList linkList =(LinkedList)pLinkMap.get(logLink);
             for (ListIterator origIter = linkList.listIterator(); origIter.hasNext();)
             {
               Link curlink = (Link) origIter.next();
               if ( curlink.getCost() >= flowLink.getFlow())
               {
                 //the remaining flow fits into the current link
                 curlink.setFlow(flowLink.getFlow());
                 flowLink.setFlow(0);
                 break;
               }
               else
               {
                 //saturate the current link and continue with the remaining flow
                 curlink.setFlow(curlink.getCost());
                 flowLink.addFlow((long) -curlink.getCost());
               }

             }//for (ListIterator origIter = linkList.listIterator(); origIter.hasNext();)
           }//if (0<flowLink.getFlow())
         }//for (Iterator iter = linkMap.values().iterator(); iter.hasNext();)
      }
    }

    /**
     *  preflow initialization
     */
    private void initializePreflow() throws NetworkDataException
    {
      LinkedList fSourceNds = new LinkedList();
      FlowNode flowNode, flowNxtNode;
      Node[] nodes = pNetwork.getNodeArray();
      // One FlowNode is created per logical node, keyed by the node ID.
      for (int i=0; i< nodes.length; ++i)
      {
          Node node = nodes[i];
          flowNode = new FlowNode(node);
          Integer intId = node.getID();
          pNodeMap.put( intId, flowNode);
      }

      for (Iterator it = pNetwork.getLinks(); it.hasNext(); )
      {
          Link link = (Link) it.next();
          int origId = link.getStartNode().getID();
          int destId = link.getEndNode().getID();
          HashMap linkMap = (HashMap) pFlowMap.get(origId);
          double lcost = link.getCost();
          // The cost becomes an integer capacity by truncation, e.g. 2.9 gives 2; merged costs
          // were summed before this step, so 1.5 + 1.5 gives 3.
          long cost = (long)lcost;
          FlowLink flowLink = new FlowLink( link, cost, false);

          if ( null ==  linkMap)
          {
             linkMap = new HashMap();
             pFlowMap.put( origId, linkMap );
          }
          else
          {
              // If the reverse link was seen first, it left an imaginative placeholder for this
              // direction, which the real link now replaces; two real links in one direction are
              // an error.
              FlowLink oriFlowLink = (FlowLink) linkMap.get(destId);
              if (null != oriFlowLink)
              {
                if ( ! oriFlowLink.isImaginative() )
                {
                    String msg = "At least two links " + oriFlowLink.getLink().getID() +
                        " and " + link.getID() + " exist from node " + origId + " to node " + destId;
                    throw new NetworkDataException( msg);
                }
                else  //over write the imaginative link by the actual link
                {
                    linkMap.remove(destId);
                }
            }
          }
          linkMap.put( destId,  flowLink );
          // check if their is an existing reverse link, if not, create
          // an imaginative one
          linkMap = (HashMap) pFlowMap.get(destId);
          // Imaginative twins have no link and capacity 0; they exist so that push can always find
          // a reverse entry in which to record the negated flow.
          FlowLink imgTwinLink = new FlowLink(null, 0, true);
          if ( null == linkMap)
          {
              linkMap = new HashMap();
              linkMap.put( origId, imgTwinLink );
              pFlowMap.put( destId, linkMap );
          }

          else if ( null == linkMap.get(origId) )
          {
              linkMap.put( origId, imgTwinLink );

          }
      }

      Integer sourceInte= pSourceId;
      flowNode = (FlowNode) pNodeMap.get( sourceInte );
      int numOfNodes = nodes.length;
      // The source starts at height n, the number of logical nodes, while every other FlowNode
      // starts at 0.
      flowNode.setHeight( numOfNodes );

      //find all adjacent nodes on node s
      Node[] adjNds = pNetwork.getNode(pSourceId).getAdjacentNodeArray();

      for (int i=0; i< adjNds.length; ++i)
      {
          int nbrOfS = adjNds[i].getID();

          //find out the corresponding flow link from node s to node nbrOfS
          HashMap hs =  (HashMap) pFlowMap.get(pSourceId);
          FlowLink flowLinkR = (FlowLink)hs.get(nbrOfS);
          // Same capacity as flowLinkR's, fetched again through the maps.
          long capacityf = ( (FlowLink) ( (HashMap) pFlowMap.get(pSourceId)).get(nbrOfS)).getCapacity();

          //establish the initial preflow
          //saturate all arcs out of node s
          flowLinkR.setFlow(capacityf);
          //establish the symmetry constraint for the reverse link
          FlowLink flowLinkP = (FlowLink)( (HashMap) pFlowMap.get(nbrOfS) ).get(pSourceId);
          flowLinkP.setFlow(-capacityf);

          //update the excess value
          flowNxtNode = ( FlowNode ) pNodeMap.get(nbrOfS);
          flowNode.addExcess(-capacityf);
          flowNxtNode.addExcess(capacityf);

          // An imaginative source-to-neighbor entry has capacity 0, so a neighbor with only a link
          // into the source receives nothing and stays inactive.
          if (0 != capacityf && nbrOfS != pSinkId && nbrOfS != pSourceId) //only neighbors that received flow become active, never the sink or the source
          {
           //raise the height of the active neighbor by one
           flowNxtNode.setHeight(flowNxtNode.getHeight()+1);
           pActiveNdList.add(flowNxtNode);
          }
      }
     }

    /**
     * Runs the whole computation: it builds the preflow, discharges the head of pActiveNdList
     * until the list is empty, and writes the flows back to the original network. It then appends
     * to adjLinks every original link with positive flow and returns the sink's excess, which is
     * the total flow that reached the sink. The logical network is cleared before returning, but
     * pNodeMap and pFlowMap stay populated.
     */
    public long getMaxFlow(Vector adjLinks) throws NetworkDataException,IOException
    {
        Integer sinkInte;


        initializePreflow();


        while (!pActiveNdList.isEmpty())
        {
          // discharge returns only when the node has no excess left, and by then push has removed
          // the node from the list.
          discharge((FlowNode)pActiveNdList.getFirst());
        }


        updtOrigNetwork ();

        //put all the links with positive flow to adjacentLinks
        Link[] links = pOrigNetwork.getLinkArray();
        for (int i=0; i<links.length; ++i)
        {
          if (0.0 <links[i].getFlow())
          {
            adjLinks.add(links[i]);
          }
        }
        sinkInte= pSinkId;
        FlowNode flowNode = (FlowNode) pNodeMap.get(sinkInte);
        // The sink is never discharged, so its excess holds all the flow pushed into it.
        long maxFlow = flowNode.getExcess();

        //release the local logical network
        pNetwork.clear();
        return maxFlow;

    }


 /**
  * Writes the flow of every real logical link as a (LINK_ID, FLOW) row into table flowLinkTbl,
  * first dropping any existing table of that name. LINK_ID is the logical link ID, which addLink
  * numbers from 1, not the original link ID.
  */
 private void writeFlowNetwork(Connection con, String flowLinkTbl ) throws SQLException
 {

        String dropStmt = "DROP TABLE " +Util.checkSQLName(flowLinkTbl, 64);
        String createStmt =
            "CREATE TABLE " + Util.checkSQLName(flowLinkTbl, 64) + "  (LINK_ID  NUMBER, FLOW NUMBER) ";
        String compareName= "SELECT count(*) FROM tab WHERE tname = ?";

        PreparedStatement insertPreStmt=null;
        Statement stmt=null;
        PreparedStatement testExistStmt= null;
        ResultSet rs = null;

        String insertStmt = "INSERT INTO " + Util.checkSQLName(flowLinkTbl, 64) + "  VALUES(?, ?) ";

        try
        {
            // Any work already pending on the connection is committed before this method's own
            // statements begin.
            con.setAutoCommit(false);
            con.commit();
            stmt = con.createStatement();

//check if the link table exists, if yes, drop that table
            testExistStmt = con.prepareStatement(compareName);
            testExistStmt.setString(1,flowLinkTbl );
            rs = testExistStmt.executeQuery();

            // The name is matched against the tab view exactly as passed in, so the table is
            // dropped only if tab lists that exact name.
            if (rs.next() && (rs.getInt(1) > 0))

            {
                stmt.execute(dropStmt);
            }

            stmt.execute(createStmt);
            stmt.close();
            stmt = null;
            insertPreStmt = con.prepareStatement(insertStmt);
            for(Iterator it = pFlowMap.values().iterator(); it.hasNext();)
             {
                HashMap linkMap = (HashMap)it.next();
                for (Iterator iter = linkMap.values().iterator(); iter.hasNext();)
                {
                  FlowLink flowLink =(FlowLink) iter.next();
                  // Imaginative entries have no link, so they are skipped here.
                  if (!flowLink.isImaginative()) //skip the imaginative reverse links
                  {
                    insertPreStmt.setInt(1, flowLink.getLink().getID());
                    insertPreStmt.setDouble(2, flowLink.getFlow());
                    insertPreStmt.addBatch();
                  }
                }//for (Iterator iter = linkMap.values().iterator(); iter.hasNext();)
             }//for(Iterator it = pFlowMap.values().iterator(); it.hasNext();)
             insertPreStmt.executeBatch();
             con.setAutoCommit(true);
             con.commit();
        }
        catch (SQLException e)
        {
          // On failure, pending work is rolled back and auto-commit is restored before the
          // exception is rethrown; errors while closing in finally are ignored.
          con.rollback();
          con.setAutoCommit(true);
          throw e;
        }
        finally
        {

            try
            {
                if (null != rs) {rs.close(); rs=null;}
                if (null != stmt) {stmt.close(); stmt=null;}
                if (null != testExistStmt) {testExistStmt.close(); testExistStmt=null;}
                if (null != insertPreStmt) {insertPreStmt.close(); insertPreStmt=null;}
            }
            catch (SQLException sqle){;}
        }

    }


    /**
     * Lists only nodes with nonzero excess and link entries with nonzero flow; after the discharge
     * loop, the node section shows only the source and the sink.
     */
    public String toString()
    {
        FlowNode flowNode = null;
        FlowLink flowLink = null;

        StringBuffer buffer = new StringBuffer();

        buffer.append( "Flow Node Information \n");

        for ( Iterator valueIter = pNodeMap.values().iterator(); valueIter.hasNext(); )
        {
            flowNode = (FlowNode) valueIter.next();
            if (0!=flowNode.getExcess())
            {
             buffer.append(flowNode.toString());
            }
        }

        buffer.append( "\nFlow Link Information \n");

        for ( Iterator it = pFlowMap.values().iterator(); it.hasNext(); )
        {
            HashMap linkMap = (HashMap) it.next();

            for ( Iterator linkIter = linkMap.values().iterator(); linkIter.hasNext(); )
            {
                flowLink = (FlowLink) linkIter.next();
                if (0!=flowLink.getFlow())
                {
                   buffer.append(flowLink.toString());
                }
            }
        }
        buffer.append("\n");

      return (buffer.toString());
    }
}
