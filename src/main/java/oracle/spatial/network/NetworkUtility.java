package oracle.spatial.network;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.lod.util.JGeometryUtility;

/**
 * Line geometry helpers for network links.
 */
class NetworkUtility {

  /**
   * The part of the line between two fractions of its length.
   */
  static JGeometry clipGeometry(JGeometry geom, double from, double to)
    throws NetworkDataException {
    try {
      return JGeometryUtility.clipGeometry(geom, from, to);
    } catch (LODNetworkException e) {
      throw new NetworkDataException(e.getMessage());
    }
  }

  /**
   * The point at a fraction of the line's length.
   */
  static JGeometry locatePoint(JGeometry geom, double fraction)
    throws NetworkDataException {
    try {
      return JGeometry.createPoint(JGeometryUtility.getPointOnLineString(geom, fraction),
                                   geom.getDimensions(), geom.getSRID());
    } catch (LODNetworkException e) {
      throw new NetworkDataException(e.getMessage());
    }
  }

  /**
   * The straight line between the points of the link's end nodes.
   */
  static JGeometry linkGeometry(Link link) {
    MDPoint start = link.getStartNode().getMDPoint();
    MDPoint end = link.getEndNode().getMDPoint();
    return JGeometry.createLinearLineString(new double[] {start.getOrd(0), start.getOrd(1),
                                                          end.getOrd(0), end.getOrd(1)},
                                            2, start.getSrid());
  }

  /**
   * The distance from (x, y) to the line; the nearest point of the line is written into nearest.
   */
  static double ptLinstringDistance(JGeometry geom, double[] nearest, double x, double y) {
    double[] ords = geom.getOrdinatesArray();
    int dim = geom.getDimensions();
    double minDistance = Double.MAX_VALUE;
    for (int i = 0; i + dim < ords.length; i += dim) {
      double x1 = ords[i], y1 = ords[i + 1];
      double dx = ords[i + dim] - x1, dy = ords[i + dim + 1] - y1;
      double len2 = dx * dx + dy * dy;
      double t = (len2 == 0) ? 0 : ((x - x1) * dx + (y - y1) * dy) / len2;
      t = Math.max(0, Math.min(1, t));
      double px = x1 + t * dx, py = y1 + t * dy;
      double d = Math.hypot(x - px, y - py);
      if (d < minDistance) {
        minDistance = d;
        nearest[0] = px;
        nearest[1] = py;
      }
    }
    return minDistance;
  }
}
