package oracle.spatial.network;

import java.io.Serializable;

import oracle.spatial.geometry.JGeometry;

/**
 * <code>MDPoint</code> is a multi-dimensional point with an SRID.
 */
public interface MDPoint extends Serializable {

  public double getOrd(int index);

  public void setSrid(int srid);

  public JGeometry toGeometry();
}
