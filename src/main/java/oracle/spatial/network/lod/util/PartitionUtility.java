package oracle.spatial.network.lod.util;

import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.lod.NetworkIO;
import oracle.spatial.network.lod.PartitionBlobTranslator;

/**
 * Partition helpers.
 */
public class PartitionUtility {

  private PartitionUtility() {
  }

  /**
   * Returns the byte size of the partition as its BLOB (default format) holds it.
   *
   * @param checkForMaximumLinkLevel fail for a link level above the network's maximum
   * @param useCachingPolicies read through the network IO's cache, when it has one
   */
  public static long partitionSize(NetworkIO networkIO, int linkLevel, int partition,
    boolean checkForMaximumLinkLevel, boolean useCachingPolicies)
  throws LODNetworkException {
    if (checkForMaximumLinkLevel) {
      int maxLinkLevel = networkIO.readMaximumLinkLevel();
      if (linkLevel > maxLinkLevel) {
        throw new LODNetworkException("Link level " + linkLevel +
          " is above the maximum link level " + maxLinkLevel);
      }
    }
    return new PartitionBlobTranslator().toBlob(
      networkIO.readLogicalPartition(partition, linkLevel, useCachingPolicies)).length;
  }
}
