/*
 * Checks JGeometryUtility on 2D and 3D line strings. The operations covered are splitting,
 * clipping, points at a fraction of the length, joining, reversing and simplifying. It also covers
 * geodetic distance, convex and concave hulls computed through the database or in Java, finding
 * ids of rows whose geometry meets a box, and round trips of polyline and point encodings. Helpers
 * build lines, points and a DbDataSource, and the area helper measures hulls so they can be
 * compared with the point set's known shape.
 */
package oracle.spatial.network.lod.util;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.ds.DbDataSource;
import oracle.spatial.network.lod.LODNetworkException;
import oracle.spatial.network.lod.LODNetworkManager;

class JGeometryUtilityTest {

	static final String URL = "jdbc:oracle:thin:@//localhost:1521/test";

	static DbDataSource dataSource() throws Exception {
		return new DbDataSource(LODNetworkManager.getOracleDataSource(URL, "u", "p"));
	}

	/**
	 * Builds a 2D line string from flat x, y pairs.
	 */
	static JGeometry line(double... ords) {
		return JGeometry.createLinearLineString(ords, 2, 0);
	}

	static JGeometry point(double x, double y) {
		return JGeometry.createPoint(new double[] { x, y }, 2, 0);
	}

	// shoelace area of a polygon's outer ring
	static double area(JGeometry polygon) {
		double [] o = polygon.getOrdinatesArray();
		double a = 0;
		// The i + 3 bound stops at the last vertex pair.
		for (int i = 0; i + 3 < o.length; i += 2)
			a += o[i] * o[i + 3] - o[i + 2] * o[i + 1];
		return Math.abs(a) / 2;
	}

	@Test
	void linesAreSplitClippedJoinedAndReversed() throws Exception {
		JGeometry l = line(0, 0, 10, 0, 10, 10);
		// The line is 20 long, so 0.25 of it is 5 along the first segment, at (5, 0).
		JGeometry [] parts = JGeometryUtility.splitGeometry(l, 0.25);
		assertArrayEquals(new double[] { 0, 0, 5, 0 }, parts[0].getOrdinatesArray());
		assertArrayEquals(new double[] { 5, 0, 10, 0, 10, 10 }, parts[1].getOrdinatesArray());
		// The clipped part runs from 5 to 15 of the line's 20, which is from (5, 0) to (10, 5).
		assertArrayEquals(new double[] { 5, 0, 10, 0, 10, 5 },
			JGeometryUtility.clipGeometry(l, 0, 0.5, 1, 0.5).getOrdinatesArray());
		// 0.75 of 20 is 15, which is 5 up the second segment.
		assertArrayEquals(new double[] { 10, 5 }, JGeometryUtility.getPointOnLineString(l, 0.75));
		// a third ordinate is kept at the new ends
		assertArrayEquals(new double[] { 5, 0, 5, 10, 0, 10, 15, 0, 15 }, JGeometryUtility.clipGeometry(
			JGeometry.createLinearLineString(new double[] { 0, 0, 0, 10, 0, 10, 20, 0, 20 }, 3, 0), 0.25, 0.75)
			.getOrdinatesArray());
		// a fraction that adds up to just below 1 by rounding is the end point
		assertArrayEquals(new double[] { 12.3, 69.5 }, JGeometryUtility.getPointOnLineString(
			line(54, 3, 23.4, 75.4, 5.3, 71.2, 91.1, 53, 100, 80.9, 12.3, 69.5), 0.7 + 0.2 + 0.1), 1e-9);
		assertArrayEquals(new double[] { 10, 10, 10, 0, 0, 0 },
			JGeometryUtility.reverseStringDirection(l).getOrdinatesArray());

		// the second line ends where the first ends: it is reversed before joining
		assertArrayEquals(new double[] { 0, 0, 10, 0, 10, 10, 20, 10 },
			JGeometryUtility.concatenateGeometry(l, line(20, 10, 10, 10), 1e-6).getOrdinatesArray());
		// A point is appended as one more vertex.
		assertArrayEquals(new double[] { 0, 0, 10, 0, 10, 10, 20, 20 },
			JGeometryUtility.concatenateGeometry(l, point(20, 20), 1e-6).getOrdinatesArray());
		assertArrayEquals(new double[] { 0, 0, 10, 0, 10, 10, 20, 20 },
			JGeometryUtility.connectLinePoint(l, point(20, 20)).getOrdinatesArray());

		Map<Long, JGeometry> links = new HashMap<Long, JGeometry>();
		links.put(1L, line(0, 0, 10, 0));
		links.put(2L, line(20, 0, 10, 0));
		// Link 2 ends at the end of link 1, so it is reversed to continue the path.
		assertArrayEquals(new double[] { 0, 0, 10, 0, 20, 0 }, JGeometryUtility.computePathGeometryFromLinks(
			new long[] { 1, 2 }, links, null, 1e-6).getOrdinatesArray());
	}

	@Test
	void lineEditingRejectsWhatCannotBeDone() {
		JGeometry l = line(0, 0, 10, 0, 10, 10);
		// A clip that starts after its end is rejected.
		assertThrows(LODNetworkException.class, () -> JGeometryUtility.clipGeometry(l, 1, 0.5, 0, 0.5));
		// Lines that do not touch within the tolerance cannot be joined.
		assertThrows(LODNetworkException.class,
			() -> JGeometryUtility.concatenateGeometry(l, line(30, 30, 40, 40), 1e-6));
		Map<Long, JGeometry> links = new HashMap<Long, JGeometry>();
		links.put(1L, line(0, 0, 10, 0));
		links.put(3L, line(50, 50, 60, 60));
		// Links 1 and 3 do not meet, so no path geometry can be built from them.
		assertThrows(LODNetworkException.class,
			() -> JGeometryUtility.computePathGeometryFromLinks(new long[] { 1, 3 }, links, null, 1e-6));
	}

	@Test
	void geodeticDistanceOfOneDegreeOnTheEquator() {
		// One degree of longitude on the equator is 2π times 6378137 m divided by 360.
		assertEquals(111319.49, JGeometryUtility.geodeticDistance(0, 0, 1, 0), 0.01);
	}

	@Test
	void hullsThroughTheDatabaseAndInJava() throws Exception {
		// an L of points: its concave hull leaves out the empty corner that the convex hull covers
		double [][] pts = { {0, 0}, {1, 0}, {2, 0}, {3, 0}, {4, 0}, {0, 1}, {1, 1}, {0, 2}, {1, 2}, {0, 3}, {1, 3},
			{0, 4}, {1, 4}, {2, 1}, {3, 1}, {4, 1} };
		JGeometry mp = JGeometry.createMultiPoint(pts, 2, 0);
		DbDataSource ds = dataSource();
		JGeometry convex = JGeometryUtility.convexHull(mp, 0.005, false, ds);
		assertEquals(JGeometry.GTYPE_POLYGON, convex.getType());
		// The convex hull is 0,0 4,0 4,1 1,4 0,4, whose shoelace area is 23 / 2 = 11.5.
		assertEquals(11.5, area(convex), 1e-9);
		// The same concave hull is computed through the database from a point array and from a
		// multipoint, and in Java.
		for (JGeometry concave : new JGeometry[] { JGeometryUtility.concaveHull(pts, new double[] { 2, 2 }, 2, 0, 0.005, ds),
				JGeometryUtility.concaveHull(mp, 0.005, true, ds), JGeometryUtility.concaveHullJava(mp, 0.005, false, null) }) {
			assertEquals(JGeometry.GTYPE_POLYGON, concave.getType());
			assertTrue(area(concave) >= 7 && area(concave) < 8);   // the L covers 7
		}
		// With the flag set, concaveHullJava gives the convex hull's area.
		assertEquals(11.5, area(JGeometryUtility.concaveHullJava(mp, 0.005, true, null)), 1e-9);

		// Two points cannot enclose an area, so LODNetworkException is raised.
		assertThrows(LODNetworkException.class,
			() -> JGeometryUtility.concaveHull(new double[][] { {0, 0}, {1, 1} }, new double[] { 0, 0 }, 2, 0, 0.005, ds));

		// 360 points at radius 10, one a degree, around 648 at radius 5: each outer point is the farthest of its
		// angular group, alone in it or not, and is sampled
		double [][] ring = new double[1008][];
		for (int i = 0; i < ring.length; i++) {
			double r = i < 360 ? 10 : 5, a = Math.toRadians(i < 360 ? i + 0.1 : (i - 360) * 360.0 / 648);
			ring[i] = new double[] { r * Math.cos(a), r * Math.sin(a) };
		}
		double [][] sampled = JGeometryUtility.sampleCoveredNodes(ring, new double[] { 0, 0 }, 1000);
		assertEquals(360, Arrays.stream(sampled).filter(p -> Math.abs(Math.hypot(p[0], p[1]) - 10) < 1e-9).count());
	}

	@Test
	void coveredIdsAreTheRowsInteractingWithTheGeometry() throws Exception {
		try (Connection conn = DriverManager.getConnection(URL)) {
			// Geometries are inserted as WKT strings.
			conn.createStatement().execute("create table E4_LINKS (ID number, GEOM geometry)");
			conn.createStatement().execute("insert into E4_LINKS values (1, 'LINESTRING(0 0, 10 0)'), "
				+ "(2, 'LINESTRING(20 20, 30 30)'), (3, 'POINT(5 5)'), (4, 'LINESTRING(6 -5, 6 -1)')");
		}
		JGeometry box = JGeometry.createLinearPolygon(new Object[] { new double[] { 4, -1, 8, -1, 8, 6, 4, 6, 4, -1 } }, 2, 0);
		long [] ids = JGeometryUtility.getCoveredIds(box, dataSource(), "E4_LINKS", "ID", "GEOM");
		Arrays.sort(ids);
		assertArrayEquals(new long[] { 1, 3, 4 }, ids);
	}

	@Test
	void simplifyDropsAVertexOffTheLineAndReverseGeometryReverses() {
		// The middle vertex sits 0.001 off the straight line and is dropped.
		assertArrayEquals(new double[] { 0, 0, 2, 0 },
			JGeometryUtility.simplify(line(0, 0, 1, 0.001, 2, 0), 10, 0.01).getOrdinatesArray());
		assertArrayEquals(new double[] { 2, 2, 1, 1, 0, 0 },
			JGeometryUtility.reverseGeometry(line(0, 0, 1, 1, 2, 2)).getOrdinatesArray());
	}

	@Test
	void polylinesAndPointsRoundTrip() throws Exception {
		double [] ords = { 12.5, -45.25, 12.625, -45.125, -179.5, 89.75 };
		// Each encoding is decoded back to the same ordinates within 1e-9.
		assertArrayEquals(ords, JGeometryUtility.decodePolyline(JGeometryUtility.encodePolyline(ords, 5), 5), 1e-9);
		assertArrayEquals(ords, JGeometryUtility.decompressPolyline(JGeometryUtility.compressPolyline(ords)), 1e-9);
		byte [][] two = JGeometryUtility.compressPolylineDoubleByteArray(ords);
		// The two-array form decompresses from its two byte arrays.
		assertArrayEquals(ords, JGeometryUtility.decompressPolyline(two[0], two[1]), 1e-9);
		assertArrayEquals(new double[] { 12.5, -45.25 }, JGeometryUtility.decodePoint(JGeometryUtility.encodePoint(12.5, -45.25)));
		// An ordinate of 200 makes compressPolyline return null.
		assertNull(JGeometryUtility.compressPolyline(new double[] { 200, 0 }));
	}
}
