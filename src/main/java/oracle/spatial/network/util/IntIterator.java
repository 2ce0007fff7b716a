package oracle.spatial.network.util;

/**
 * Iterator over int primitives.
 */
public interface IntIterator {

  public boolean hasNext();

  public int next();

  public void remove();
}
