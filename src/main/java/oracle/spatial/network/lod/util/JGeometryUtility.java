package oracle.spatial.network.lod.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import oracle.spatial.geometry.CompJGeom;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.ds.DataSourceException;
import oracle.spatial.network.ds.DbConnection;
import oracle.spatial.network.ds.DbDataSource;
import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.util.ByteArrayList;
import oracle.spatial.network.util.DoubleArrayList;
import oracle.spatial.network.util.LongArrayList;
import oracle.spatial.util.JDBCUtil;
import oracle.spatial.util.Logger;
import oracle.spatial.util.Util;

/**
 * Utility methods for line string and point JGeometry objects, hulls and
 * polyline encoding.
 */
public class JGeometryUtility {
	
	private static final Logger logger = Logger.getLogger(JGeometryUtility.class.getName());
	
	/**
	 * Geometry encoding factor. 
	 */
	private static final double GEOMETRY_ENCODING_FACTOR = 1000000.0;
	
	/**
	 * Number of digits to convert double to integer to be stored in the database.
	 */
	private static final int NUM_DIGITS = 6;
	
	/*
	 * Static coordinate system information, constants and helper functions
	 */
	
	/** Ellipsoidal half major axis */
	private static final double WGS84_SMAX = 6378137.000000;
	/** Inverse flattening of the WGS 84 ellipsoid */
	private static final double WGS84_IFLAT = 298.257223563;
	/** Earth radius */
	private static final double EARTHRAD = 6371007.000000;
	private static final double TORAD = Math.PI / 180d;

	/** 
	 * Connection flags denoting the way that two linestrings are connected
	 */
	/** Linestring1 -> | -> Linestring2 */
	private static final int CONN_FLAG_LINE_LINE = 1;
	/** Linestring1 -> | <- Linestring2 */
	private static final int CONN_FLAG_LINE_REV_LINE = 2;
	/** Linestring1 <- | -> Linestring2  */
	private static final int CONN_FLAG_REV_LINE_LINE = 3;
	/** Linestring1 <- | <- Linestring2 */
	private static final int CONN_FLAG_REV_LINE_REV_LINE = 4;
	/** Linestring1 and Linestring2 cannot be connected */
	private static final int CONN_FLAG_LINE_NOT_CONNECTED = 5;
	/** Two points have the same coordinates */
	private static final int CONN_FLAG_SAME_POINT = 6;
	/** Two points don't have the same coordinates */
	private static final int CONN_FLAG_DIFF_POINT = 7;
	/** Point -> | -> Linestring */
	private static final int CONN_FLAG_POINT_LINE = 8;
	/** Point -> | <- Linestring */
	private static final int CONN_FLAG_POINT_REV_LINE = 9;
	/** Point and Linestring cannot be connected */
	private static final int CONN_FLAG_POINT_LINE_NOT_CONNECTED = 10;
	/** Linestring -> | -> Point */
	private static final int CONN_FLAG_LINE_POINT = 11;
	/** Linestring <- | -> Point */
	private static final int CONN_FLAG_REV_LINE_POINT = 12;
	/** Linestring and Point cannot be connected */
	private static final int CONN_FLAG_LINE_POINT_NOT_CONNECTED = 13;

    /**
     * Private constructor so that class cannot be instantiated.
     */
	private JGeometryUtility() {
	}
	
	/**
	 * Split geometry at the specified position.
	 * 
	 * @param geometry the input geometry
	 * @param splitPosition the split position, given as a percentage
	 * @return an array of two geometry records: the one before the position, the other after
	 * @throws LODNetworkException 
	 */
	public static JGeometry [] splitGeometry(JGeometry geometry, double splitPosition) throws LODNetworkException {
		JGeometry [] geometrys = new JGeometry[2];
		geometrys[0] = clipGeometry(geometry, 0.0, splitPosition);
		geometrys[1] = clipGeometry(geometry, splitPosition, 1.0);
		return geometrys;
	}

	/** 
	 * Clip geometry between specified positions.
	 * 
	 * <p>The clipping position is based on the length of the input geometry at
	 * the specified positions startFraction and endFraction with respect to total length.
	 * 
	 * @param geometry the input geometry
	 * @param startFraction the from position which marks the fraction of the geometry length where the segment starts
	 * @param endFraction the to position which marks the fraction of the geometry length where the segment ends
	 * @return the clipped geometry between startFraction and endFraction positions
	 * @throws LODNetworkException 
	 */
	public static JGeometry clipGeometry(JGeometry geometry, double startFraction, double endFraction) throws LODNetworkException {
		if (geometry == null) {
			return null;
		}
		if (!isLineStringGeometry(geometry)) {
			logger.error("Input geometry is not line string.", "JGeometryUtility", "clipGeometry");
			logger.debug("geom=" + geometry.toStringFull(), "JGeometryUtility", "clipGeometry");
			throw new LODNetworkException("Input geometry is not line string.");
		}

		if (startFraction < 0) {
			startFraction = 0;
		}

		if (endFraction > 1) {
			endFraction = 1;
		}

		double [] lengths = getLineStringGeomLengths(geometry);

		PointIndex startPi = getPointIndexOnLineString(lengths, startFraction);
		PointIndex endPi = getPointIndexOnLineString(lengths, endFraction);

		return clipGeometry(geometry, startPi.index, startPi.percentage, endPi.index, endPi.percentage);
 	}

	/**
	 * Clip JGeometry between specified positions.
	 * 
	 * @param geometry the input geometry
	 * @param startIndex the point index where the segment starts
	 * @param startPercentage the percentage of the upcoming segment from start point to the starting position
	 * @param endIndex the point index where the segment ends
	 * @param endPercentage the percentage of the preceding segment from the end point to the ending position
	 * @return the clipped JGeometry
	 * @throws LODNetworkException 
	 */
	public static JGeometry clipGeometry(JGeometry geometry, int startIndex, double startPercentage, int endIndex, 
			double endPercentage) throws LODNetworkException {
		if (geometry == null) {
			return null;
		}
		if (!isLineStringGeometry(geometry)) {
			logger.error("Input geometry is not line string.", "JGeometryUtility", "clipGeometry");
			logger.debug("geom=" + geometry.toStringFull(), "JGeometryUtility", "clipGeometry");
			throw new LODNetworkException("Input geometry is not line string.");
		}
		if ((startIndex == endIndex && startPercentage > endPercentage) 
				|| startIndex > endIndex) {
			logger.error("Start point must be located before end point. [" + startIndex + 
				", " + startPercentage + " - " + endIndex + ", " + endPercentage + "]",
				"JGeometryUtility", "clipGeometry");
			throw new LODNetworkException("Start position cannot be after end position.");
		}
		int srid = geometry.getSRID();
		int dimensions = geometry.getDimensions();
		double [] ordinates = geometry.getOrdinatesArray();
		int numPoints = endIndex - startIndex + 2;
		double [] newOrdinates = new double[numPoints * dimensions];

		for (int i = startIndex + 1; i <= endIndex; i++) {
			for (int dim = 0; dim < dimensions; dim++) {
				newOrdinates[((i-startIndex)*dimensions) + dim] = ordinates[(i*dimensions) + dim];
			}
		}

		// compute starting point
		double startX = ordinates[(startIndex*dimensions)];
		double startY = ordinates[(startIndex*dimensions)+1];
		double nextStartX = ordinates[((startIndex+1)*dimensions)];
		double nextStartY = ordinates[((startIndex+1)*dimensions)+1];
		newOrdinates[0] = startX + (nextStartX - startX) * startPercentage;
		newOrdinates[1] = startY + (nextStartY - startY) * startPercentage;

		// compute ending point
		double endX = ordinates[(endIndex*dimensions)];
		double endY = ordinates[(endIndex*dimensions)+1];
		double nextEndX = ordinates[((endIndex+1)*dimensions)];
		double nextEndY = ordinates[((endIndex+1)*dimensions)+1];
		newOrdinates[((numPoints-1)*dimensions)] = endX + (nextEndX - endX) * endPercentage;
		newOrdinates[((numPoints-1)*dimensions)+1] = endY + (nextEndY - endY) * endPercentage;

		// further ordinates (z or measure) of the two points
		for (int dim = 2; dim < dimensions; dim++) {
			double start = ordinates[(startIndex*dimensions)+dim];
			newOrdinates[dim] = start + (ordinates[((startIndex+1)*dimensions)+dim] - start) * startPercentage;
			double end = ordinates[(endIndex*dimensions)+dim];
			newOrdinates[((numPoints-1)*dimensions)+dim] = end + (ordinates[((endIndex+1)*dimensions)+dim] - end) * endPercentage;
		}

		return JGeometry.createLinearLineString(newOrdinates, dimensions, srid);
	}

	/**
	 * Concatenate lines into one line.
	 * 
	 * @param geometrys the input geometries
	 * @param startIndex the line index where the segment starts
	 * @param startPercentage the percentage of the upcoming segment from start point to the starting position
	 * @param endIndex the line index where the segment ends
	 * @param endPercentage the percentage of the preceding segment from the end point to the ending position
	 * @return the merged geometry
	 * @throws LODNetworkException 
	 */
	public static JGeometry concatenateLines(JGeometry [] geometrys, int startIndex, double startPercentage, 
			int endIndex, double endPercentage) throws LODNetworkException {
		if(endIndex == startIndex) {
			// same line
			return clipGeometry(geometrys[startIndex], startPercentage, endPercentage);
		}else if(startIndex == 0 && startPercentage == 0 
				&& endIndex == geometrys.length - 1 && endPercentage == 1) {
			return concatenateLines(geometrys);
		}else {
			JGeometry firstGeometry = geometrys[startIndex];
			if(startPercentage > 0) {
				firstGeometry = clipGeometry(firstGeometry, startPercentage, 1.0);
			}
			JGeometry lastGeometry = geometrys[endIndex];
			if(endPercentage < 1.0) {
				lastGeometry = clipGeometry(geometrys[endIndex], 0.0, endPercentage);
			}
			JGeometry [] geomArray = new JGeometry[endIndex - startIndex + 1];
			geomArray[0] = firstGeometry;
			geomArray[geomArray.length - 1] = lastGeometry;
			for(int i = 1; i < geomArray.length - 1; i++) {
				geomArray[i] = geometrys[i + startIndex];
			}
			return concatenateLines(geomArray);
		}
	}

	/**
	 * Concatenate array of line geometries into one line geometry.
	 * 
	 * @param geometrys array of line geometries
	 * @return concatenated line geometry; null if the input array is null or empty
	 */
	public static JGeometry concatenateLines(JGeometry [] geometrys) {
		if(geometrys == null || geometrys.length == 0) {
			return null;
		}
		int dimension = geometrys[0].getDimensions();
		int srid = geometrys[0].getSRID();
		int totalOrdinates = geometrys[0].getOrdinatesArray().length;
		for(int i = 1; i < geometrys.length; i++) {
			totalOrdinates += geometrys[i].getOrdinatesArray().length - 2;
		}
		double [] newOrdinates = new double[totalOrdinates];
		double [] geomOrdinates = geometrys[0].getOrdinatesArray();
		System.arraycopy(geomOrdinates, 0, newOrdinates, 0, geomOrdinates.length);
		int destPos = geomOrdinates.length;
		for(int i = 1; i < geometrys.length; i++) {
			geomOrdinates = geometrys[i].getOrdinatesArray();
			if (geomOrdinates != null) {
				// skip the first point
				System.arraycopy(geomOrdinates, 2, newOrdinates, destPos, geomOrdinates.length - 2);
				destPos += (geomOrdinates.length - 2);
			}
		}
		return JGeometry.createLinearLineString(newOrdinates, dimension, srid);
	}

	/**
	 * Concatenate geom1 and geom2 into one line geometry.
	 * 
	 * @param geometry1 line geometry or point
	 * @param geometry2 line geometry or point
	 * @param tolerance distance tolerance
	 * @return concatenated line geometry; will return geom2 if geom1 is null, geom1 if geom2 is null
	 * @throws LODNetworkException if the geometries are of unsupported type or cannot be joined
	 */
	public static JGeometry concatenateGeometry(JGeometry geometry1, JGeometry geometry2, 
			double tolerance) throws LODNetworkException {
		if (geometry1 == null) {
			return geometry2;
		}

		if (geometry2 == null) {
			return geometry1;
		}

		if (!isLineStringGeometry(geometry1) && !geometry1.isPoint()) {
			logger.error("geom1 is not line string or point geometry.", "JGeometryUtility", "concatenateGeometry");
			if (geometry1 != null) {
				logger.debug("geom1=" + geometry1.toStringFull(), "JGeometryUtility", "concatenateGeometry");
			} else {
				logger.debug("geom1=null", "JGeometryUtility", "concatenateGeometry");
			}
			throw new LODNetworkException("geom1 is not line string or point geometry.");
		}
		
		if (!isLineStringGeometry(geometry2) && !geometry2.isPoint()) {
			logger.error("geom2 is not line string or point geometry.", "JGeometryUtility", "concatenateGeometry");
			if (geometry2 != null) {
				logger.debug("geom2=" + geometry2.toStringFull(), "JGeometryUtility", "concatenateGeometry");
			} else {
				logger.debug("geom2=null", "JGeometryUtility", "concatenateGeometry");
			}
			throw new LODNetworkException("geom2 is not line string or point geometry.");
		}

		double [] ordinates1, ordinates2;
		int reverseSecond = 0, connTypeFlag;

		connTypeFlag = getConnectFlag(geometry1, geometry2, tolerance);
		switch (connTypeFlag) {
			// reverse second geometry
			case CONN_FLAG_LINE_REV_LINE:
				reverseSecond = 1;
				break;

			// need to reverse one of the geometries
			case CONN_FLAG_REV_LINE_LINE:
				logger.error("geom1 needs to be reversed.", "JGeometryUtility", "concatenateGeometry");
				if (geometry1 != null) {
					logger.debug("geom1=" + geometry1.toStringFull(), "JGeometryUtility", "concatenateGeometry");
				} else {
					logger.debug("geom1=null", "JGeometryUtility", "concatenateGeometry");
				}
				if (geometry2 != null) {
					logger.debug("geom2=" + geometry2.toStringFull(), "JGeometryUtility", "concatenateGeometry");
				} else {
					logger.debug("geom2=null", "JGeometryUtility", "concatenateGeometry");
				}
				throw new LODNetworkException ("geom1 needs to be reversed.");
			case CONN_FLAG_REV_LINE_REV_LINE:
				logger.error("Both geom1 and geom2 need to be reversed.", "JGeometryUtility", "concatenateGeometry");
				if (geometry1 != null) {
					logger.debug("geom1=" + geometry1.toStringFull(), "JGeometryUtility", "concatenateGeometry");
				} else {
					logger.debug("geom1=null", "JGeometryUtility", "concatenateGeometry");
				}
				if (geometry2 != null) {
					logger.debug("geom2=" + geometry2.toStringFull(), "JGeometryUtility", "concatenateGeometry");
				} else {
					logger.debug("geom2=null", "JGeometryUtility", "concatenateGeometry");
				}
				throw new LODNetworkException ("Both geom1 and geom2 need to be reversed.");

			case CONN_FLAG_LINE_NOT_CONNECTED:
				logger.error("geom1 and geom2 are not connected.", "JGeometryUtility", "concatenateGeometry");
				if (geometry1 != null) {
					logger.debug("geom1=" + geometry1.toStringFull(), "JGeometryUtility", "concatenateGeometry");
				} else {
					logger.debug("geom1=null", "JGeometryUtility", "concatenateGeometry");
				}
				if (geometry2 != null) {
					logger.debug("geom2=" + geometry2.toStringFull(), "JGeometryUtility", "concatenateGeometry");
				} else {
					logger.debug("geom2=null", "JGeometryUtility", "concatenateGeometry");
				}
				throw new LODNetworkException ("geom1 and geom2 are not connected.");
				
			// case for point geometries
			case CONN_FLAG_SAME_POINT:
				return geometry1;
			case CONN_FLAG_DIFF_POINT:
				return connectPoints(new JGeometry[] { geometry1, geometry2 });

			// point to line and vice versa
			case CONN_FLAG_POINT_LINE:
				return geometry2;
			case CONN_FLAG_POINT_REV_LINE:
				return reverseStringDirection(geometry2);
			case CONN_FLAG_POINT_LINE_NOT_CONNECTED:
				return connectPointLine(geometry1, geometry2, true);
			case CONN_FLAG_LINE_POINT:
				return geometry1;
			case CONN_FLAG_REV_LINE_POINT:
				return reverseStringDirection(geometry1);
			case CONN_FLAG_LINE_POINT_NOT_CONNECTED:
				return connectPointLine(geometry2, geometry1, false);

			// case for line geometries, we can continue
			default:
				break;
		}

		ordinates1 = geometry1.getOrdinatesArray();
		ordinates2 = geometry2.getOrdinatesArray();
		int dimension = geometry1.getDimensions();

		// the shared point is counted only once
		int newOrdinatesLength = dimension * (geometry1.getNumPoints() + geometry2.getNumPoints() - 1);
		double [] newOrdinates = new double[newOrdinatesLength];
		if (reverseSecond == 0) {
			System.arraycopy(ordinates1, 0, newOrdinates, 0, ordinates1.length);
			System.arraycopy(ordinates2, dimension, newOrdinates, ordinates1.length, 
					ordinates2.length - dimension);
		} else {
			// reverse elements in second geometry based on dimension
			double [] reverseOrdinates2 = new double[ordinates2.length];
			int numPoints = ordinates2.length / dimension;
			for (int i = 0; i < numPoints; i++) {
				int reverseIndex = numPoints - i - 1;
				for (int dim = 0; dim < dimension; dim++) {
					reverseOrdinates2[(reverseIndex*dimension)+dim] = ordinates2[(i*dimension)+dim];
				}
			}
			System.arraycopy(ordinates1, 0, newOrdinates, 0, ordinates1.length);
			System.arraycopy(reverseOrdinates2, dimension, newOrdinates, ordinates1.length, 
					reverseOrdinates2.length - dimension);
		}
		return JGeometry.createLinearLineString(newOrdinates, dimension, geometry1.getSRID());
	}

	/**
	 * Gets the connection flag based on geometries handed in.
	 * 
	 * @param geometry1 line geometry or point
	 * @param geometry2 line geometry or point
	 * @param tolerance distance tolerance
	 * @return connection flag describing how the geometries are related
	 */
	private static int getConnectFlag(JGeometry geometry1, JGeometry geometry2, double tolerance) {
		int dimension = geometry1.getDimensions();
		boolean point1 = geometry1.isPoint();
		boolean point2 = geometry2.isPoint();
		double [] firstPoint1 = geometry1.getFirstPoint();
		double [] lastPoint1 = geometry1.getLastPoint();
		double [] firstPoint2 = geometry2.getFirstPoint();
		double [] lastPoint2 = geometry2.getLastPoint();
		if (point1) {
			if (point2) {
				if (isSamePoint(firstPoint1, firstPoint2, dimension, tolerance)) {
					return CONN_FLAG_SAME_POINT;
				} else {
					return CONN_FLAG_DIFF_POINT;
				}
			} else {
				if (isSamePoint(firstPoint1, firstPoint2, dimension, tolerance)) {
					return CONN_FLAG_POINT_LINE;
				} else if (isSamePoint(firstPoint1, lastPoint2, dimension, tolerance)) {
					return CONN_FLAG_POINT_REV_LINE;
				} else {
					return CONN_FLAG_POINT_LINE_NOT_CONNECTED;
				}
			}
		}
		if (point2) {
			// geometry2 is a point
			if (isSamePoint(lastPoint1, firstPoint2, dimension, tolerance)) {
				return CONN_FLAG_LINE_POINT;
			} else if (isSamePoint(firstPoint1, firstPoint2, dimension, tolerance)) {
				return CONN_FLAG_REV_LINE_POINT;
			} else {
				return CONN_FLAG_LINE_POINT_NOT_CONNECTED;
			}
		}
		if (isSamePoint(geometry1.getLastPoint(), geometry2.getFirstPoint(), dimension, tolerance)) {
			return CONN_FLAG_LINE_LINE;
		} 
		if (isSamePoint(geometry1.getLastPoint(), geometry2.getLastPoint(), dimension, tolerance)) {
			return CONN_FLAG_LINE_REV_LINE;
		}
		if (isSamePoint(geometry1.getFirstPoint(), geometry2.getFirstPoint(), dimension, tolerance)) {
			return CONN_FLAG_REV_LINE_LINE;
		}
		if (isSamePoint(geometry1.getFirstPoint(), geometry2.getLastPoint(), dimension, tolerance)) {
			return CONN_FLAG_REV_LINE_REV_LINE;
		}
		return CONN_FLAG_LINE_NOT_CONNECTED;
	}

	/**
	 * Gets the point on line string geometry at a particular percentage of the geometry
	 * length.
	 * 
	 * <p>This method is useful for getting the percentage of a particular real world feature
	 * in relation to the overall length of the line.
	 * 
	 * @param geometry the input line string geometry
	 * @param percent a percentage of the LOD geometry length, between 0.0 and 1.0
	 * @return a point on line string geometry at the input percent
	 * @throws LODNetworkException 
	 */
	public static double [] getPointOnLineString(JGeometry geometry, double percent) throws LODNetworkException {
		PointIndex pi = getPointIndexOnLineString(geometry, percent);
		return getPointOrdinates(geometry, pi);
	}

	/**
	 * Gets the point on line string geometry at a particular percentage of the geometry
	 * length.
	 * 
	 * <p>This method is useful for getting the percentage of a particular real world feature
	 * in relation to the overall length of the line.
	 * 
	 * @param geometry the input line string geometry
	 * @param percent a percentage of the LOD geometry length, between 0.0 and 1.0
	 * @return an object containing array position of the point and the percentage upcoming to the
	 *         next point in ptr array
	 * @throws LODNetworkException 
	 */
	private static PointIndex getPointIndexOnLineString(JGeometry geometry, double percent) throws LODNetworkException {
		if (geometry == null) {
			return null;
		}
		if (!isLineStringGeometry(geometry)) {
			logger.error("Input geometry is not line string.", "JGeometryUtility", "clipGeometry");
			logger.debug("geom=" + geometry.toStringFull(), "JGeometryUtility", "clipGeometry");
			throw new LODNetworkException("Input geometry is not line string.");
		}

		if (percent < 0) {
			percent = 0;
		}
		if (percent > 1) {
			percent = 1;
		}

        double [] lengths = getLineStringGeomLengths(geometry);
        return getPointIndexOnLineString(lengths, percent);
    }

    /**
     * Gets all the lengths for a line string geometry.
     * 
     * <p>This method returns array of double values.  The position in the array
     * represents the line segment of the geometry and value is the distance between
     * two points in geometry.  If number of points in geometry is n, then length of
     * array will be n - 1.
     * 
     * @param geometry the input line string geometry
     * @return array of doubles marking the lengths of line segments in input geometry
     */
    private static double [] getLineStringGeomLengths(JGeometry geometry) {

        int dimension = geometry.getDimensions();
        double [] ordinates = geometry.getOrdinatesArray();

        int numPoints = geometry.getNumPoints();
        double [] lengths = new double[numPoints - 1];

        for (int i = 0; i < numPoints - 1; i++) {
            double [] point1 = new double[dimension];
            double [] point2 = new double[dimension];
            for (int dim =0; dim < dimension; dim++) {
                point1[dim] = ordinates[(i*dimension)+dim];
                point2[dim] = ordinates[((i+1)*dimension) + dim];
            }

            if (geometry.isGeodetic()) {
                lengths[i] = geodeticDistance(point1, point2);
            } else {
                lengths[i] = euclideanDistance(point1, point2);
            }
        }
        return lengths;
    }

    /**
     * Get the point index on line string geometry.
     * 
     * <p>This method takes a percentage directly, and <b>does not</b> check
     * to ensure percentage in range [0.0, 1.0].
     * 
     * @param lengths the lengths of each line segment of geometry
     * @param percent the input percent; it must be in the range between [0.0, 1.0]
     * @return the object that holds index at current point and the percent to next point
     */
    private static PointIndex getPointIndexOnLineString(double [] lengths, double percent) {
		// calculate point at [percent] of geometry from start
		if (percent == 0) {
			return new PointIndex(0, 0);
		}
		if (percent == 1) {
			return new PointIndex(lengths.length - 1, 1);
		}

		double percentOfLength = percent * sum(lengths);
		double currLength = percentOfLength;
		int index = 0;
		for (index = 0; index < lengths.length; index++) {
			if (currLength < lengths[index]) break;
			currLength -= lengths[index];
		}
		if (index == lengths.length) { // rounding left the whole length: the end point
			return new PointIndex(lengths.length - 1, 1);
		}

		double percentage = 0.0;
		if (currLength > 0 && index < lengths.length) {
			percentage = currLength / lengths[index];
		}

		return new PointIndex(index, percentage);
	}

	/**
	 * Sum up all doubles in input array.
	 * 
	 * @param darr input array of doubles
	 * @return sum of all values in array
	 */
	private static double sum(double [] darr) {
		double total = 0.0;
		for (int i = 0; i < darr.length; i++) {
			total += darr[i];
		}
		return total;
	}

	/** 
	 * Compute cartesian distance between two points in Euclidean space.
	 * 
	 * @param x each row represents a coordinate
	 * @param y each row represents a coordinate
	 * @return cartesian distance between the two points
	 */
	private static double euclideanDistance(double [] x, double [] y) {
		double dist = 0.0;   
		for (int i=0; i<x.length; i++) {
			dist += (y[i]-x[i])*(y[i]-x[i]);
		}
		return Math.sqrt(dist);
	}

	/**
	 * Computes the straighline distance in meters between two coordinates
	 * using the WGS 84 ellipsoid model. 
	 *   
	 * @param x1 ordinate of first coordinate in decimal degrees
	 * @param y1 ordinate of first coordinate in decimal degrees
	 * @param x2 ordinate of second coordinate in decimal degrees
	 * @param y2 ordinate of second coordinate in decimal degrees
	 * @return ellipsoidal distance in meters
	 */
	public static double geodeticDistance(double x1, double y1, double x2, double y2) {
		return MyCompJGeom.ellipsoidalDistance(x1 * TORAD, y1 * TORAD, x2 * TORAD, y2 * TORAD, 
				WGS84_SMAX, WGS84_IFLAT);                                                             
	}


	/**
	 * Computes the straighline distance in meters between two coordinates
	 * using the WGS 84 ellipsoid model. 
	 *   
	 * @param p1 first coordinate in decimal degrees
	 * @param p2 second coordinate in decimal degrees
	 * @return ellipsoidal distance in meters
	 */
	public static double geodeticDistance(double [] p1, double [] p2) {
		return MyCompJGeom.ellipsoidalDistance(p1[0] * TORAD, p1[1] * TORAD, p2[0] * TORAD, p2[1] * TORAD, 
				WGS84_SMAX, WGS84_IFLAT);                                                             
	}

	/**
	 * Gets the point ordinates at a given point location along a line in a geometry.
	 * 
	 * @param geometry the line string geometry
	 * @param ptr location holding the point index and percentage to next point
	 * @return array of doubles for the point location
	 */
	private static double [] getPointOrdinates(JGeometry geometry, PointIndex ptr) {
		int dim = geometry.getDimensions();
		double [] ordinates = geometry.getOrdinatesArray();
		int i = ptr.index;
		double p = ptr.percentage;
		double [] coords = new double[dim];
		double [] ptCurr = new double[dim];
		double [] ptNext = new double[dim];
		int pos = i * dim;
		for (int j = 0; j < dim; j++) {
			ptCurr[j] = ordinates[pos+j];
		}
		pos = pos + dim;
		for (int j = 0; j < dim; j++) {
			ptNext[j] = ordinates[pos+j];
		}
		for (int k = 0; k < dim; k++) {
			coords[k] = ptCurr[k] + (ptNext[k] - ptCurr[k]) * p;
		}
		return coords;
	}

	/**
	 * Private class containing point index and percentage to next point
	 * in point array.
	 */
	private static class PointIndex {
		private int index;
		private double percentage;

		PointIndex(int index, double percentage) {
			this.index = index;
			this.percentage = percentage;
		}
	}

	/**
	 * Checks whether geometry is of type line string.
	 * 
	 * @param gd JGeometry object to check
	 * @return true if geometry is of type <code>JGeometry.GTYPE_CURVE</code> without circular arcs; false otherwise
	 */
	public static boolean isLineStringGeometry(JGeometry gd) {
		if (gd == null) {
			return false;
		}
		if (gd.getType() == JGeometry.GTYPE_CURVE) {
			if (gd.hasCircularArcs()) {
				return false;
			}
    	    return true;
    	}
    	return false;
    }

	/**
	 * Reverse the direction of a line string geometry.
	 * 
	 * @param gd line string geometry, must be of type <code>JGeometry.GTYPE_CURVE</code>
	 * @return input geometry with ordered points reversed
	 */
	public static JGeometry reverseStringDirection(JGeometry gd) {
		double [] ordinates = gd.getOrdinatesArray();
		int length = ordinates.length;
		double [] newOrdinates = new double[length];
		int dim = gd.getDimensions();

		for (int i = 0; i < length / dim; i++) {
			for (int d = 0; d < dim; d++) {
				newOrdinates[i*dim+d] = ordinates[length - (i+1)*dim+d];
			}	
		}		
		return JGeometry.createLinearLineString(newOrdinates, dim, gd.getSRID());
	}

    /**
     * Deteremine if two points have the same coordinates to a given precision.
     * 
     * @param p1 point represented as array of doubles
     * @param p2 point represented as array of doubles
     * @param dim dimension of point, assumed to have same dimensions
     * @param tolerance tolerance 
     * @return true if the two points hold coordinates that are within the 
     *         tolerance value given.
     */
    public static boolean isSamePoint(double [] p1, double [] p2, int dim, double tolerance) {
        for (int i = 0; i < dim; i++) {
            if (Math.abs(p1[i] - p2[i]) > tolerance) {
                return false;
            }
        }
        return true;
    }

    /** 
     * This routine always tries to connect two points as a geometry of type
     * point line string.
     * 
     * @param points array of point geometries
     * @return geometry of line string type containing all points in input array
     */
    public static JGeometry connectPoints(JGeometry [] points) {
        if (points.length < 1) {
            return null;
        }
        if (points.length == 1) {
            return points[0];
        }
        int dim = points[0].getDimensions();
        int srid = points[0].getSRID();
        double [] newOrdinates = new double[dim * points.length];
        for (int i = 0; i < points.length; i++) {
            double [] ordinates = points[i].getPoint();
            for (int j = 0; j < dim; j++) {
                newOrdinates[i*dim+j] = ordinates[j];
            }
        }
        return JGeometry.createLinearLineString(newOrdinates, dim, srid);
    }

    /** Connect point to line string
     * 
     * @param point geometry
     * @param line string geometry
     * @return geometry; will return null if input geometries are both null
     */
    public static JGeometry connectPointLine(JGeometry point, JGeometry line) {
        return connectPointLine(point, line, true);
    }

    /** Connect line string to point
     * 
     * @param line geometry
     * @param point geometry
     * @return geometry; will return null if input geometries are both null
     */
    public static JGeometry connectLinePoint(JGeometry line, JGeometry point) {
        return connectPointLine(point, line, false);
    }

    /** 
     * Connect point geometry to line string geometry
     * 
     * @param p1 point geometry
     * @param l1 line geometry
     * @param isP1Before true if point comes before line
     * @return geometry; will return null if input geometries are both null
     */
    public static JGeometry connectPointLine(JGeometry p1, JGeometry l1, boolean isP1Before) {
        if (p1 == null) {
            return l1;
        }
        if (l1 == null) {
            return p1;
        }
        int dim = p1.getDimensions();
        int srid = p1.getSRID();
        double [] point = p1.getPoint();
        double [] line = l1.getOrdinatesArray();
        double [] newOrdinates = new double[dim + line.length];
        if (isP1Before) {
            System.arraycopy(point, 0, newOrdinates, 0, dim);
            System.arraycopy(line, 0, newOrdinates, dim, line.length);
        } else {
            System.arraycopy(line, 0, newOrdinates, 0, line.length);
            System.arraycopy(point, 0, newOrdinates, line.length, dim);
        }
        return JGeometry.createLinearLineString(newOrdinates, dim, srid);
    }

    /**
     * Compute path geometry based on links and start point.
     * 
     * @param linkIds array of link ids
     * @param geometryMap map containing geometries for links
     * @param startPoint geometry of start point
     * @param tolerance distance tolerance
     * @return path geometry object
     * @throws LODNetworkException 
     */
    public static JGeometry computePathGeometryFromLinks(long[] linkIds,  
    		Map<Long, JGeometry> geometryMap, JGeometry startPoint, double tolerance) 
	        throws LODNetworkException {
        if (linkIds == null || linkIds.length == 0) {
            return startPoint;
        }
        JGeometry lineStringGeom = null;
        double [] startPointOrdinates = null;
        int dim = 0;
        if (startPoint != null) {
            startPointOrdinates = startPoint.getPoint();
            dim = startPoint.getDimensions();
        } else {
            JGeometry line0 = geometryMap.get(linkIds[0]);
            startPointOrdinates = line0.getFirstPoint();
            dim = line0.getDimensions();
        }
        for (int i = 0; i < linkIds.length; i++) {
            JGeometry linkGeom = geometryMap.get(linkIds[i]);
            if (linkGeom == null) {
                logger.warn("No geometry info for link " + linkIds[i]);
            } else {
                if (isLineStringGeometryFlipped(linkGeom, startPointOrdinates, dim, tolerance)) {
                    linkGeom = reverseStringDirection(linkGeom);
                    geometryMap.put(linkIds[i], linkGeom);
                }
                lineStringGeom = concatenateGeometry(lineStringGeom, linkGeom, tolerance);
                startPointOrdinates = lineStringGeom.getLastPoint();
            }
        }
        return lineStringGeom;
    }

    /** 
     * Compute path geometry from node geometries, connecting the node points
     * in the order of the node ids.
     * 
     * @param nodeIds array of node ids
     * @param nodeGeoms map containing geometries for nodes
     * @return path geometry object
     */
    public static JGeometry computePathGeometryFromNodes(long[] nodeIds, Map<Long, JGeometry> nodeGeoms) {
        JGeometry roadGeom = null;
        if (nodeIds.length == 1) {
            return nodeGeoms.get(nodeIds[0]);
        } else if (nodeIds.length > 1) {
            JGeometry startNode = nodeGeoms.get(nodeIds[0]);
            int dim = startNode.getDimensions();
            int srid = startNode.getSRID();
            double [] newOrdinates = new double[nodeIds.length * dim];
            for (int i = 0; i < nodeIds.length; i++) {
                JGeometry currNodeGeom = nodeGeoms.get(nodeIds[i]);
                double [] currOrd = currNodeGeom.getPoint();
                for (int j = 0; j < dim; j++) {
                    newOrdinates[i*dim + j] = currOrd[j];
                }
            }
            roadGeom = JGeometry.createLinearLineString(newOrdinates, dim, srid);
        }
        return roadGeom;
    }
	
    /**
	 * Gets reverse flag of geometry in relation to input start point.
	 * 
	 * @param linkGeom line string geometry
	 * @param startPointOrdinates ordinates of the start point
	 * @param dim number of dimensions to compare
	 * @param tolerance tolerance for assessing whether two coordinate ordinates are same value
	 * @return true if geometry ends at the start point / reverse direction, false if geometry starts at it
	 *         or either input is null
	 * @throws LODNetworkException if the end nodes of geometry are not equal to start node geometry within tolerance 
	 */
	public static boolean isLineStringGeometryFlipped(JGeometry linkGeom,
			    double [] startPointOrdinates, int dim, double tolerance) throws LODNetworkException {
		if (startPointOrdinates == null || linkGeom == null) {
			return false;
		}
		double [] pt1 = linkGeom.getFirstPoint();
        double [] pt2 = linkGeom.getLastPoint();
        double newTolerance = Math.abs(tolerance);
        if (isSamePoint(startPointOrdinates, pt1, dim, newTolerance)) {
            return false;
        } else if (isSamePoint(startPointOrdinates, pt2, dim, newTolerance)) {
            return true;
        } else {
            logger.error("The line string does not start or end at the specified start node geometry");
            logger.debug("line geometry - " + linkGeom.toStringFull() + 
                    ", start point - " + toString(startPointOrdinates));
            throw new LODNetworkException("The line string does not start or end at the specified start point geometry");
        }
	}

	/**
	 * Gets the ids of the rows whose geometry interacts with the input geometry gd.
	 * 
	 * @param gd JGeometry object to check
	 * @return array of the ids found
	 * @throws Exception 
	 */
	public static long[] getCoveredIds(JGeometry gd, DbDataSource ds, String tableName, String idColumn, 
			String geomColumn) throws Exception {
		DbConnection conn = null;
		// check whether link interacts with the geometry
		try {
			conn = ds.getConnection();
			Connection con = conn.getUnwrappedConnection();
			tableName = Util.enquoteTableName(con, tableName);
			String idCol = Util.enquoteColumnName(con, idColumn);
			geomColumn = Util.enquoteColumnName(con, geomColumn);
		    String sql = "select " + idCol + 
								" from " + tableName + " where sdo_relate(" + geomColumn + 
								", ?, 'mask=anyinteract') = 'TRUE' ";
			logger.debug(sql);
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setObject(1, JGeometry.storeJS(gd, con));
			ResultSet rs = ps.executeQuery();
			LongArrayList linkIds = new LongArrayList();
			while (rs.next()) {
				linkIds.add(rs.getLong(1));
			}
			rs.close();
			ps.close();
			return linkIds.toArray();
		} finally {
			if (!ds.isConnectionCached()) {
				try {
					if (conn != null) {
						conn.close();
					}
				} catch (Exception ignored) {
				}
			}
		} 
	}

	/**
	 * 
	 * Construct the convex hull and return as a geometry object
	 * 
	 * @param gd geometry to determine the convex hull of
	 * @param tolerance distance tolerance
	 * @param nodesOnBoundary {@code true} if input points found on the output concave hull boundary
	 * @param ds data source object needed to make database calls
	 * @return JGeometry object representing the convex hull value
     * @throws LODNetworkException if unable to compute convex hull
	 */
	public static JGeometry convexHull(JGeometry gd, double tolerance, boolean nodesOnBoundary, 
		DbDataSource ds) throws LODNetworkException {
		// set convex hull flag to true to use db routine for convex hull
		DbConnection dbConn = null;
		try {
			dbConn = ds.getConnection();
			return concaveHullDb(gd, tolerance, nodesOnBoundary, true, dbConn.getUnwrappedConnection());
		} catch (DataSourceException e) {
			throw new LODNetworkException(e);
		} finally {
			if (!ds.isConnectionCached()) {
				try {
					if (dbConn != null) {
						dbConn.close();
					}
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * 
	 * Compute concave hull based on point geometries.
	 * 
	 * @param pointArray array of points, each entry holding the ordinates of one point
	 * @param refPoint the reference point used to group the points by angle when sampling
	 * @param dim the number of dimensions of the points
	 * @param srid the SRID of the points
	 * @param tolerance distance tolerance
	 * @param ds data source object needed to make database calls
	 * @return JGeometry object representing the concave hull value
     * @throws LODNetworkException if unable to compute concave hull
	 */
	public static JGeometry concaveHull(double [][] pointArray, double [] refPoint, int dim, int srid,
			double tolerance, DbDataSource ds) throws LODNetworkException {
		return concaveHull(pointArray, refPoint, dim, srid, false, tolerance, ds);
	}

	/*
	 * Sample covered nodes using an angular group factor of 3.
	 */
	public static double [][] sampleCoveredNodes(double [][] ptArray, double [] refPoint, int maxNodes) throws LODNetworkException {
		return sampleCoveredNodes(ptArray, refPoint, maxNodes, 3);
	}

	/*
	 * Sample covered nodes, grouped by their angle around the reference point.
	 * Sampling only happens when there are at least maxNodes points (maxNodes
	 * is kept between 1000 and 100000); k is the angular group factor.
	 */
	public static double [][] sampleCoveredNodes(double [][] ptArray, double [] refPoint, int maxNodes, int k) throws LODNetworkException {
		if (maxNodes < 1000) {
			maxNodes = 1000;
		} else if (maxNodes > 100000) {
			maxNodes = 100000;
		}
		if (k < 1) {
			k = 1;
		}
		if (ptArray == null || ptArray.length < maxNodes) {
			return ptArray;
		}
		double [][] sampledPoints = null;
		try {
			long start = System.currentTimeMillis();
			int ngroups = maxNodes / (360 * k);
			if (ngroups == 0) {
				ngroups = 1;
			}
			sampledPoints = BoundaryPoint.highAccuracySamplingCoverNodes(ptArray, refPoint, ngroups, k);
			long end = System.currentTimeMillis();
			logger.debug("Time to sampleCoveredNodes: " + (end - start) + "ms");
		} catch (Exception ex) {
			throw new LODNetworkException(ex);
		}
		return sampledPoints;
	}

	/*
	 * Sample "some" covered nodes from the given set using a
	 * parameter as the divider for number of groups to sample.
	 */
	public static int [] sampleCoveredNodeIndexes(double [][] ptArray, double [] refPoint, int numTasks) throws LODNetworkException {
		int k = numTasks /360;
		if (k > 3) {
			k = 3;
		} else if (k < 1) {
			k = 1;
		}
		return sampleCoveredNodeIndexes(ptArray, refPoint, numTasks, k);
	}

	/*
	 * Sample "some" covered nodes from the given set using a
	 * parameter as the divider for number of groups to sample.
	 */
	public static int [] sampleCoveredNodeIndexes(double [][] ptArray, double [] refPoint, 
			int numTasks, double k) throws LODNetworkException {
		if (numTasks > 100000) {
			numTasks = 100000;
		}
		if (ptArray == null || ptArray.length < numTasks) {
			int [] indexes = new int [ptArray == null ? 0 : ptArray.length];
			for (int i = 0; i < indexes.length; i++) {
				indexes[i] = i;
			}
			return indexes;
		}
		int [] samplePointIndexes = null;
		try {
			long start = System.currentTimeMillis();
			int ngroups = numTasks / (int) (360 * k);
			if (ngroups == 0) {
				ngroups = 1;
			}

			samplePointIndexes = BoundaryPoint.highAccuracySamplingCoverNodeIndexes(ptArray, refPoint, ngroups, k);
			long end = System.currentTimeMillis();
			logger.debug("Time to sampleCoveredNodeIndexes: " + (end - start) + "ms");
		} catch (Exception ex) {
			throw new LODNetworkException(ex);
		}
		return samplePointIndexes;
	}

	/**
	 * 
	 * Construct the concave hull and return as a geometry object
	 * 
	 * @param pointArray array of points, each entry holding the ordinates of one point
	 * @param refPoint the reference point used to group the points by angle when sampling
	 * @param dim the number of dimensions of the points
	 * @param srid the SRID of the points
	 * @param nodesOnBoundary {@code true} to start sampling at 20000 nodes instead of 100000
	 * @param tolerance distance tolerance
	 * @param ds data source to make database connections
	 * @return JGeometry object representing the concave hull value
     * @throws LODNetworkException if unable to compute concave hull
	 */
	public static JGeometry concaveHull(double [][] pointArray, double [] refPoint, int dim, int srid,
			boolean nodesOnBoundary, double tolerance, DbDataSource ds) throws LODNetworkException {
		int maxItems = 100000;
		if (nodesOnBoundary) {
			maxItems = 20000;
		}
		return concaveHull(pointArray, refPoint, dim, srid, tolerance, ds, maxItems);
	}

	private static JGeometry concaveHull(double [][] pointArray, double [] refPoint, int dim, int srid,
			double tolerance, DbDataSource ds, int maxItems) throws LODNetworkException {
		boolean nodesOnBoundary = false, isConvex = false;
		DbConnection conn = null;
		boolean cached = false;
		try {
			if (pointArray.length < 3) {
				throw new LODNetworkException("Invalid number of nodes.");
			}

			double [][] sampledPoints = sampleCoveredNodes(pointArray, refPoint, maxItems);

			JGeometry gd = JGeometry.createMultiPoint(sampledPoints, dim, srid);

			conn = ds.getConnection();
			cached = ds.isConnectionCached();
			return concaveHullDb(gd, tolerance, nodesOnBoundary, isConvex, conn.getUnwrappedConnection());
		} catch (DataSourceException e) {
			throw new LODNetworkException(e);
		} finally {
			if (!cached)  {
				try {
					if (conn != null) {
						conn.close();
					}
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * 
	 * Construct the concave hull and return as a geometry object
	 * 
	 * @param gd geometry to determine the concave hull of
	 * @param tolerance distance tolerance
	 * @param nodesOnBoundary {@code true} if input points found on the output concave hull boundary
	 * @param ds data source to make database connections
	 * @return JGeometry object representing the concave hull value
     * @throws LODNetworkException if unable to compute concave hull
	 */
	public static JGeometry concaveHull(JGeometry gd, double tolerance, boolean nodesOnBoundary,
			DbDataSource ds) throws LODNetworkException {
		long start = System.currentTimeMillis();
		boolean isConvex = false;
		DbConnection dbConn = null;
		JGeometry cghull;
		try {
			dbConn = ds.getConnection();
			cghull = concaveHullDb(gd, tolerance, nodesOnBoundary, isConvex, dbConn.getUnwrappedConnection());
		} catch (DataSourceException e) {
			throw new LODNetworkException(e);
		} finally {
			if (!ds.isConnectionCached()) {
				try {
					if (dbConn != null) {
						dbConn.close();
					}
				} catch (Exception ignored) {
				}
			}
		}
		long end = System.currentTimeMillis();
		logger.debug("ConcaveHull takes " + (end-start) + "ms.");
		return cghull;
	}

	/**
	 * 
	 * Construct the convex hull and return as a geometry object
	 * 
	 * @param gd geometry to determine the convex hull of
	 * @param tolerance distance tolerance
	 * @param nodesOnBoundary {@code true} if input points found on the output concave hull boundary
	 * @param isConvex {@code true} if a convex hull is to be computed
	 * @param dbConn database connection
	 * @return JGeometry object representing the concave hull value
     * @throws LODNetworkException if unable to compute concave hull
	 */
	public static JGeometry concaveHullDb(JGeometry gd, double tolerance, boolean nodesOnBoundary,
		boolean isConvex, Connection dbConn)
	        throws LODNetworkException {

		double [] ordinates = gd.getOrdinatesArray();
		if (ordinates == null) {
			return null;
		}
		logger.debug("Ordinates length is " + ordinates.length);
		if (ordinates.length >= 524288) {
			throw new LODNetworkException("Too many points in the input geometry. Ordinates array length " 
					+ ordinates.length + " >= maximum allowed array length 524288.", 1);
		}
		
		CallableStatement cs = null;
		String sql;
		try {
			if (isConvex) {
				sql = "{? = call sdo_geom.sdo_convexhull(?, ?)}";
			} else if (nodesOnBoundary) {
				sql = "{? = call sdo_geom.sdo_concavehull_boundary(?, ?)}";
			} else {
				sql = "{? = call sdo_geom.sdo_concavehull(?, ?)}";
			}
			logger.debug(sql);
			// level 0 is the finest logging level
			if (logger.getLevel() == 0) {
				logger.finest(gd.toStringFull()); // print geometry object
			}
			logger.debug("tolerance=" + tolerance + ", nodesOnBoundary=" + nodesOnBoundary +
					", isConvex=" + isConvex);
			cs = dbConn.prepareCall(sql);
			cs.registerOutParameter(1, Types.STRUCT, "MDSYS.SDO_GEOMETRY");
			cs.setObject(2, JGeometry.storeJS(gd, dbConn));
			cs.setDouble(3, tolerance);
			cs.execute();
	
			return JGeometry.loadJS(JDBCUtil.getOracleSTRUCT(cs.getObject(1)));
		} catch (Exception e) {
			logger.error(e);
			throw new LODNetworkException(e);
		} finally {
			if (cs != null) {
				try {
					cs.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	public static JGeometry concaveHullJava(JGeometry gd, double tolerance, boolean isConvex, Connection dbConn)
	        throws LODNetworkException {

		double [] ordinates = gd.getOrdinatesArray();
		if (ordinates == null) {
			return null;
		}
		logger.debug("Ordinates length is " + ordinates.length);
	
		try {
			if (isConvex) {
				return gd.concaveHullDig(0);
			} else {
				return gd.concaveHullDig(3);
			}
		} catch (Exception e) {
			logger.error(e);
			throw new LODNetworkException(e);
		} 
	}
	
	private static String toString(double [] pt) {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		if (pt.length > 0) {
			sb.append(pt[0]);
		}
		for (int i = 1; i < pt.length; i++) {
			sb.append(",").append(pt[i]);
		}
		sb.append("]");
		return sb.toString();
	}

	/*
	 * Convenience class for boundary sampling algorithm 
	 */
	private static class BoundaryPoint {
		private int index = -1;
		private double [] pt = new double[] { 0.0, 0.0 };
		private double angle = 0.0;
		private double distance = 0.0;

		private int getIndex() {
			return this.index;
		}

		private double [] getPt() {
			return pt;
		}

		private void setPt(double [] p) {
			this.pt = p;
		}

		private double getAngle() {
			return angle;
		}

		private void setAngle(double d) {
			this.angle = d;
		}

		@Override
		public String toString() {
			return "BoundaryPoint [pt=" + Arrays.toString(pt) + ", angle=" + angle + ", distance=" + distance + "]";
		}

		private double getDistance() {
			return distance;
		}

		private void setDistance(double distance) {
			this.distance = distance;
		}

		private int getAngleAsGroups(double ngroups) {
			return (int) (ngroups * angle);
		}

		private int getAngleAsThreeGroups() {
			return getAngleAsGroups(3.0);
		}

		private BoundaryPoint(double [] pt, int index) throws LODNetworkException {
			if (pt == null || pt.length != 2) {
				throw new LODNetworkException("BoundaryPoint constructon faild. Invalid input.");
			}
			this.pt = pt;
			this.index = index;
		}

		private double getOrd(int i) {
			return pt[i]; 
		}

		private void compute(BoundaryPoint pref) {
			// compute angle
			angle = Math.atan2(getOrd(1) - pref.getOrd(1), getOrd(0) - pref.getOrd(0)); // in radians
			angle = angle >= 0 ? angle : 2*Math.PI + angle; // convert to values from 0 to 2PI
			angle = angle * 180.0 / Math.PI; // convert to degrees from 0 to 360
			// compute distance
			distance = Math.sqrt(Math.pow(getOrd(0) - pref.getOrd(0), 2) + 
					Math.pow(getOrd(1) - pref.getOrd(1), 2));
		}

		static Comparator<BoundaryPoint> distanceComparator = (o1, o2) -> {
			double d1 = o1.getDistance();
			double d2 = o2.getDistance();
			if (d1 > d2) {
				return 1;
			} else if (d1 < d2) {
				return -1;
			}
			return 0;
		};

		static Comparator<BoundaryPoint> angleComparator = (o1, o2) -> {
			double d1 = o1.getAngle();
			double d2 = o2.getAngle();
			if (d1 > d2) {
				return 1;
			} else if (d1 < d2) {
				return -1;
			}
			return 0;
		};

		/*
		 * Sample covered node indexes
		 */
		private static int [] highAccuracySamplingCoverNodeIndexes(
				double [][] ptArray, double [] refPoint, int ngroups, double k) throws LODNetworkException {
			List<BoundaryPoint> clist = new ArrayList<BoundaryPoint>();
			BoundaryPoint cref = new BoundaryPoint(refPoint, -1);
			for (int i = 0; i < ptArray.length; i++) {
				BoundaryPoint current = new BoundaryPoint(ptArray[i], i);
				clist.add(current);
			}
			clist.forEach(bp -> { bp.compute(cref); });

			// compute angles and collect partitions
			Map<Integer, List<BoundaryPoint>> partitions =
					clist.stream().collect(Collectors.groupingBy(bp ->  bp.getAngleAsGroups(k)));

			Set<BoundaryPoint> sampledPts = new HashSet<BoundaryPoint>(); 
			for (Map.Entry<Integer, List<BoundaryPoint>> entry : partitions.entrySet()) {
				List<BoundaryPoint> group = entry.getValue();
				List<BoundaryPoint> curPartition = new ArrayList<BoundaryPoint>();
				group.stream().sorted(distanceComparator).forEach(x -> {curPartition.add(x);});
				int groupSize = group.size();
				int n = groupSize / ngroups;
				if (n == 0) {
					n = 1;
				}
				for (int i = groupSize - 1; i >= 0; i -= n) {
					BoundaryPoint bp = curPartition.get(i);
					sampledPts.add(bp);
				}
				if (ngroups > 1) {
					for (int i = 0; i < groupSize; i += Math.max(1,  (groupSize - i + 1 ) / 2)) {
						BoundaryPoint bp = curPartition.get(i);
						sampledPts.add(bp);
					}
				}
			}
			int [] cnodeIndexes = new int [sampledPts.size()];
			int i = 0;
			for (Iterator<BoundaryPoint> it = sampledPts.iterator(); it.hasNext();) {
				BoundaryPoint bp = it.next();
				cnodeIndexes[i++] = bp.getIndex(); 
				it.remove();
			}
			return cnodeIndexes;
		}

		/**
		 * Sample the boundary points of a point set
		 * 
		 * @param ptArray array of points
		 * @param refPoint the reference point used to group the points by angle
		 * @param ngroups number of samples per angular group
		 * @param k the angular group factor
		 * @return copies of the ordinates of the sampled points
		 * @throws LODNetworkException
		 */
		private static double [][] highAccuracySamplingCoverNodes(
				double [][] ptArray, double [] refPoint, int ngroups, double k) throws LODNetworkException {
			int [] indices = highAccuracySamplingCoverNodeIndexes(ptArray, refPoint, ngroups, k);
			double [][] cnodes = new double[indices.length][];
			for (int i = 0; i < indices.length; i++) {
				cnodes[i] = ptArray[indices[i]].clone();
			}
			return cnodes;
		}

		private static double [][] adaptiveSamplingCoveredNodes(
				double [][] ptArray, double [] refPoint) throws LODNetworkException {
			List<BoundaryPoint> clist = new ArrayList<BoundaryPoint>();
			BoundaryPoint cref = new BoundaryPoint(refPoint, -1);
			for (int i = 0; i < ptArray.length; i++) {
				BoundaryPoint current = new BoundaryPoint(ptArray[i], i);
				clist.add(current);
			}
			clist.forEach(bp -> { bp.compute(cref); });

			// compute angles and collect partitions
			Map<Integer, List<BoundaryPoint>> partitions =
					clist.stream().collect(Collectors.groupingBy(BoundaryPoint::getAngleAsThreeGroups));

			Comparator<BoundaryPoint> distanceComparator = (o1, o2) -> Double.compare(o1.getDistance(), o2.getDistance());
			List<BoundaryPoint> sampledPts = new ArrayList<BoundaryPoint>(); 
			for (Map.Entry<Integer, List<BoundaryPoint>> entry : partitions.entrySet()) {
				List<BoundaryPoint> group = entry.getValue();
				List<BoundaryPoint> curPartition = new ArrayList<BoundaryPoint>();
				group.stream().sorted(distanceComparator).forEach(x -> {curPartition.add(x);});
				int groupSize = curPartition.size();
				for (int i = 0; i < groupSize; i += Math.max(1,  (groupSize - i +  1) / 3)) {
					BoundaryPoint bp = curPartition.get(i);
					sampledPts.add(bp);
				}
			}
			double [][] cnodes = new double[sampledPts.size()][];
			int i = 0;
			for (BoundaryPoint bp : sampledPts) {
				cnodes[i++] = bp.getPt().clone();
			}		
			return cnodes;
		}
	}

	private static class MyCompJGeom extends CompJGeom {
		static double ellipsoidalDistance(double x1, double y1, double x2, double y2,
		        double smax, double iflat) {
			return CompJGeom.jMdspheedis(x1, y1, x2, y2, smax, iflat);
		}
	}

	private static double [] concatenateTwoDoubleArrays(double [] ordAry1, double [] ordAry2) {
	    int length1 = ordAry1.length;
	    int length2 = ordAry2.length;
	    double [] newOrdAry = new double[length1 + length2];
	    System.arraycopy(ordAry1, 0, newOrdAry, 0, length1);
	    System.arraycopy(ordAry2, 0, newOrdAry, length1, length2);
	    return newOrdAry;
	}
	private static JGeometry concatenateTwoLinestrings(JGeometry line1, JGeometry line2) {
		if (line1 == null && line2 == null)
			return null;
		if (line1 == null) 
			return line2;
		if (line2 == null) 
			return line1;
		
		if (line1.getType() == JGeometry.GTYPE_CURVE && line2.getType() == JGeometry.GTYPE_CURVE)	{
			double [] ordAry1 = line1.getOrdinatesArray();
			double [] ordAry2 = line2.getOrdinatesArray();			
			double [] newOrdAry = concatenateTwoDoubleArrays(ordAry1, ordAry2);
			return JGeometry.createLinearLineString(newOrdAry, line1.getDimensions(), line1.getSRID());			 
		}
		else
			return null;
	}
	
	private static double getMaxDegreeDifference(double [] mbr) {
		if (mbr == null || mbr.length != 4)
			return 0;
		double xDiff = Math.abs(mbr[0] - mbr[2]);
		double yDiff = Math.abs(mbr[1] - mbr[3]);		
		if (yDiff > xDiff) 
			xDiff = yDiff;
		return xDiff;		
	}
	
	private static JGeometry simplifyLinestring(JGeometry line, double d, double tolerance) {
		if (line == null || line.getType() != JGeometry.GTYPE_CURVE) {
			logger.warn("simplifyLinestring input jgeometry is null or not GTYPE_CURVE.");
			return line;
		}
		
		int dim = line.getDimensions();
		int srid = line.getSRID();

		JGeometry result = null;
		try {
			double originUnitInDegree = 0.005; // rough estimation
			
			int nVertices = line.getNumPoints();
			double [] mbr = line.getMBR(); // minx, miny, maxx, maxy
			for (int i=0; i<mbr.length; i++) {
				logger.debug("mbr[" + i + "] = " + mbr[i]);
			}
			
			double maxDiffDegree = getMaxDegreeDifference(mbr);
			int k = (int) (maxDiffDegree/d);
			k = k<=0? 1:k;	
			
			int npv = nVertices/k; // # points per piece
			
			logger.debug("number of vertices = " + nVertices);
			logger.debug("max diff degree = " + maxDiffDegree);
			logger.debug("input d  = " + d);
			logger.debug("k = " + k);
			logger.debug("number of vertices per piece  = " + npv);
			
			if (npv <= 2) {
				logger.info("pathSimplify: too few vertices, no simplification needed");
				return line;	
			}
			
			double [] oAry = line.getOrdinatesArray();	
			int pIdx = 0;
			double [] nAry;
			// first k-1 segments
			double max_dP = 0;
			int max_iP = 0;
			int max_npP = 0;
			for (pIdx=0; pIdx<k-1; pIdx++) { 
				nAry = new double[npv*2]; // 2-d
				int nAryIdx = 0;
				for (int vidx=0; vidx<npv; vidx++) {
					int idx = pIdx*npv + vidx;
					nAry[nAryIdx] = oAry[idx*2];
					nAry[nAryIdx+1] = oAry[idx*2+1];
					nAryIdx += 2;
				}
				JGeometry sub_line = JGeometry.createLinearLineString(nAry, dim, srid);
				result = concatenateTwoLinestrings(result, sub_line.simplify(tolerance));
			}

			// the last segment
			int npTail = nVertices - pIdx*npv;
			nAry = new double[npTail*2]; // 2-d
			int nAryIdx = 0;
			for (int vidx=pIdx*npv; vidx<nVertices; vidx++) {
				int idx = vidx;
				nAry[nAryIdx] = oAry[idx*2];
				nAry[nAryIdx+1] = oAry[idx*2+1];
				nAryIdx += 2;
			}
			JGeometry sub_line = JGeometry.createLinearLineString(nAry, dim, srid);
			result = concatenateTwoLinestrings(result, sub_line.simplify(tolerance));
		}
		catch (Exception e) {
			e.printStackTrace();
			result = line;   // left as it is, like a line too short to simplify
		}
		return result;
	}	
	private static JGeometry simplifyPoygon(JGeometry polygon, double d, double tolerance) {
		if (polygon == null || polygon.getType() != JGeometry.GTYPE_POLYGON) {
			logger.warn("simplifyPoygon input jgeometry is null or not GTYPE_POLYGON");
			return polygon;
		}
		
		int dim = polygon.getDimensions();
		int srid = polygon.getSRID();
		Object [] oAry = polygon.getOrdinatesOfElements();

		if (oAry == null || oAry.length == 0) {
			logger.warn("getOrdinatesOfElements null or empty");
			return polygon;
		}
		List<JGeometry> lines = new ArrayList<JGeometry>();
		for (Object o : oAry) { 
			JGeometry line = JGeometry.createLinearLineString((double[]) o, dim, srid);
			JGeometry rline = simplifyLinestring(line, d, tolerance);
			lines.add(rline);
		}
		
		for (int i=0; i<oAry.length; i++) {
			// replace the oAry(i)
			oAry[i] = lines.get(i).getOrdinatesArray();
		}
	
		JGeometry result = JGeometry.createLinearPolygon(oAry, dim, srid);				

		return result;
	}
	
	/**
	 * 
	 * Simplify the input linestring/polygon geometry piecewise, splitting lines by the
	 * given division size (d) and simplifying each piece with the given tolerance level (tolerance)
	 * 
	 * @param oGeom geometry to simplify
	 * @param d the division size in degrees used to split lines into pieces
	 * @param tolerance distance tolerance for simplify method
	 * @return JGeometry object representing the simplied geometry 
	 */
	public static JGeometry simplify(JGeometry oGeom, double d, double tolerance) {
		
		if (oGeom == null) {
			logger.warn("simplify input null geometry");
			return null;
		}
		int type = oGeom.getType();
		if (type != JGeometry.GTYPE_CURVE && type != JGeometry.GTYPE_POLYGON) {
			logger.warn("Only support linestring and polygon type");
			return oGeom;
		}

		JGeometry oMergedResult = null;
		
		if (type == JGeometry.GTYPE_CURVE) { 
			oMergedResult = simplifyLinestring(oGeom, d, tolerance);
		}
		else if (type == JGeometry.GTYPE_POLYGON) {
			oMergedResult = simplifyPoygon(oGeom, d, tolerance);
		}
		return oMergedResult;
	}

	public static JGeometry reverseGeometry(JGeometry oGeom) {
		double [] ocoords = oGeom.getOrdinatesArray();
		int nCoordCnt = ocoords.length;
		int nHalfCnt = nCoordCnt>>1;
		for (int i=0; i<nHalfCnt; i+=2) {
			// swap head & tail
			double temp = ocoords[i];
			ocoords[i] = ocoords[nCoordCnt-2-i];
			ocoords[nCoordCnt-2-i] = temp;

			temp = ocoords[i+1];						
			ocoords[i+1] = ocoords[nCoordCnt-1-i];
			ocoords[nCoordCnt-1-i] = temp;
		}									
		JGeometry newjgeom = JGeometry.createLinearLineString(ocoords, oGeom.getDimensions(), oGeom.getSRID());	
		return newjgeom;
	}
	
	/**
	 * Encode two-dimensional point into long value.
	 * 
	 * @param lon longitude
	 * @param lat latitudes
	 * @return encoded long value with longitude and latitude combined into one long value
	 */
	public static long encodePointToLong(double lon, double lat) {
		int intLon = (int) (lon * GEOMETRY_ENCODING_FACTOR);
		int intLat = (int) (lat * GEOMETRY_ENCODING_FACTOR);
		long lonLat = ((long) intLon << 32) | (intLat & 0xFFFFFFFFL);
		return lonLat;
	}

	/** 
	 * Decodes point from long value
	 * 
	 * @param longVal encoded long value
	 * @return array of two doubles representing longitude and latitude in two-dimensions
	 */
	public static double [] decodePointFromLong(long longVal) {
		double lon = (int) (longVal >>> 32) / GEOMETRY_ENCODING_FACTOR;
		double lat = (int) longVal / GEOMETRY_ENCODING_FACTOR;
		return new double[] { lon , lat };
	}

	/**
	 * Encode two-dimensional point into integer array.
	 * 
	 * @param lon longitude
	 * @param lat latitudes
	 * @return encoded int value with longitude and latitude combined into one int array
	 */
	public static int [] encodePoint(double lon, double lat) {
		int intLon = (int) (lon * GEOMETRY_ENCODING_FACTOR);
		int intLat = (int) (lat * GEOMETRY_ENCODING_FACTOR);
		return new int[] { intLon, intLat };
	}

	/**
	 * Encodes the array of double values into int values using the geometry encoding factor.
	 * 
	 * @param doubleArray list of coordinate values
	 * @return array of coordinates encoded as integer values
	 */
	public static int [] encodePoints(double [] doubleArray) {
		int [] intArray = new int [doubleArray.length];
		for (int i = 0; i < doubleArray.length; i++) {
			intArray[i] = (int) (doubleArray[i] * GEOMETRY_ENCODING_FACTOR);
		}
		return intArray;
	}

	/** 
	 * Decodes point from int array.
	 * 
	 * @param intArray encoded int array
	 * @return array of two doubles representing longitude and latitude in two-dimensions
	 */
	public static double [] decodePoint(int [] intArray) {
		double lon = (intArray[0]) / GEOMETRY_ENCODING_FACTOR;
		double lat = (intArray[1]) / GEOMETRY_ENCODING_FACTOR;
		return new double[] { lon , lat };
	}

	/**
	 * Decodes the int array into a double array using the geometry encoding factor.
	 * 
	 * @param intArray list of coordinate values
	 * @return array of coordinates encoded as double values
	 */
	public static double [] decodePoints(int [] intArray) {
		double [] doubleArray = new double [intArray.length];
		for (int i = 0; i < intArray.length; i++) {
			doubleArray[i] = intArray[i] / GEOMETRY_ENCODING_FACTOR;
		}
		return doubleArray;
	}

	/**
	 * Encodes the input vertices using the polyline compression algorithm, and returns
	 * the compressed byte array.
	 * 
	 * @param vertextArray array of vertices of geometry to compress
	 * @return byte array containing compressed geometry
	 */
	public static byte [] compressPolyline(int [] vertextArray) { 
		return encodePolyline(vertextArray);
	}

	/**
	 * Encodes the input vertices using the polyline compression algorithm, appending
	 * the compressed bytes to the given list.
	 * 
	 * @param vertextArray array of vertices of geometry to compress
	 * @param byteList the list receiving the compressed bytes
	 * @param encodedList a work list used while encoding each value
	 */
	public static void compressPolyline(int [] vertextArray, ByteArrayList byteList, ByteArrayList encodedList) {
		encodePolyline(vertextArray, byteList, encodedList);
	}

	/**
	 * Encodes the input coordinates using the polyline compression algorithm with
	 * 6-digits precision, and returns the compressed byte array.
	 * 
	 * @param doubleArray array of coordinates to compress
	 * @return byte array containing compressed geometry; null if encoding failed
	 */
	public static byte [] compressPolyline(double [] doubleArray) { 
		byte [] compressedData = null;
		try {
			compressedData = encodePolyline(doubleArray, NUM_DIGITS);
		} catch (Exception ex) {
			logger.error("compressPolyline failed for " + doubleArrayToString(doubleArray));
			logger.error(ex);
		}
		return compressedData; 
	}

	/**
	 * Encodes the input coordinates using the polyline compression algorithm into
	 * two byte arrays, one for each ordinate.
	 * 
	 * @param intArray array of coordinates to compress
	 * @return byte arrays containing compressed geometry; null if encoding failed
	 */
	public static byte [][] compressPolylineDoubleByteArray(int [] intArray) { 
		byte [][] compressedData = null;
		try {
			compressedData = encodePolylineDoubleByteArray(intArray);
		} catch (Exception ex) {
			logger.error("compressPolyline failes for " + intArrayToString(intArray));
			logger.error(ex);
		}
		return compressedData; 
	}

	/**
	 * Encodes the input coordinates using the polyline compression algorithm with
	 * 6-digits precision into two byte arrays, one for each ordinate.
	 * 
	 * @param doubleArray array of coordinates to compress
	 * @return byte arrays containing compressed geometry; null if encoding failed
	 */
	public static byte [][] compressPolylineDoubleByteArray(double [] doubleArray) { 
		byte [][] compressedData = null;
		try {
			compressedData = encodePolylineDoubleByteArray(doubleArray, NUM_DIGITS);
		} catch (Exception ex) {
			logger.error("compressPolyline failes for " + doubleArrayToString(doubleArray));
			logger.error(ex);
		}
		return compressedData; 
	}

	/**
	 * Converts the double array to a string, and returns the concatenated string value.
	 * 
	 * @param values an array of coordinate doubles
	 * @return a concatenated string of the double array coordinate values
	 */
	private static String doubleArrayToString(double [] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			sb.append(values[i]);
		}
		return sb.toString();
	}

	/**
	 * Converts the integer array to a string, and returns the concatenated string value.
	 * 
	 * @param values an array of coordinate integer values
	 * @return a concatenated string of the integer array coordinate values
	 */
	private static String intArrayToString(int [] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			sb.append(values[i]);
		}
		return sb.toString();
	}

	/**
	 * De-compresses the geometry using the polyline decoding algorithm.
	 * 
	 * <p>This method uses 6-digits precision for decoding polyline.  The input compressed
	 * byte arrays will be decoded to latitude/longitude coordinates.
	 * 
	 * @param compressedArray1 array of bytes to decompress
	 * @param compressedArray2 array of bytes to decompress
	 * @return an array of coordinates in double; output will return null if error encountered
	 */
	public static double [] decompressPolyline(byte [] compressedArray1, byte [] compressedArray2) {
		double [] decompressedData = null;
		try {
			decompressedData = decodePolyline(compressedArray1, compressedArray2, NUM_DIGITS);
		} catch (Exception ex) {
			logger.error(ex);
		}
		return decompressedData;
	}

	/**
	 * De-compresses the geometry using the polyline decoding algorithm.
	 * 
	 * <p>This method uses 6-digits precision for decoding polyline.  The input compressed
	 * byte array will be decoded to latitude/longitude coordinates.
	 * 
	 * @param compressedArray array of bytes to decompress
	 * @return an array of coordinates in double; output will return null if error encountered
	 */
	public static double [] decompressPolyline(byte [] compressedArray) {
		double [] decompressedData = null;
		try {
			decompressedData = decodePolyline(compressedArray, NUM_DIGITS);
		} catch (Exception ex) {
			logger.error(ex);
		}
		return decompressedData;
	}

	/**
	 * Encodes geometry to byte array using the Google polyline algorithm.
	 * 
	 * @param doubleArray coordinate array to be encoded
	 * @param precisionDigits number of digits desired after the decimal point 
	 *                        (must be five or six)
	 * @return a byte array representing the encoded values
	 * @throws Exception if the coordinate to be encoded is out of range or
	 *                   precisionDigits is not equal to just 5 or 6
	 */
	public static byte [] encodePolyline(double [] doubleArray, int precisionDigits) 
			throws Exception {
		if (precisionDigits != 5 && precisionDigits != 6) {
			throw new Exception("Encoding precision digits out of range! must be 5 or 6");
		}
		double factor = Math.pow(10, precisionDigits);
		int [] intArray = new int[doubleArray.length];
		for (int i = 0; i < doubleArray.length / 2; i++) {
			if (doubleArray[i * 2] < -180.0 || doubleArray[i * 2] > 180.0 || 
					doubleArray[i * 2 + 1] < -180.0 || doubleArray[i * 2 + 1] > 180.0) {
				throw new Exception("Ordinate to be encoded out of range!");
			}
			intArray[i * 2] = (int)Math.round(doubleArray[i * 2] * factor);
			intArray[i * 2 + 1] = (int)Math.round(doubleArray[i * 2 + 1] * factor);
		}
		return encodePolyline(intArray);
	}

	/**
	 * Encodes the input array of coordinates into two arrays of byte values
	 * representing the coordinates.
	 * 
	 * @param doubleArray array of coordinates to be encoded
	 * @param precisionDigits number of digits desired after the decimal point 
	 *                        (must be five or six)
	 * @return encoded byte arrays
	 * @throws Exception if a coordinate to be encoded is out of range or
	 *                   if precision number not 5 or 6
	 */
	public static byte [][] encodePolylineDoubleByteArray(double [] doubleArray, int precisionDigits) 
			throws Exception {
		if (precisionDigits != 5 && precisionDigits != 6) {
			throw new Exception("Encoding precision digits out of range! must be 5 or 6");
		}
		double factor = Math.pow(10, precisionDigits);
		int [] intArray = new int[doubleArray.length];
		for (int i = 0; i < doubleArray.length / 2; i++) {
			if (doubleArray[i * 2] < -180.0 || doubleArray[i * 2] > 180.0 || 
					doubleArray[i * 2 + 1] < -180.0 || doubleArray[i * 2 + 1] > 180.0) {
				throw new Exception("Ordinate to be encoded out of range!");
			}
			intArray[i * 2] = (int)Math.round(doubleArray[i * 2] * factor);
			intArray[i * 2 + 1] = (int)Math.round(doubleArray[i * 2 + 1] * factor);
		}
		return encodePolylineDoubleByteArray(intArray);
	}

	/**
	 * Encodes the input array of coordinates, appending the encoded bytes of both
	 * ordinates to one byte list.
	 * 
	 * @param intArray array of int values to be encoded
	 * @param byteList the list receiving the encoded byte values
	 * @param encodedList a work list used while encoding each value
	 */
	public static void encodePolyline(int [] intArray, ByteArrayList byteList, 
			ByteArrayList encodedList) {
		int prevLat = 0, prevLng = 0;

		for (int i = 0; i < intArray.length / 2; i++) {
			int lat = intArray[i * 2], lng = intArray[i * 2 + 1];

			// encode delta coordinates
			encodedList.clear();
			encodeSignedNumber(lat - prevLat, encodedList);
			byteList.addAll(encodedList);

			encodedList.clear();
			encodeSignedNumber(lng - prevLng, encodedList);
			byteList.addAll(encodedList);

			prevLat = lat;
			prevLng = lng;
		}
	}

	/**
	 * Encodes the input array of coordinate to byte array using the Google
	 * polyline algorithm.
	 * 
	 * @param intArray array of int values to be encoded
	 * @return encoded byte array
	 */
	public static byte [] encodePolyline(int [] intArray) {
		int prevLat = 0, prevLng = 0;
		ByteArrayList byteList = new ByteArrayList(128);
		ByteArrayList encodedList = new ByteArrayList(32);

		for (int i = 0; i < intArray.length / 2; i++) {
			int lat = intArray[i * 2], lng = intArray[i * 2 + 1];

			// encode delta coordinates
			encodedList.clear();
			encodeSignedNumber(lat - prevLat, encodedList);
			byteList.addAll(encodedList);

			encodedList.clear();
			encodeSignedNumber(lng - prevLng, encodedList);
			byteList.addAll(encodedList);

			prevLat = lat;
			prevLng = lng;
		}
		return byteList.toArray();
	}

	/**
	 * Encodes the input array of coordinate into two arrays of byte values,
	 * one for each ordinate.
	 * 
	 * @param intArray array of int values to be encoded
	 * @return encoded double byte array
	 */
	public static byte [][] encodePolylineDoubleByteArray(int [] intArray) throws Exception {
		int prevLat = 0, prevLng = 0;
		ByteArrayList latByteList = new ByteArrayList();
		ByteArrayList lonByteList = new ByteArrayList();

		for (int i = 0; i < intArray.length / 2; i++) {
			int lat = intArray[i * 2], lng = intArray[i * 2 + 1];

			// encode delta coordinates
			latByteList.addAll(encodeSignedNumber(lat - prevLat));
			lonByteList.addAll(encodeSignedNumber(lng - prevLng));

			prevLat = lat;
			prevLng = lng;
		}
		return new byte [][] { latByteList.toArray(), lonByteList.toArray() };
	}

	/**
	 * Encodes a signed number.
	 * 
	 * @param num number to be encoded
	 * @return encoded byte stream
	 */
	private static ByteArrayList encodeSignedNumber(int num) {
		int sgn_num = num << 1; // shift the binary value
		if (sgn_num < 0) {
			sgn_num = ~(sgn_num);
		}
		return encodeNumber(sgn_num);
	}

	/**
	 * Encodes a number.
	 * 
	 * @param num number to be encoded
	 * @return encoded byte stream
	 */
	private static ByteArrayList encodeNumber(int num) {
		ByteArrayList encodeNumList = new ByteArrayList(32);
		while (num >= 0x20) {
			encodeNumList.add((byte)((0x20 | (num & 0x1f)) + 63));
			num >>= 5;
		}

		encodeNumList.add((byte)(num + 63));
		return encodeNumList;
	}

	/**
	 * Encodes a signed number.
	 * 
	 * @param num number to be encoded
	 * @param encodedList the returned list to hold the encoded byte values
	 */
	private static void encodeSignedNumber(int num, ByteArrayList encodedList) {
		int sgn_num = num << 1; // shift the binary value
		if (sgn_num < 0) {
			sgn_num = ~(sgn_num);
		}
		encodeNumber(sgn_num, encodedList);
	}

	/**
	 * Encodes a number.
	 * 
	 * @param num number to be encoded
	 * @param encodedList the returned list to hold the encoded byte values
	 */
	private static void encodeNumber(int num, ByteArrayList encodedList) {
		while (num >= 0x20) {
			encodedList.add((byte)((0x20 | (num & 0x1f)) + 63));
			num >>= 5;
		}

		encodedList.add((byte)(num + 63));
	}

	/**
	 * Decodes two geometry byte arrays using the polyline decoding algorithm.
	 * 
	 * <p>The input compressed byte arrays will be decoded to latitude/longitude
	 * coordinates.
	 * 
	 * @param latDeltas compressed coordinate array
	 * @param lonDeltas compressed coordinate array
	 * @param precisionDigits number of digits desired after the decimal point 
	 *                        (must be five or six)
	 * @return decompressed double array
	 * @throws Exception if precision is out of range (5 or 6)
	 */	
	public static double [] decodePolyline(byte [] latDeltas, byte [] lonDeltas,
	        int precisionDigits) throws Exception {
		int prevLat = 0, prevLng = 0;
		int index = 0, len = latDeltas.length;
		if (precisionDigits != 5 && precisionDigits != 6) {
			throw new Exception("Encoding precision digits out of range! must be 5 or 6");
		}
		double factor = Math.pow(10, precisionDigits);

		DoubleArrayList latList = new DoubleArrayList(len);
		DoubleArrayList lonList = new DoubleArrayList(len);
		while (index < len) {
			int b, shift = 0, result = 0;
			do {
				b = latDeltas[index++] - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			prevLat += dlat;

			latList.add(prevLat);
		}

		index = 0;
		len = lonDeltas.length;
		while (index < len) {
			int b, shift = 0, result = 0;
			do {
				b = lonDeltas[index++] - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			prevLng += dlng;

			lonList.add(prevLng);
		}
		int arrayLength = latList.size();
		double [] decodedArray = new double[arrayLength * 2];
		for (int i = 0; i < arrayLength; i++) {
			decodedArray[i << 1] = latList.get(i) / factor;
			decodedArray[(i << 1) + 1] = lonList.get(i) / factor;
		}

		return decodedArray;
	}

	/**
	 * Decodes the compressed byte array using the Google polyline decoding 
	 * algorithm.
	 * 
	 * <p><b>Note</b> This method decodes both ordinates from one interleaved byte array.
	 * For ordinates compressed into two separate arrays, use the method 
	 * {@link JGeometryUtility#decodePolyline(byte[], byte[], int)}.
	 * 
	 * @param coordByteArray compressed coordinate array
	 * @param precisionDigits number of digits desired after the decimal point 
	 *                        (must be five or six)
	 * @return decompressed double array
	 * @throws Exception if precision is out of range (5 or 6)
	 */	
	public static double [] decodePolyline(byte [] coordByteArray, int precisionDigits) 
			throws Exception {
		int prevLat = 0, prevLng = 0;
		int index = 0, len = coordByteArray.length;
		if (precisionDigits != 5 && precisionDigits != 6) {
			throw new Exception("Encoding precision digits out of range! must be 5 or 6");
		}
		double factor = Math.pow(10, precisionDigits);

		DoubleArrayList decodedList = new DoubleArrayList();
		while (index < len) {
			int b, shift = 0, result = 0;
			do {
				b = coordByteArray[index++] - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			prevLat += dlat;

			shift = 0;
			result = 0;
			do {
				b = coordByteArray[index++] - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			prevLng += dlng;

			decodedList.add(prevLat / factor);
			decodedList.add(prevLng / factor);
		}
		return decodedList.toArray();
	}
}
