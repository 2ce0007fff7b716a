/*
 * Keeps an ordered log of pending changes to a network's nodes, links, paths, subpaths and
 * metadata. Every add, modify and delete overload only appends an {action, element} pair through
 * log, so nothing is merged: modifying one node twice leaves two entries.
 */
package oracle.spatial.network;

import java.util.ArrayList;

/**
 * <code>NetworkCache</code> logs the changes made to a <code>Network</code>'s persistent
 * elements and metadata that are not yet written back.
 */
public class NetworkCache {

  /**
   * Action codes, boxed to Integer as the first slot of each logged pair.
   */
  private static final int ADD = 0;
  private static final int MODIFY = 1;
  private static final int DELETE = 2;

  private Network p_network;
  private ArrayList p_changes = new ArrayList();  // {Integer action, element}

  public NetworkCache(Network network) {
    p_network = network;
  }

  private void log(int action, Object element) {
    // Appending keeps the changes in call order; a null element is logged as given.
    p_changes.add(new Object[] {action, element});
  }

  public void addNetworkElement(Node node) {
    log(ADD, node);
  }

  public void addNetworkElement(Link link) {
    log(ADD, link);
  }

  public void addNetworkElement(Path path) {
    log(ADD, path);
  }

  public void addNetworkElement(SubPath subPath) {
    log(ADD, subPath);
  }

  public void modifyNetworkElement(NetworkMetadata metadata) {
    log(MODIFY, metadata);
  }

  public void modifyNetworkElement(Node node) {
    log(MODIFY, node);
  }

  public void modifyNetworkElement(Link link) {
    log(MODIFY, link);
  }

  public void modifyNetworkElement(Path path) {
    log(MODIFY, path);
  }

  public void modifyNetworkElement(SubPath subPath) {
    log(MODIFY, subPath);
  }

  public void deleteNetworkElement(Node node) {
    log(DELETE, node);
  }

  public void deleteNetworkElement(Link link) {
    log(DELETE, link);
  }

  public void deleteNetworkElement(Path path) {
    log(DELETE, path);
  }

  public void deleteNetworkElement(SubPath subPath) {
    log(DELETE, subPath);
  }

  /**
   * The number of changes logged.
   */
  public int size() {
    // Counts entries, not elements: adding then deleting one node gives 2.
    return p_changes.size();
  }
}
