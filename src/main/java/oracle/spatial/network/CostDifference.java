package oracle.spatial.network;

// A node and its difference (external cost - internal cost); ordered by the difference, ascending.
class CostDifference implements Comparable {
    private int p_nodeId;
    private double p_diffVal;

    public CostDifference(int p_nodeId, double p_diffVal) {
        this.p_nodeId = p_nodeId;
        this.p_diffVal = p_diffVal;
    }

    public int getNodeId() { return this.p_nodeId; }
    public double getDiffVal() { return this.p_diffVal; }

    public int compareTo(Object o) {
        return Double.compare(this.p_diffVal, ((CostDifference)o).p_diffVal);
    }
}
