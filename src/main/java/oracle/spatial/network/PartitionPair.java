/*
 * Splits a network's nodes into k partitions, stored in the node table's partition_id column, then
 * improves them pair by pair with Kernighan-Lin style swaps that lower the total cost of links
 * crossing partitions. partitionNetwork first assigns ids round-robin. For each pair of partitions
 * it then loads both node sets and the directed link costs among them, and hands them to
 * exchangeNodes. exchangeNodes runs passes of calculateDifference, then repeated calculateMaxGain
 * and adjustDifference over copies of the sets, then swaps the best-gain prefix of pairs in the
 * real sets, which setNodePartition writes back. All SQL uses the shared connection and the table
 * names and cost column from the metadata read in the constructor.
 */
package oracle.spatial.network;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

// We use Kernighan-Lin Algorithm to partition the network into k parts
class PartitionPair {
    /**
     * Number of partitions k; partition ids used throughout run from 1 to k inclusive.
     */
    private int p_numPartition;
    private Connection p_connection;
    private String p_networkName;
    /**
     * Source of the link and node table names and the link cost column used to build every query.
     */
    private NetworkMetadata p_metadata;

    public PartitionPair(Connection p_con, String p_networkName, int p_numPartition)
           throws SQLException, NetworkDataException {

         // With a null connection or name, or a non-positive count, the fields keep their defaults
         // and no metadata is read.
         if (p_con == null || p_networkName == null || p_numPartition <= 0)
            return;

         this.p_connection = p_con;
         this.p_networkName = p_networkName;
         this.p_numPartition = p_numPartition;
         this.p_metadata = NetworkManager.readNetworkMetadata(p_con, p_networkName);
    }

    /**
     * Mutable int holder, so calculateMaxGain can hand back the chosen node ids alongside its
     * returned gain.
     */
    class MyInteger {
        int p_value;
        public MyInteger(int p_val) { this.p_value = p_val; }
        public int getVal() { return this.p_value; }
        public void setVal(int p_val) { this.p_value = p_val; }
    }

    // adjustDifference each time swap two nodes
    private void adjustDifference(Set set_a, Set set_b,
                    int i_a, int i_b,
                    Map costMap,
                    Map diff_a, Map diff_b) {
        // Boxed once so the same Integer keys serve both the set removals and the cost map
        // lookups.
        Integer N_a = i_a;
        Integer N_b = i_b;

       // Removing the chosen pair from the working sets locks them for the rest of the pass, so
       // each node is selected at most once and is no longer updated.
       set_a.remove(N_a); set_b.remove(N_b);
       
       double C_ac, C_bc, C_ca, C_cb;
      
       Iterator ite = set_a.iterator();
       while( ite.hasNext() ) {
           // Costs are read in both directions because the cost map holds directed links under
           // their start node.
           C_ac = C_bc = C_ca = C_cb = 0f;

           Integer N_c = (Integer)ite.next();

           HashMap nodeMap;
           Double costObj;
           Double fromA, fromB, fromNode;

           if( null != (nodeMap = (HashMap)costMap.get(N_a)) ) {
               fromA = (Double)nodeMap.get(N_c);
               C_ac = (fromA == null) ? 0:fromA.doubleValue();
           }
   
           if( null != (nodeMap = (HashMap)costMap.get(N_b)) ) {
               fromB = (Double)nodeMap.get(N_c);
               C_bc = (fromB == null) ? 0:fromB.doubleValue();
           }

           if( null != (nodeMap = (HashMap)costMap.get(N_c)) ) {
               fromNode = (Double)nodeMap.get(N_a);
               C_ca = (fromNode == null) ? 0:fromNode.doubleValue();

	       fromNode = (Double)nodeMap.get(N_b);
	       C_cb = (fromNode == null) ? 0:fromNode.doubleValue();  
           }

           // Relies on diff_a holding an entry for every node still in set_a, which
           // calculateDifference guarantees; a missing entry would fail when unboxed.
           costObj = (Double) diff_a.get(N_c);
           double cost = costObj.doubleValue();

           // D_c gains twice its links to a and loses twice its links to b, since a is moving to
           // the other side and b is moving in. Example: D_c=1, c_ac+c_ca=2, c_bc+c_cb=4 gives
           // 1+2*(2-4)=-3.
           diff_a.put (N_c, new Double(cost+2*(C_ac+C_ca-C_bc-C_cb)));
        }

        ite = set_b.iterator();
        while (ite.hasNext()) {
           C_ac = C_bc = C_ca = C_cb = 0;

           Integer N_d = (Integer)ite.next();

           HashMap nodeMap;
           Double costObj;
           Double fromA, fromB, fromNode;

           if( (nodeMap=(HashMap)costMap.get(N_a)) != null) {
               fromA = (Double)nodeMap.get(N_d);
               C_ac = (fromA == null) ? 0:fromA.doubleValue();
           }

           if( (nodeMap = (HashMap)costMap.get(N_b)) != null) {
               fromB = (Double)nodeMap.get(N_d);
               C_bc = (fromB == null) ? 0:fromB.doubleValue();
           }

           if( (nodeMap = (HashMap)costMap.get(N_d)) != null) {
                fromNode = (Double)nodeMap.get(N_a);
                C_ca = (fromNode == null) ? 0:fromNode.doubleValue();

                fromNode = (Double)nodeMap.get(N_b);
                C_cb = (fromNode == null) ? 0:fromNode.doubleValue();
           }

           costObj = (Double) diff_b.get(N_d);
           double cost = costObj.doubleValue();

           // Mirror of the A-side update: for a node d remaining in B, links to b now count as
           // external and links to a as internal.
           diff_b.put(N_d, new Double(cost+2*(C_bc+C_cb-C_ac-C_ca)));
        }
    }

 
    // compute difference (external cost - internal cost) of each node
    // in set_a and set_b
    // costMap: a matrix (sparse) representing the cost, between two nodes
    private void calculateDifference(Set set_a, Set set_b,
                    Map costMap,
                    Map diff_a, Map diff_b) {
       
       // A2A and D2D accumulate internal cost per node in A and in B; A2C and D2B accumulate
       // external cost for A nodes and B nodes respectively.
       Map A2C = new HashMap();
       Map A2A = new HashMap();
       Map D2B = new HashMap();
       Map D2D = new HashMap();

       Iterator ite_ab = costMap.entrySet().iterator();
       
       Map nodeMap;
       Map node2CostMap, node2CostMap1;

       while( ite_ab.hasNext() ) {
          boolean is_store_to_a = false;

          Map.Entry entry = (Map.Entry)ite_ab.next();
          Integer N_ab = (Integer)entry.getKey();
          node2CostMap =  (HashMap)entry.getValue();

          // Any node not in set_a is treated as a B node, so the cost map is expected to hold only
          // nodes of the two partitions.
          if( set_a.contains(N_ab) )
                is_store_to_a = true;

          Iterator ite_cd = node2CostMap.entrySet().iterator();

          while( ite_cd.hasNext() ) {
                boolean is_store_to_c = false;
  
                Map.Entry entry_cd = (Map.Entry)ite_cd.next();
           
                Integer N_cd = (Integer)entry_cd.getKey();
                double cost = ( (Double)entry_cd.getValue() ).doubleValue();

                if( set_a.contains(N_cd) )
                        is_store_to_c = true;
  
                // A link inside one side adds its cost to the internal total of both of its
                // endpoints; a crossing link adds to the external total of both endpoints.
                if( is_store_to_a == is_store_to_c ) {
                      nodeMap = is_store_to_a ? A2A : D2D;
                      Double curValObj1 = (Double) nodeMap.get(N_ab);
                      Double curValObj2 = (Double) nodeMap.get(N_cd);

                      double curVal1 = (curValObj1 == null) ? 0
                                                            : curValObj1.doubleValue();    
                      double curVal2 = (curValObj2 == null) ? 0
                                                            : curValObj2.doubleValue();               
                      curValObj1 = new Double( curVal1 + cost);                      
                      curValObj2 = new Double( curVal2 + cost);

                      nodeMap.put(N_ab, curValObj1);
                      nodeMap.put(N_cd, curValObj2);
                  }
                  else{
                      // The two endpoints lie on different sides, so one lands in A2C and the
                      // other in D2B.
                      nodeMap = is_store_to_a ? A2C : D2B;   
                      node2CostMap1 = is_store_to_c ? A2C : D2B; 

                      Double curValObj = (Double)nodeMap.get(N_ab);
                      Double curValObj1 = (Double)node2CostMap1.get(N_cd);

                      double curVal = (curValObj==null) ? 0
                                                        : curValObj.doubleValue();

                      double curVal1 = (curValObj1==null) ? 0
                                                          : curValObj1.doubleValue();

                      curValObj = new Double( curVal + cost);
                      curValObj1 = new Double( curVal1 + cost);

                      nodeMap.put(N_ab, curValObj);
                      node2CostMap1.put(N_cd, curValObj1);
                   }
              
           }
        }

        Iterator ite = set_a.iterator();
        while( ite.hasNext() ) {
               Integer N_a = (Integer) ite.next();

               Double tmpValObj_1 = (Double)A2A.get(N_a);
               Double tmpValObj_2 = (Double)A2C.get(N_a);
                
               double tmpVal_1 = (tmpValObj_1 == null) ? 0
                                                       : tmpValObj_1.doubleValue();
               double tmpVal_2 = (tmpValObj_2 == null) ? 0
                                                       : tmpValObj_2.doubleValue();

               // Nodes with no links get D=0. Example: a node with a link cost 2 to its own side
               // and 5 to the other side has D=5-2=3.
               tmpValObj_1 = new Double( tmpVal_2 - tmpVal_1 );// = E - I
               diff_a.put(N_a, tmpValObj_1);
        }

        ite = set_b.iterator();
        while( ite.hasNext() ) {
               Integer N_b = (Integer) ite.next();

               Double tmpValObj_1 = (Double)D2D.get(N_b);
               Double tmpValObj_2 = (Double)D2B.get(N_b);

               double tmpVal_1 = (tmpValObj_1 == null) ? 0
                                                       : tmpValObj_1.doubleValue();
               double tmpVal_2 = (tmpValObj_2 == null) ? 0
                                                       : tmpValObj_2.doubleValue();

               tmpValObj_1 = new Double( tmpVal_2 - tmpVal_1);// = E - I
               diff_b.put(N_b, tmpValObj_1);
        }


    }

    // costMap: a matrix (sparse) represting the cost, between two nodes
    private double calculateMaxGain(Set set_a, Set set_b,
                    Map costMap,
                    Map diff_a, Map diff_b,
                    MyInteger claIdx_a, MyInteger claIdx_b) {
        // Starts below any real gain, so the first pair examined always becomes the current best;
        // with an empty set the holders keep their old values and this minimum is returned.
        double g_max = -Double.MAX_VALUE;
        boolean flag = false;

        int a_size = set_a.size();
        int b_size = set_b.size();

        Iterator ite;

        CostDifference[] diffArr_a = new CostDifference[ a_size ];
        CostDifference[] diffArr_b = new CostDifference[ b_size ];
        int cIdx;

        cIdx = 0;
        ite = set_a.iterator(); 
        while(ite.hasNext()) {
              Integer Ix = (Integer) ite.next();
              double diffIx = ( (Double)diff_a.get(Ix) ).doubleValue();
              int nodeIx = Ix.intValue();
              diffArr_a[cIdx++] = new CostDifference(nodeIx, diffIx);
        }

        cIdx = 0;
        ite = set_b.iterator();
        while(ite.hasNext()) {
              Integer Iy = (Integer) ite.next();
              double diffIy = ((Double)diff_b.get(Iy)).doubleValue();
              int nodeIy = Iy.intValue();
              diffArr_b[cIdx++] = new CostDifference(nodeIy, diffIy);
        }

        // The loops below start at each array's last element, so they visit the top of
        // CostDifference's ordering first.
        Arrays.sort(diffArr_a);
        Arrays.sort(diffArr_b); 

        for( int idx_a = diffArr_a.length-1; idx_a >= 0; idx_a-- ) {

	       int i_a;
		   HashMap nodeMap;

	       double D_a = diffArr_a[idx_a].getDiffVal();
               i_a = diffArr_a[idx_a].getNodeId(); 
	       
	       // May be null when node i_a has no outgoing links in the loaded map; the lookups below
	       // then count the cost as zero.
	       nodeMap = (HashMap)costMap.get(i_a);
	       flag = false;
              
	   for( int idx_b = diffArr_b.length-1; (idx_b >= 0) & (!flag); idx_b-- ) {
		   
		   double D_b = diffArr_b[idx_b].getDiffVal();
                   int i_b = diffArr_b[idx_b].getNodeId();

                   HashMap nodeMap_b = (HashMap)costMap.get(i_b);
                   
                   double c_ab, c_ba;
                   c_ab = c_ba =0;
	           
                   Double costObj;
                   if( null != nodeMap) {
                          costObj =  (Double)nodeMap.get(i_b);
                          c_ab = (costObj == null) ? 0 : costObj.doubleValue();
                   }

                   if( null !=nodeMap_b ) {
                          costObj = (Double)nodeMap_b.get(i_a);
                          c_ba = (costObj == null) ? 0 : costObj.doubleValue();
                   }

                   // Swap gain is D_a + D_b minus twice the direct cost between the pair, since
                   // that link stays external after both move. Example: D_a=3, D_b=4, c_ab=1,
                   // c_ba=0 gives 3+4-2=5.
                   double g_ab = D_a + D_b - 2*(c_ab+c_ba);
                   if( g_ab > g_max) {
                        g_max = g_ab;
                        claIdx_a.setVal( i_a );
                        claIdx_b.setVal( i_b );
                   }
                   else {
                       // no later pair of i_a has a higher difference sum, so none gains more
                       if( D_a + D_b <= g_max ) flag = true;
                   }
           }   
        }

        return g_max;
    }

    /**
     * Repeats full passes until a pass's best cumulative gain is no gain (see minGain), moving nodes
     * between node_a and node_b in place; returns true when at least one swap was applied.
     */
    private boolean exchangeNodes(Set node_a, Set node_b,
                    Map costMap) throws NetworkDataException {
        Map diff_a = new HashMap();
        Map diff_b = new HashMap();

        MyInteger claIdxA = new MyInteger(-1);
        MyInteger claIdxB = new MyInteger(-1);
 
        boolean one_iter = false;
        int iterCount = 0;

        // A pass picks one pair per step, so it can run at most as many steps as the smaller set
        // has nodes.
        int setSize = node_a.size() < node_b.size() ? node_a.size() : node_b.size() ;

        int arrA[] = new int[setSize];  // those used as array to record the swaps
        int arrB[] = new int[setSize];
        double gain;
        double maxGain = 0;
        double gSum = 0;

        // A gain within rounding of zero, under a billionth of the pair's link costs, is no gain;
        // otherwise sets of equal cost could be swapped back and forth for ever.
        double minGain = 0;
        for (Iterator ite = costMap.values().iterator(); ite.hasNext(); )
            for (Iterator ite2 = ((Map)ite.next()).values().iterator(); ite2.hasNext(); )
                minGain += 1e-9 * ((Double)ite2.next()).doubleValue();

        int index = 0;

        do {
            // Passes work on copies because adjustDifference removes chosen nodes; the caller's
            // sets change only when the best prefix is applied.
            HashSet read_a = new HashSet(node_a);
            HashSet read_b = new HashSet(node_b);
                      
            for ( int i = 0; i < setSize; i++) {
                  if( 0 == i ) 
                        calculateDifference(read_a, read_b, costMap, diff_a, diff_b);  // update difference

	          // calculate the gain and rec the index
                  gain = calculateMaxGain(read_a, read_b, costMap, diff_a, diff_b, claIdxA, claIdxB);

	          arrA[i] = claIdxA.getVal();
	          arrB[i] = claIdxB.getVal();

                  // No pair is chosen after the last step, so its differences need no update.
                  if(i != setSize-1) {
	                adjustDifference(read_a, read_b, arrA[i], arrB[i], costMap, diff_a, diff_b );  
                  }

                  // Tracks the prefix of steps with the largest cumulative gain. Example: gains
                  // 5,-6,3 give sums 5,-1,2, so maxGain=5 and index=0, and only the first pair is
                  // swapped.
                  if( 0 == i) {
                  	maxGain = gain;
                        gSum = gain;
                        index = 0;
                  }
                  else{ 
                  	gSum += gain;
                        if( maxGain < gSum ) {
                                maxGain = gSum; 
                                index = i;
                        }
                  }
          	}
            
            // Only a best prefix that gains is applied; otherwise the do-while ends with the sets
            // unchanged by this pass.
            if( maxGain > minGain) {
		 	one_iter = true;
                 	for( int i = 0; i <= index; i++) {
		             // The ints are autoboxed to Integer, matching the elements that
		             // loadNodePartition stored.
		             node_a.remove( arrA[i] );
		             node_b.add( arrA[i] );

                     node_b.remove( arrB[i] );
		             node_a.add( arrB[i] );
                        } 
            }

            iterCount++;
         } while( minGain < maxGain);

	return one_iter;
    }

    // sum up all external cost among partitions
    public double getExternalCost() throws NetworkDataException {
         double         total = 0.0;
         String         linkCostCol = this.p_metadata.getLinkCostColumn();
         String         linkTableName = this.p_metadata.getLinkGeomMetadata().getTableName(true);
         String         nodeTableName = this.p_metadata.getNodeGeomMetadata().getTableName(true);
         PreparedStatement   pstmt = null;
         Statement      stmt = null;
         ResultSet      sumPartition = null;
         ResultSet      prtIDs = null;
         String         query;
         String         ID_query;

         query = "SELECT  SUM(" + linkCostCol + ") " +
                 " FROM " + linkTableName + " " +
                 " WHERE start_node_id IN " +
                 "        (SELECT node_id " +
                 "           FROM " + nodeTableName + " " +
                 "          WHERE partition_id = ?) " +
                 "        AND " + 
                 "        end_node_id IN " +
                 "        (SELECT node_id " +
                 "           FROM " + nodeTableName + " " +
                 "          WHERE partition_id != ?)";

         ID_query = "SELECT DISTINCT partition_id "+
                    "  FROM " + nodeTableName;

         try {
              stmt = p_connection.createStatement();
              // The query is prepared once and rebound with each partition id as the rows are
              // read.
              if( stmt.execute(ID_query) ) {
                   pstmt = p_connection.prepareStatement(query);
                   for( prtIDs = stmt.getResultSet(); prtIDs.next(); ) {
                        int prtID = prtIDs.getInt( 1 );
                        pstmt.setInt(1, prtID);
                        pstmt.setInt(2, prtID);

                        sumPartition = pstmt.executeQuery();
                        if ( sumPartition.next() ) {
                              total += sumPartition.getDouble( 1 );
                        }
                   }
              }
         }
         catch (SQLException e) {
              throw new NetworkDataException(e.getMessage());
         }
         finally {
              try { if (sumPartition != null) sumPartition.close();
                    sumPartition = null;
                    if (pstmt != null) pstmt.close();
                    pstmt = null;
                    if (prtIDs != null) prtIDs.close();
                    prtIDs = null;
                    if (stmt != null) stmt.close();
                    stmt = null;
               }
                catch ( SQLException e){ }
         }
         return total;
     }

    // initial partition: node partition_id = MOD(rownum, k) + 1
    private void initializePartitions() throws NetworkDataException {
         String sql;
         PreparedStatement pstmt = null;
         String nodeTableName = this.p_metadata.getNodeGeomMetadata().getTableName(true);

         try{ 
	      sql = "UPDATE " + nodeTableName + 
                    "   SET partition_id = MOD(rownum, ?) + 1";
              pstmt = this.p_connection.prepareStatement( sql );
              pstmt.setInt(1, this.p_numPartition);  
              pstmt.executeUpdate();
         } 
         catch (SQLException e) {
              throw new NetworkDataException(e.getMessage());
         }  
         finally {
              try{ if (pstmt != null) pstmt.close();
                   pstmt = null; 
               }
	      catch ( SQLException e){ }
         }
   }

    // load connectivity map of links between nodes of the two partitions
    // <start node, <end node, cost>>; note, there could be multiple links
    // between two nodes, their costs are summed up
    private Map loadCostMap(int prtID_a, int prtID_b) throws NetworkDataException {
         // Keyed by start node id, then by end node id, giving the summed cost; links in opposite
         // directions stay under separate keys.
         Map costMap = new HashMap();

         String linkCostColumn = this.p_metadata.getLinkCostColumn();
         String linkTableName = this.p_metadata.getLinkGeomMetadata().getTableName(true);
         String nodeTableName = this.p_metadata.getNodeGeomMetadata().getTableName(true);

         PreparedStatement pstmt = null;
         ResultSet rs = null;
         Integer N1, N2;
         String query;

         // Both endpoints must lie in either partition, so the map holds links inside each
         // partition as well as between them.
         query = "SELECT start_node_id, end_node_id, " + linkCostColumn +
                 "  FROM " + linkTableName +
                 "  WHERE start_node_id IN " +
                 "        (SELECT node_id " +
                 "           FROM " + nodeTableName +
                 "           WHERE partition_id = ? OR partition_id = ?) " +
                 "        AND " + 
                 "        end_node_id IN " +
                 "        (SELECT node_id " +
                 "           FROM " + nodeTableName +
                 "           WHERE partition_id = ? OR partition_id = ?)";
         try {   
               pstmt = this.p_connection.prepareStatement( query );
               pstmt.setInt(1, prtID_a);
               pstmt.setInt(2, prtID_b);
               pstmt.setInt(3, prtID_a);
               pstmt.setInt(4, prtID_b);
              
               for( rs = pstmt.executeQuery(); rs.next(); ) {
                    N1 = rs.getInt( 1 );
               	    N2 = rs.getInt( 2 );
               	    Double costValue = rs.getDouble(3); 
 
               	    if( !costMap.containsKey(N1) ) costMap.put(N1, new HashMap());
		                 
               	    HashMap nodeMap = (HashMap) costMap.get( N1 );
               	    if (nodeMap.containsKey(N2)) {
			   Double cost_db = (Double) nodeMap.get(N2);
               	           // Parallel links add up. Example: two links 7->9 with costs 1.5 and 2
               	           // are stored as 3.5 under 7 then 9.
               	           costValue += cost_db.doubleValue();
               	    }     
              	    nodeMap.put(N2, costValue);
               }
         }
         catch (SQLException e) {
              throw new NetworkDataException(e.getMessage());
         }
      	 finally {
               try { if (rs != null) rs.close();
                     rs = null;
                     if (pstmt != null) pstmt.close();
                     pstmt = null;
               }
               catch (SQLException e){ }
         }
         return costMap; 
   }

   // load the ids of all nodes in the given partition
   private Set loadNodePartition(int prtId) throws NetworkDataException {
        PreparedStatement pstmt = null;
        Set setA = new HashSet();
        ResultSet rs = null;
        int node_id;

        String nodeTableName = this.p_metadata.getNodeGeomMetadata().getTableName(true);
        String query =  "SELECT node_id " +
                        "  FROM " + nodeTableName + 
                        "  WHERE partition_id = ?";

        try {
              pstmt = p_connection.prepareStatement( query );
              pstmt.setInt(1, prtId);

              for( rs = pstmt.executeQuery(); rs.next(); ) {
                   node_id = rs.getInt(1);
                   setA.add(new Integer(node_id));
              } 
        }
        catch (SQLException e){
              throw new NetworkDataException(e.getMessage());
        }
        finally {
             try { if (rs != null) rs.close(); 
                   rs = null;
                   if (pstmt != null) pstmt.close();
                   pstmt = null;

             }
             catch (SQLException e) {}
        }
        return setA;
   }

   // update set of nodes to specific partition
   private void setNodePartition(Set nodeSet, int prtId) throws NetworkDataException {

        String nodeTableName = this.p_metadata.getNodeGeomMetadata().getTableName(true);
        PreparedStatement pstmt = null;

         try {
               // Any pending work is committed first so the batch below forms its own transaction;
               // auto-commit is restored at the end.
               this.p_connection.setAutoCommit(false);
               this.p_connection.commit();
         }
         catch (SQLException e) {
               System.err.println( e.getMessage() );
         } 

        try {
              String query =  "UPDATE " + nodeTableName +
                              "   SET partition_id = ?" +
                              "   WHERE node_id = ?";
              pstmt = this.p_connection.prepareStatement( query );
              pstmt.setInt(1, prtId); 

              // One batched update per node, all sharing the partition id bound once above.
              for (Iterator i=nodeSet.iterator(); i.hasNext();) { 
                   pstmt.setInt(2, ((Integer)i.next()).intValue());
                   pstmt.addBatch();
              }

              pstmt.executeBatch();
              this.p_connection.commit();
        } 
        catch (SQLException e) {
              // undo the partial batch and restore auto-commit before reporting the failure
              try { this.p_connection.rollback();
                    this.p_connection.setAutoCommit(true);
              }
              catch (SQLException e2) {}
              throw new NetworkDataException(e.getMessage());
        }
        finally {
             try { if (pstmt != null) pstmt.close();
                   pstmt = null;      
             }
             catch (SQLException e) {}
       }

       try{ 
            this.p_connection.setAutoCommit(true);
            this.p_connection.commit();
        }
        catch (SQLException e)
        {
             System.err.println( e.getMessage() );
        } 
    }

    /**
     * Partition i is compared with every higher partition j in turn, and its in-memory set carries
     * the swaps from one j to the next. Both sets are written as soon as an exchange changes them,
     * so the next pair's cost map is loaded from the current partition ids.
     */
    public void partitionNetwork() throws NetworkDataException {
     
        int           i, j;
        Set           nodeSet_a;
        Set           nodeSet_b;

        initializePartitions(); 

        for (i=1; i<=this.p_numPartition; i++) {
             boolean flag = false;
             nodeSet_a = loadNodePartition(i);
             
             for (j=i+1; j<=this.p_numPartition; j++) {
                  // Reloaded from the table, so partition j reflects swaps written by earlier i
                  // iterations.
                  nodeSet_b = loadNodePartition(j);
                
                  Map connectMap = loadCostMap(i, j);               
                  if ( exchangeNodes(nodeSet_a, nodeSet_b, connectMap) ) {                  
                       setNodePartition(nodeSet_b, j);
                       setNodePartition(nodeSet_a, i);
                       flag = true;
                  }
             }   // for j

           	 if ( flag ) setNodePartition(nodeSet_a, i);
        }    
    }
}
