package oracle.spatial.network;

import java.io.Serializable;

/**
 * <code>MBR</code> is a minimum bounding rectangle.
 */
public interface MBR extends Serializable {

  /**
   * Returns true if the point lies inside this box grown by tolerance on every side
   * (a negative tolerance shrinks it).
   */
  public boolean contains(MDPoint point, double tolerance);
}
