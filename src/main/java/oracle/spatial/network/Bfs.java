/*
 * Answers reachability questions on a network graph with a breadth-first traversal from one node.
 * Each entry overload turns its arguments (a network with node IDs, an MBR and hop limit, a single
 * constraint or a constraint array) into a call to the array-based markNode. That method walks
 * next links (forward) or previous links (backward) from a FIFO open list and collects visited
 * nodes in an insertion-ordered set. isReachable checks whether the destination ends up in that
 * set; findReachableNodes and findReachingNodes return the set without the starting node. Depth,
 * arriving link, cost and duration per node are tracked only while constraints are present,
 * because only the constraints use them.
 */
package oracle.spatial.network;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Holds only static methods, so each traversal keeps its state in local sets, lists and hashtables
 * created for that call.
 */
class Bfs {


  // Fields
  private static int counter = 0;



  ////////////////////////////////////////////////////////
  //                Boolean Functions
  ////////////////////////////////////////////////////////
  protected static boolean isReachable(Node _origin, Node _destination, NetworkConstraint _networkConstraint){
    // A null endpoint returns false before any traversal. An endpoint whose getState() is false
    // counts as absent, so no path to or from it is found.
    if (_origin == null || _destination == null) return false;
    if(!_origin.getState() || !_destination.getState())
      return false;
      // The origin seeds the open list and the start-node bookkeeping. The destination is passed
      // as lookupNode so the traversal stops once it is collected instead of exploring the whole
      // component.
      Set set = new LinkedHashSet();
      int sId = 0;
      List oIds = new LinkedList();
      oIds.add(_origin);
      markNode(set, oIds, _destination, true, _origin, null, sId, _networkConstraint, false);
      // The destination is only added when it is dequeued, so it is in the set only if every step
      // to it passed the state and constraint checks. When origin and destination are the same
      // node, it matches on the first dequeue and the result is true.
      if (set.contains(_destination))
        return true;
      return false;
  }

  /**
   * The origin's network is read here before any null check, so _origin must be non-null for this
   * overload.
   */
  protected static boolean isReachable(Node _origin, Node _destination, MBR _supportMBR, int _maxHop){
    SystemConstraint networkConstraint = new SystemConstraint(_origin.getNetwork());
    networkConstraint.setMaxMBR(_supportMBR);
    networkConstraint.setMaxDepth(_maxHop);
    return isReachable(_origin, _destination, networkConstraint);
  }

  /**
   * Both IDs are resolved through the network, and a NetworkDataException from getNode propagates
   * to the caller.
   */
  protected static boolean isReachable(Network _network, int _nodeFrom, int _nodeTo,
                                       MBR _supportMBR, int _maxHop) throws NetworkDataException {
    if (_network == null) return false;
    Node n1 = _network.getNode(_nodeFrom);
    Node n2 = _network.getNode(_nodeTo);
    return isReachable(n1, n2, _supportMBR, _maxHop);
  }

  protected static boolean isReachable(Node _origin, Node _destination){
    // Uses a null MBR and Integer.MAX_VALUE hops, so even the unrestricted form goes through a
    // SystemConstraint and through markNode's depth and cost bookkeeping.
    return isReachable(_origin, _destination, (MBR)null, Integer.MAX_VALUE);
  }

  protected static boolean isReachable(Network _network, int _nodeFrom, int _nodeTo) throws NetworkDataException {
    if (_network == null) return false;
    Node n1 = _network.getNode(_nodeFrom);
    Node n2 = _network.getNode(_nodeTo);
    return isReachable(n1, n2);
  }





  ////////////////////////////////////////////////////////
  //          Reachable Set Functions
  ////////////////////////////////////////////////////////
  protected static Node [] findReachableNodes(Node _originNode, NetworkConstraint _networkConstraint){
    // A budget of Integer.MAX_VALUE means the node-count cutoff in markNode can never trigger,
    // because a set size cannot exceed it.
    return findReachableNodes(_originNode, _networkConstraint, Integer.MAX_VALUE);
  }


  protected static Node [] findReachableNodes(Node _originNode, NetworkConstraint _networkConstraint, int _budget){
    // Returns null, not an empty array, for a null or inactive origin and also when nothing
    // besides the origin was reached.
    if (_originNode == null) return null;
    if(!_originNode.getState())return null;
    Set nodeSet = new LinkedHashSet();
    int sId = 0;
    List oIds = new LinkedList();
    oIds.add(_originNode);
    // A null lookupNode disables the early exit, so the traversal runs until the open list drains
    // or the budget is exceeded.
    markNode(nodeSet, oIds, (Node)null, true, _originNode, null, sId, _networkConstraint, false, _budget);
    // The active origin is always the first node added, so removing it leaves only the other
    // nodes. With a budget of 3, markNode stops once the set holds 4 nodes, which leaves at most 3
    // here.
    nodeSet.remove(_originNode);
    if(nodeSet != null && nodeSet.size() > 0)
      return  (Node[])nodeSet.toArray(new Node[0]);
    return null;
  }


  /**
   * Works like the single-constraint form, but every non-null element of the array must accept a
   * step, checked in array order; null elements are skipped by markNode.
   */
  protected static Node [] findReachableNodes(Node _originNode, NetworkConstraint [] _networkConstraint, int _budget){
    if (_originNode == null) return null;
    if(!_originNode.getState())return null;
    Set nodeSet = new LinkedHashSet();
    int sId = 0;
    List oIds = new LinkedList();
    oIds.add(_originNode);
    markNode(nodeSet, oIds, (Node)null, true, _originNode, null,
             sId, _networkConstraint, false, _budget);
    nodeSet.remove(_originNode);
    if(nodeSet != null && nodeSet.size() > 0)
      return  (Node[])nodeSet.toArray(new Node[0]);
    return null;
  }


  protected static Node [] findReachableNodes(Node _originNode, MBR _supportMBR, int _maxHop){
    return findReachableNodes(_originNode, _supportMBR, _maxHop, Integer.MAX_VALUE);
  }

  protected static Node [] findReachableNodes(Node _originNode, MBR _supportMBR, int _maxHop, int _budget){
    // The origin's network is read before the delegate's null check, so _originNode must be
    // non-null here.
    SystemConstraint networkConstraint = new SystemConstraint(_originNode.getNetwork());
    networkConstraint.setMaxMBR(_supportMBR);
    networkConstraint.setMaxDepth(_maxHop);
    return findReachableNodes(_originNode, networkConstraint, _budget);
  }

  protected static Node [] findReachableNodes(Network _network, int _originNode,
                                              MBR _supportMBR, int _maxHop) throws NetworkDataException{
     if (_network == null) return null;
     Node n1 = _network.getNode(_originNode);
     return findReachableNodes(n1, _supportMBR, _maxHop, Integer.MAX_VALUE);
  }

  protected static Node [] findReachableNodes(Network _network, int _originNode, MBR _supportMBR,
                                              int _maxHop, int _budget) throws NetworkDataException{
     if (_network == null) return null;
     Node n1 = _network.getNode(_originNode);
     return findReachableNodes(n1, _supportMBR, _maxHop, _budget);
  }

  /**
   * Puts the MBR/hop SystemConstraint in slot 0 and the caller's constraint in slot 1. markNode
   * checks them in that order and stops at the first rejection; a null caller constraint leaves
   * slot 1 empty, and it is ignored.
   */
  protected static Node [] findReachableNodes(Network _network, int _originNode, MBR _supportMBR,
                                              int _maxHop, NetworkConstraint _networkConstraint,
                                              int _budget) throws NetworkDataException{
    if (_network == null) return null;
    Node n1 = _network.getNode(_originNode);
    SystemConstraint mbr_hop_networkConstraint = new SystemConstraint(n1.getNetwork());
    mbr_hop_networkConstraint.setMaxMBR(_supportMBR);
    mbr_hop_networkConstraint.setMaxDepth(_maxHop);
    NetworkConstraint [] networkConstraintArray = new NetworkConstraint[2];
    networkConstraintArray[0] = mbr_hop_networkConstraint;
    networkConstraintArray[1] = _networkConstraint;
    return findReachableNodes(n1, networkConstraintArray,  _budget);
  }

  protected static Node [] findReachableNodes(Node _originNode, MBR _supportMBR){
    return findReachableNodes(_originNode, _supportMBR, Integer.MAX_VALUE);
  }

  protected static Node [] findReachableNodes(Network _network, int _originNode, MBR _supportMBR)
       throws NetworkDataException{
     if (_network == null) return null;
     Node n1 = _network.getNode(_originNode);
     return findReachableNodes(n1, _supportMBR);
  }
  protected static Node [] findReachableNodes(Network _network, int _originNode)
       throws NetworkDataException{
     if (_network == null) return null;
     Node n1 = _network.getNode(_originNode);
     // Casting null to NetworkConstraint selects the single-constraint overload. With no
     // constraints, markNode skips all depth and cost bookkeeping and applies only the state
     // checks.
     return findReachableNodes(n1, (NetworkConstraint)null);
  }

  protected static Node [] findReachableNodes(Node _originNode){
    return findReachableNodes(_originNode, (NetworkConstraint)null);
  }


  ////////////////////////////////////////////////////////
  //       Reaching Set Function Definition
  ////////////////////////////////////////////////////////
  protected static Node [] findReachingNodes(Network _network, int _destinationNode, MBR _supportMBR, int _maxHop)
    throws NetworkDataException{
    if (_network == null) return null;
    Node n1 = _network.getNode(_destinationNode);
    return findReachingNodes(n1, _supportMBR, _maxHop);
  }

  protected static Node [] findReachingNodes(Node _destinationNode, NetworkConstraint _networkConstraint){
    return findReachingNodes(_destinationNode, _networkConstraint, Integer.MAX_VALUE);
  }

  /**
   * Mirrors findReachableNodes but runs with forward false, following previous links, so the
   * result holds the nodes from which the destination can be reached. There is no state check
   * here: an inactive destination is skipped when dequeued, the set stays empty and null is
   * returned.
   */
  protected static Node [] findReachingNodes(Node _destinationNode, NetworkConstraint _networkConstraint, int _budget){
    if (_destinationNode == null) return null;
    Set nodeSet = new LinkedHashSet();
    int sId = 0;
    List oIds = new LinkedList();
    oIds.add(_destinationNode);
    markNode(nodeSet, oIds, (Node)null, false, _destinationNode, null,
             sId, _networkConstraint, false,_budget);
    nodeSet.remove(_destinationNode);
    if(nodeSet != null && nodeSet.size() > 0 )
      return  (Node[])nodeSet.toArray(new Node[0]);
    return null;
  }


  protected static Node [] findReachingNodes(Node _destinationNode, NetworkConstraint [] _networkConstraint, int _budget){
    if (_destinationNode == null) return null;
    Set nodeSet = new LinkedHashSet();
    int sId = 0;
    List oIds = new LinkedList();
    oIds.add(_destinationNode);
    markNode(nodeSet, oIds, (Node)null, false, _destinationNode, null,
             sId, _networkConstraint, false,_budget);
    nodeSet.remove(_destinationNode);
    if(nodeSet != null && nodeSet.size() > 0 )
      return  (Node[])nodeSet.toArray(new Node[0]);
    return null;
  }

  protected static Node [] findReachingNodes(Node _destinationNode, MBR _supportMBR, int _maxHop){
    return findReachingNodes(_destinationNode, _supportMBR, _maxHop, Integer.MAX_VALUE);
  }

  protected static Node [] findReachingNodes(Node _destinationNode, MBR _supportMBR,
                                             int _maxHop, int _budget){
    // The destination's network is read here, so _destinationNode must be non-null for this
    // overload.
    SystemConstraint networkConstraint = new SystemConstraint(_destinationNode.getNetwork());
    networkConstraint.setMaxMBR(_supportMBR);
    networkConstraint.setMaxDepth(_maxHop);
    return findReachingNodes(_destinationNode, networkConstraint, _budget);
  }

  protected static Node [] findReachingNodes(Node _destinationNode, MBR _supportMBR,
                                             int _maxHop, NetworkConstraint _networkConstraint,
                                             int _budget){

    // Same pairing as the reachable variant: MBR/hop limits in slot 0, the caller's constraint in
    // slot 1, evaluated in that order.
    SystemConstraint mbr_hop_networkConstraint = new SystemConstraint(_destinationNode.getNetwork());
    mbr_hop_networkConstraint.setMaxMBR(_supportMBR);
    mbr_hop_networkConstraint.setMaxDepth(_maxHop);
    NetworkConstraint [] networkConstraintArray = new NetworkConstraint[2];
    networkConstraintArray[0] = mbr_hop_networkConstraint;
    networkConstraintArray[1] = _networkConstraint;

    return findReachingNodes(_destinationNode, networkConstraintArray,  _budget);
  }


  protected static Node [] findReachingNodes(Node _destinationNode, MBR _supportMBR){
    return findReachingNodes(_destinationNode, _supportMBR, Integer.MAX_VALUE);
  }

  protected static Node [] findReachingNodes(Network _network, int _destinationNode, MBR _supportMBR)
       throws NetworkDataException{
    if (_network == null) return null;
    Node n1 = _network.getNode(_destinationNode);
    return findReachingNodes(n1, _supportMBR);
  }

  protected static Node [] findReachingNodes(Network _network, int _destinationNode)
      throws NetworkDataException{
    if (_network == null) return null;
    Node n1 = _network.getNode(_destinationNode);
    return findReachingNodes(n1, (NetworkConstraint)null);
  }

  protected static Node [] findReachingNodes(Node _destinationNode){
    return findReachingNodes(_destinationNode, (NetworkConstraint)null);
  }




  ////////////////////////////////////////////////////////
  //                    Utility Functions
  ////////////////////////////////////////////////////////

  private static void markNode(Set nodeSet, List openNodes, Node lookupNode, boolean forward, MBR restrictionMBR) {
    // Passes no initial node, no initial link and -1 as the int that the next overload hands to
    // setMaxDepth.
    markNode(nodeSet, openNodes, lookupNode, forward, null,  (Link)null, 0 , restrictionMBR, -1);
  }


  /**
   * Builds a SystemConstraint from the network of the first open node, with restrictionMBR as the
   * area limit and _budget as its max depth rather than a node count. It then runs the traversal
   * with no node-count limit.
   */
  private static void markNode(Set nodeSet, List openNodes, Node lookupNode, boolean forward,
                               Node initialNode, Link initialLink, int initialDepth,
                               MBR restrictionMBR, int _budget){
    if (openNodes == null || openNodes.size() == 0) return;
    Node n1 = (Node) openNodes.get(0);
    SystemConstraint networkConstraint = new SystemConstraint(n1.getNetwork());
    networkConstraint.setMaxMBR(restrictionMBR);
    networkConstraint.setMaxDepth(_budget);
    markNode(nodeSet, openNodes, lookupNode, forward, initialNode, initialLink,
             initialDepth, networkConstraint, false);
  }


  /**
   * Same as the previous overload, but adds the caller's constraint after the MBR/depth constraint
   * in a two-element array.
   */
  private static void markNode(Set nodeSet, List openNodes, Node lookupNode, boolean forward,
                               Node initialNode, Link initialLink, int initialDepth,
                               MBR restrictionMBR, int _budget, NetworkConstraint _networkConstraint){
    if (openNodes == null || openNodes.size() == 0) return;
    Node n1 = (Node) openNodes.get(0);
    SystemConstraint mbr_hop_networkConstraint = new SystemConstraint(n1.getNetwork());
    mbr_hop_networkConstraint.setMaxMBR(restrictionMBR);
    mbr_hop_networkConstraint.setMaxDepth(_budget);
    NetworkConstraint [] networkConstraintArray = new NetworkConstraint[2];
    networkConstraintArray[0] = mbr_hop_networkConstraint;
    networkConstraintArray[1] = _networkConstraint;

    markNode(nodeSet, openNodes, lookupNode, forward, initialNode, initialLink,
             initialDepth, networkConstraintArray, false);
  }



  /**
   * Turns a single constraint into the array form. A null constraint becomes a null array, which
   * makes the core traversal skip constraint evaluation and bookkeeping entirely.
   */
  private static void markNode(Set nodeSet, List openNodes, Node lookupNode, boolean forward,
                               Node initialNode, Link initialLink, int initialDepth,
                               NetworkConstraint _networkConstraint, boolean addFirst, int _budget)
  {
    NetworkConstraint [] networkConstraintArray = null;

    if(_networkConstraint != null){
      networkConstraintArray = new NetworkConstraint[1];
      networkConstraintArray[0] = _networkConstraint;
    }

    markNode(nodeSet, openNodes, lookupNode, forward, initialNode, initialLink,
             initialDepth, networkConstraintArray, addFirst, _budget);



  } // end method markNode


  // Breadth-first traversal from the open nodes; visited nodes are collected in nodeSet.
  // Stops early when lookupNode is reached or when more than _budget nodes have been visited.
  private static void markNode(Set nodeSet, List openNodes, Node lookupNode, boolean forward,
                               Node initialNode, Link initialLink, int initialDepth,
                               NetworkConstraint [] _networkConstraint, boolean addFirst, int _budget)
  {
    // An inactive lookupNode can never be added, so the search is abandoned before it starts.
    if (openNodes == null || openNodes.size() == 0) return;
    if(nodeSet == null) return;
    if(lookupNode != null && !lookupNode.getState()) return;



    counter = 0;

    // Bookkeeping keyed by node ID: hop depth, arriving link, and accumulated cost and duration.
    // An entry is written only on a node's first accepted discovery, so with the FIFO order every
    // caller uses, it reflects the fewest-hop route found first.
    Hashtable depthMapping = new Hashtable();
    Hashtable linkMapping = new Hashtable();
    Hashtable costMapping = new Hashtable();
    Hashtable durationMapping = new Hashtable();



    int c_depth = 0;
    Link c_link = null;
    // The start node's own cost and duration seed the totals. With constraints present, a start of
    // cost 2 reached over a link of cost 3 to a neighbour of cost 4 records 9 for that neighbour.
    double c_cost = initialNode.getCost();
    double c_duration = initialNode.getDuration();



    // initialNode must be non-null because its cost, duration and ID are read unconditionally.
    depthMapping.put(initialNode.getID(), c_depth);
    costMapping.put(initialNode.getID(), c_cost);
    durationMapping.put(initialNode.getID(), c_duration);




    AnalysisInfoImpl aInfo = null;


    while(openNodes.size() > 0) {



      // Taking from the head gives FIFO order, which makes the walk breadth-first. A node can be
      // queued more than once through different parents; the later copies are dropped by the
      // visited check below.
      Object n = openNodes.remove(0);

      // A null entry in the open list ends the whole traversal instead of being skipped.
      if(n == null) return;

      Integer cN = ((Node)n).getID();

      if (nodeSet.contains(n)) continue;
      if(!((Node)n).getState()) continue;
      // Once the lookup node has been collected, there is nothing left to search for.
      if(lookupNode != null && nodeSet.contains(lookupNode)) return;

      // Matching is by ID. The lookup node is added without expanding its links, so the search
      // ends as soon as it is dequeued.
      if(lookupNode != null && ((Node)n).getID() == lookupNode.getID())
      {
        nodeSet.add(n);
        return;
      }


      nodeSet.add(n);


      // The start node counts toward the budget, so a budget of N lets N+1 nodes into the set. The
      // node that crosses the limit is not expanded.
      if(nodeSet.size() > _budget) return;


      if(_networkConstraint != null ){

        // A node with no recorded entry falls back to initialDepth, initialLink, and zero cost and
        // duration. The start node already has depth 0 and its own cost and duration from the
        // seeding above.
        if(depthMapping.containsKey(cN)){
            c_depth = ((Integer)depthMapping.get(cN)).intValue();
        } else  {
            c_depth = initialDepth;
            depthMapping.put(cN,c_depth);
        }


        if(linkMapping.containsKey(cN)){
            c_link = (Link) linkMapping.get(cN);
        } else  {
            c_link = initialLink;
        }

        if(costMapping.containsKey(cN)){
            c_cost = ((Double)costMapping.get(cN)).doubleValue();
        } else  {
            c_cost = 0.0;
        }
        if(durationMapping.containsKey(cN)){
            c_duration = ((Double)durationMapping.get(cN)).doubleValue();
        } else  {
            c_duration = 0.0;
        }

      } // end of if networkConstraint is not null




      Node l_node = (Node)n;


      Link [] cLinks = null;
      // Forward follows outgoing links and backward follows incoming ones; both require the node
      // to be a NodeImpl.
      if(forward)
        cLinks = ((NodeImpl)l_node).getNextLinks();
      else
        cLinks = ((NodeImpl)l_node).getPrevLinks();


        // A node with no link array adds no neighbours but stays in the result.
        if(cLinks == null) {
           continue;
        }
        for(int ol=0; ol<cLinks.length; ol++){
          Link l = cLinks[ol];
          Node ln = null;
          // The neighbour is whichever end of the link is not the current node, compared by
          // reference.
          if(l_node == l.getStartNode())
            ln = l.getEndNode();
          else
            ln = l.getStartNode();

          if(nodeSet.contains(ln))
            continue;

          boolean isAccepted = true;

          if(_networkConstraint != null){
            boolean isOk = true;
            Integer nN = ln.getID();

            // The candidate's depth is one more than the current node's. Its cost starts from the
            // current total, or from its own recorded cost if it has one, and then adds the link's
            // cost and the candidate's cost.
            int n_depth = c_depth + 1;
            double n_cost = c_cost;
            double n_duration = c_duration;


            if(costMapping.containsKey(nN)){
                n_cost = ((Double)costMapping.get(nN)).doubleValue();
            }


            n_cost = n_cost + l.getCost() + ln.getCost();
            n_duration = n_duration + l.getDuration() + ln.getDuration();


            // The analysis record carries the start, current and next nodes, the arriving and
            // current links, and the current node's depth, cost and duration. Constraints
            // therefore judge the step from the current node's totals, not from the candidate's
            // new ones.
            aInfo = new AnalysisInfoImpl(initialNode, l_node, ln, c_link,
                                         l, c_depth, c_cost, null, null);


            aInfo.setCurrentDuration(c_duration);

            for(int nk = 0; nk < _networkConstraint.length; nk++){

             NetworkConstraint nCons = _networkConstraint[nk];


              if(nCons != null){



               // Constraints that ask for path links receive null path node and link vectors
               // rather than a built path.
               if(nCons.requiresPathLinks()) {

                  aInfo.setPathLinkVec(null);
                  aInfo.setPathNodeVec(null);

              }

              // The first rejecting constraint ends the check. After each accepting constraint,
              // the link and the candidate node must also be active.
              isOk = nCons.isSatisfied(aInfo);

              if(!isOk) break;

              if(l != null && !l.getState()) { isOk = false; break; }
              if(ln!= null && !ln.getState()) { isOk = false; break; }

              } // Closing (if networkConstraint is not null)


            } // Closing loop thru Network Constraints
            isAccepted = (isOk);

            // Only the first accepted discovery records bookkeeping for a candidate, so later
            // routes to a recorded node cannot change its depth, link, cost or duration.
            if(isOk && !depthMapping.containsKey(nN)){
              depthMapping.put(nN, n_depth);
              linkMapping.put(nN, l);
              costMapping.put(nN, n_cost);
              durationMapping.put(nN, n_duration);
            }

          } // end if constraint null

          // State is checked again here so that inactive links and nodes are rejected even when no
          // constraint ran.
          if((l != null && !l.getState()) || (ln != null && !ln.getState()))
             isAccepted = false;
          // Visited candidates are not queued. addFirst would push to the head and make the search
          // depth-first, but every call in this class passes false.
          if(isAccepted && !nodeSet.contains(ln))
             if(!addFirst)
               openNodes.add(ln);
             else
               openNodes.add(0, ln);
        } // end of loop thru outLinks of node
    } // end of loop thru open nodes
  } // end method markNode



  /**
   * This overload and the next both supply Integer.MAX_VALUE as the budget. Only the lookup node,
   * an empty open list or a null entry can then stop the traversal.
   */
  private static void markNode(Set nodeSet, List openNodes, Node lookupNode, boolean forward,
                               Node initialNode, Link initialLink, int initialDepth, NetworkConstraint _networkConstraint,
                               boolean addFirst)
  {
    markNode(nodeSet, openNodes, lookupNode, forward, initialNode, initialLink, initialDepth,
             _networkConstraint, addFirst,Integer.MAX_VALUE);
  } // end method markNode


  private static void markNode(Set nodeSet, List openNodes, Node lookupNode, boolean forward,
                               Node initialNode, Link initialLink, int initialDepth, NetworkConstraint [] _networkConstraint,
                               boolean addFirst)
  {
    markNode(nodeSet, openNodes, lookupNode, forward, initialNode, initialLink, initialDepth,
             _networkConstraint, addFirst,Integer.MAX_VALUE);
  } // end method markNode







  /**
   * Two null paths are equal and a single null is not. Otherwise the paths match when their start
   * and end node IDs agree and their link arrays have the same length with equal link IDs at each
   * position, so the same links in a different order do not match.
   */
  private static boolean samePath(Path p1, Path p2){
    if(p1 == null || p2 == null){
      if(p1 == null && p2 == null) return true;
      return false;
    }

    if((p1.getStartNode().getID() != p2.getStartNode().getID()) ||
       (p1.getEndNode().getID() != p2.getEndNode().getID()))
      return false;

    Link [] p1Arr = p1.getLinkArray();
    Link [] p2Arr = p2.getLinkArray();

    if(p1Arr.length != p2Arr.length) return false;

    for(int i=0; i<p1Arr.length; i++){
       if(p1Arr[i].getID() != p2Arr[i].getID())  return false;

    }
   return true;

 } // end samePath



  /**
   * Returns true when the array holds any link twice, judged by the links' equals and hashCode;
   * [a, b, a] gives a set of 2 against a length of 3. Null and empty arrays give false.
   */
  private static boolean redundantNodeInVector(Link [] pathLinks){
    if(pathLinks == null) return false;
    Set s = new HashSet();

    for(int i=0; i<pathLinks.length; i++)
      s.add(pathLinks[i]);

     if(pathLinks.length != s.size())
       return true;
     return false;
  }



} // end class Bfs class
