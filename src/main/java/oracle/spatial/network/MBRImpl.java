package oracle.spatial.network;

/**
 * <code>MBRImpl</code> is an x/y box.
 */
public class MBRImpl implements MBR {

  private double p_minX, p_minY, p_maxX, p_maxY;

  private MBRImpl(double minX, double minY, double maxX, double maxY) {
    p_minX = minX;
    p_minY = minY;
    p_maxX = maxX;
    p_maxY = maxY;
  }

  /**
   * The box of a single point.
   */
  public MBRImpl(MDPoint point) {
    this(point.getOrd(0), point.getOrd(1), point.getOrd(0), point.getOrd(1));
  }

  public boolean contains(MDPoint point, double tolerance) {
    double x = point.getOrd(0);
    double y = point.getOrd(1);
    return x >= p_minX - tolerance && x <= p_maxX + tolerance &&
           y >= p_minY - tolerance && y <= p_maxY + tolerance;
  }

  /**
   * Returns the box covering this box and the point.
   */
  public MBR extend(MDPoint point) {
    double x = point.getOrd(0);
    double y = point.getOrd(1);
    return new MBRImpl(Math.min(p_minX, x), Math.min(p_minY, y),
                       Math.max(p_maxX, x), Math.max(p_maxY, y));
  }
}
