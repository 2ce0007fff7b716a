package oracle.spatial.network;

/**
 * <code>NDMTimer</code> marks the time a network task starts.
 */
class NDMTimer {

  private long p_startTime = System.currentTimeMillis();
}
