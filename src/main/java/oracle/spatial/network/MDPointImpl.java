/*
 * Wraps an ordinate array together with an SRID that defaults to 0. toGeometry passes both to
 * JGeometry.createPoint, using the array length as the dimension.
 */
package oracle.spatial.network;

import oracle.spatial.geometry.JGeometry;

/**
 * <code>MDPointImpl</code> is a point given by its ordinates.
 */
public class MDPointImpl implements MDPoint {

  private double[] p_ords;
  private int p_srid = 0;

  /**
   * The array is kept rather than copied, so later writes to it move the point.
   */
  public MDPointImpl(double[] ords) {
    p_ords = ords;
  }

  public MDPointImpl(double x, double y) {
    this(new double[] {x, y});
  }

  public double getOrd(int index) {
    return p_ords[index];
  }

  public int getSrid() {
    return p_srid;
  }

  public void setSrid(int srid) {
    p_srid = srid;
  }

  public JGeometry toGeometry() {
    return JGeometry.createPoint(p_ords, p_ords.length, p_srid);
  }
}
