package oracle.spatial.network;

/**
 * <code>NDMStringID</code> gives the string ids a <code>Network</code> indexes its elements by,
 * in place of their names.
 */
public interface NDMStringID {

  public String getStringID(Node node);

  public String getStringID(Link link);

  public String getStringID(Path path);

  public String getStringID(SubPath subPath);
}
