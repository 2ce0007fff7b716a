package oracle.spatial.network;

/**
 * Thrown when a network operation meets data it cannot use: an absent or duplicate element,
 * an element of another network, or a stored network that cannot be read.
 */
public class NetworkDataException extends Exception {

  public NetworkDataException(String msg) {
    super(msg);
  }
}
