/*
 * Part of the database stand-in (see OracleDriver): the server's spatial functions, which
 * schema.sql declares as H2 aliases. Geometries arrive and leave as JTS geometries (H2 GEOMETRY);
 * the work is JTS's. The tolerance only sets the server's coordinate precision: JTS needs none.
 */
package oracle.jdbc;

import org.locationtech.jts.algorithm.hull.ConcaveHull;
import org.locationtech.jts.geom.Geometry;

public class SpatialFunctions
{
  // SDO_RELATE: the one mask the library uses, anyinteract (the geometries intersect)
  public static String relate(Geometry a, Geometry b, String mask)
  {
    if (!mask.equalsIgnoreCase("mask=anyinteract"))
      throw new IllegalArgumentException("unsupported mask: " + mask);
    return a.intersects(b) ? "TRUE" : "FALSE";
  }

  public static Geometry convexHull(Geometry g, double tolerance)
  {
    return g.convexHull();
  }

  // SDO_CONCAVEHULL and SDO_CONCAVEHULL_BOUNDARY: a JTS concave hull, a polygon whose vertices
  // are all input points, so it serves both
  public static Geometry concaveHull(Geometry g, double tolerance)
  {
    return ConcaveHull.concaveHullByLengthRatio(g, 0.25);
  }
}
