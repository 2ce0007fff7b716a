/*
 * Stand-in for the geometry library's JGeometry: a point, line string, polygon or multipoint held as
 * flat interleaved ordinates. Geometry work (hulls, simplification) and the database form are handed
 * to JTS; storeJS gives the JTS Geometry bound for the stand-in database and loadJS takes one back.
 * Geodetic SRIDs: 4326, 4269, 8307, 8265 (longitude/latitude); all others are planar.
 */
package oracle.spatial.geometry;

import java.sql.Connection;
import java.util.Arrays;

import org.locationtech.jts.algorithm.hull.ConcaveHull;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.PrecisionModel;
import org.locationtech.jts.simplify.DouglasPeuckerSimplifier;

/**
 * This stub holds only points, line strings, polygons and multipoints; the library's JGeometry
 * also holds multi-line strings, multi-polygons, collections and circular arcs.
 */
public class JGeometry implements java.io.Serializable
{
  public static final int GTYPE_CURVE = 2;
  public static final int GTYPE_POLYGON = 3;
  private static final int GTYPE_POINT = 1;
  private static final int GTYPE_MULTIPOINT = 5;

  private final int type;
  private final int dim;
  private final int srid;
  private final double[] point;    // a lone point's ordinates, else null
  private final double[] ords;     // flat ordinates, null for a lone point
  private final int[] elemStarts;  // ordinate offset of each polygon ring

  private JGeometry(int type, int dim, int srid, double[] point, double[] ords, int[] elemStarts)
  {
    this.type = type;
    this.dim = dim;
    this.srid = srid;
    this.point = point;
    this.ords = ords;
    this.elemStarts = elemStarts;
  }

  public static JGeometry createPoint(double[] coord, int dim, int srid)
  {
    return new JGeometry(GTYPE_POINT, dim, srid, Arrays.copyOf(coord, dim), null, null);
  }

  public static JGeometry createLinearLineString(double[] ordinates, int dim, int srid)
  {
    return new JGeometry(GTYPE_CURVE, dim, srid, null, ordinates, null);
  }

  public static JGeometry createMultiPoint(Object[] points, int dim, int srid)
  {
    double[] o = new double[points.length * dim];
    for (int i = 0; i < points.length; i++)
      System.arraycopy((double[]) points[i], 0, o, i * dim, dim);
    return new JGeometry(GTYPE_MULTIPOINT, dim, srid, null, o, null);
  }

  // the first ring is the exterior, the others are holes
  public static JGeometry createLinearPolygon(Object[] rings, int dim, int srid)
  {
    int[] starts = new int[rings.length];
    int n = 0;
    for (int i = 0; i < rings.length; i++)
    {
      starts[i] = n;
      n += ((double[]) rings[i]).length;
    }
    double[] o = new double[n];
    for (int i = 0; i < rings.length; i++)
      System.arraycopy((double[]) rings[i], 0, o, starts[i], ((double[]) rings[i]).length);
    return new JGeometry(GTYPE_POLYGON, dim, srid, null, o, starts);
  }

  public int getType()
  {
    return type;
  }

  public int getDimensions()
  {
    return dim;
  }

  public int getSRID()
  {
    return srid;
  }

  public double[] getOrdinatesArray()
  {
    return ords;
  }

  public int getNumPoints()
  {
    return point != null ? 1 : ords.length / dim;
  }

  public boolean isPoint()
  {
    return type == GTYPE_POINT;
  }

  public double[] getPoint()
  {
    return point;
  }

  public double[] getFirstPoint()
  {
    return point != null ? point.clone() : Arrays.copyOfRange(ords, 0, dim);
  }

  public double[] getLastPoint()
  {
    return point != null ? point.clone() : Arrays.copyOfRange(ords, ords.length - dim, ords.length);
  }

  public double[] getMBR()
  {
    double[] o = point != null ? point : ords;
    double[] mbr = {Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,
                    Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
    for (int i = 0; i < o.length; i += dim)
    {
      mbr[0] = Math.min(mbr[0], o[i]);
      mbr[1] = Math.min(mbr[1], o[i + 1]);
      mbr[2] = Math.max(mbr[2], o[i]);
      mbr[3] = Math.max(mbr[3], o[i + 1]);
    }
    return mbr;
  }

  // one double[] per polygon ring; the whole ordinates for the other types
  public Object[] getOrdinatesOfElements()
  {
    if (ords == null)
      return null;
    int[] starts = elemStarts != null ? elemStarts : new int[] {0};
    Object[] elems = new Object[starts.length];
    for (int i = 0; i < starts.length; i++)
      elems[i] = Arrays.copyOfRange(ords, starts[i], i + 1 < starts.length ? starts[i + 1] : ords.length);
    return elems;
  }

  /**
   * This stub always gives false because it cannot hold arcs; the library's JGeometry gives true
   * when the geometry contains circular arcs.
   */
  public boolean hasCircularArcs()
  {
    return false;
  }

  public boolean isGeodetic()
  {
    return srid == 4326 || srid == 4269 || srid == 8307 || srid == 8265;
  }

  public String toStringFull()
  {
    return "JGeometry (gtype=" + type + ", dim=" + dim + ", srid=" + srid + ", Point=" +
      Arrays.toString(point) + ", Ordinates=" + Arrays.toString(ords) + ", ElemStarts=" +
      Arrays.toString(elemStarts) + ")";
  }

  // Douglas-Peucker simplification, the threshold in coordinate units
  public JGeometry simplify(double threshold)
  {
    return fromJTS(DouglasPeuckerSimplifier.simplify(toJTS(), threshold));
  }

  // 0: the convex hull; n > 0: a concave hull with maximum edge length ratio 1/(n+1)
  public JGeometry concaveHullDig(int n)
  {
    Geometry g = toJTS();
    return fromJTS(n == 0 ? g.convexHull() : ConcaveHull.concaveHullByLengthRatio(g, 1.0 / (n + 1)));
  }

  /**
   * The connection is ignored here and a JTS geometry comes back; the library's storeJS uses the
   * connection to build a database geometry object.
   */
  public static Object storeJS(JGeometry geom, Connection conn)
  {
    return geom.toJTS();
  }

  /**
   * Only a JTS Geometry is accepted here, and any other object fails the cast; the library's
   * loadJS reads a database geometry object.
   */
  public static JGeometry loadJS(Object dbGeom)
  {
    return fromJTS((Geometry) dbGeom);
  }

  private Geometry toJTS()
  {
    GeometryFactory f = new GeometryFactory(new PrecisionModel(), srid);
    switch (type)
    {
      case GTYPE_POINT:
        return f.createPoint(coord(point, 0));
      case GTYPE_CURVE:
        return f.createLineString(coords(0, ords.length));
      case GTYPE_MULTIPOINT:
        return f.createMultiPointFromCoords(coords(0, ords.length));
      default:
        LinearRing[] rings = new LinearRing[elemStarts.length];
        for (int i = 0; i < rings.length; i++)
          rings[i] = f.createLinearRing(coords(elemStarts[i],
            i + 1 < rings.length ? elemStarts[i + 1] : ords.length));
        return f.createPolygon(rings[0], Arrays.copyOfRange(rings, 1, rings.length));
    }
  }

  private Coordinate coord(double[] o, int i)
  {
    return dim > 2 ? new Coordinate(o[i], o[i + 1], o[i + 2]) : new Coordinate(o[i], o[i + 1]);
  }

  private Coordinate[] coords(int from, int to)
  {
    Coordinate[] c = new Coordinate[(to - from) / dim];
    for (int i = 0; i < c.length; i++)
      c[i] = coord(ords, from + i * dim);
    return c;
  }

  // takes a Point, LineString, Polygon or MultiPoint; 3 dimensions when the coordinates carry a z
  private static JGeometry fromJTS(Geometry g)
  {
    Coordinate[] all = g.getCoordinates();
    int dim = all.length > 0 && !Double.isNaN(all[0].getZ()) ? 3 : 2;
    int srid = g.getSRID();
    if (g instanceof Point)
      return createPoint(flat(all, dim), dim, srid);
    if (g instanceof LineString)
      return createLinearLineString(flat(all, dim), dim, srid);
    if (g instanceof MultiPoint)
      return new JGeometry(GTYPE_MULTIPOINT, dim, srid, null, flat(all, dim), null);
    if (!(g instanceof Polygon))
      throw new IllegalArgumentException("unsupported geometry type: " + g.getGeometryType());
    Polygon p = (Polygon) g;
    Object[] rings = new Object[p.getNumInteriorRing() + 1];
    rings[0] = flat(p.getExteriorRing().getCoordinates(), dim);
    for (int i = 1; i < rings.length; i++)
      rings[i] = flat(p.getInteriorRingN(i - 1).getCoordinates(), dim);
    return createLinearPolygon(rings, dim, srid);
  }

  private static double[] flat(Coordinate[] c, int dim)
  {
    double[] o = new double[c.length * dim];
    for (int i = 0; i < c.length; i++)
      for (int d = 0; d < dim; d++)
        o[i * dim + d] = c[i].getOrdinate(d);
    return o;
  }
}
