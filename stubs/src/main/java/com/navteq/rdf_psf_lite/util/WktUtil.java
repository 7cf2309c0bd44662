/*
 * Stand-in for the map viewer's WKT helper: map objects as WKT text, "lon lat" per point, null when an
 * object cannot be converted (no geometry, too few points, NaN). latLonZ holds (lat, lon, z) triples in
 * degrees; a polygon's rings (x = lon, y = lat in 1e-5 degrees), when present, take the place of latLonZ.
 */
package com.navteq.rdf_psf_lite.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.navteq.rdf_psf_lite.compiler.CompilableMapObject;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObject;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectPoint;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectPolygon;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectPolyline;

public class WktUtil {
	/** "POINT(lon lat)" of the object's first point */
	public static String generateWktPointString(MapDisplayObject mo) {
		List<double[]> points = points(mo, 1);
		return points == null ? null : "POINT" + coordinates(points.subList(0, 1));
	}

	/** "LINESTRING(lon lat, lon lat, ...)" of all the object's points (at least 2) */
	public static String generateWktLineString(MapDisplayObject mo) {
		List<double[]> points = points(mo, 2);
		return points == null ? null : "LINESTRING" + coordinates(points);
	}

	/**
	 * Each inner list is one polygon: the rings of its first object (a polygon's rings, else its latLonZ),
	 * and the rings of every further object as holes of it. The rings of one object that lie inside an odd
	 * number of its other rings are holes of the innermost outer ring around them; its other rings are
	 * polygons of their own. Rings are closed. One polygon in all gives POLYGON((outer),(hole),...), several
	 * give MULTIPOLYGON(((outer),(hole)),((outer)),...).
	 */
	public static String generateWktPolygonsString(List<List<MapDisplayObject>> polygons) {
		if (polygons == null || polygons.isEmpty())
			return null;
		List<List<List<double[]>>> result = new ArrayList<List<List<double[]>>>();
		for (List<MapDisplayObject> polygon : polygons) {
			if (polygon == null || polygon.isEmpty())
				return null;
			List<List<List<double[]>>> own = null;
			for (MapDisplayObject mo : polygon) {
				List<List<double[]>> rings = rings(mo);
				if (rings == null)
					return null;
				if (own == null) {
					own = group(rings);
					result.addAll(own);
				} else {
					own.get(0).addAll(rings);
				}
			}
		}
		StringBuilder sb = new StringBuilder(result.size() == 1 ? "POLYGON" : "MULTIPOLYGON(");
		for (int p = 0; p < result.size(); p++) {
			sb.append(p == 0 ? "" : ",").append("(");
			for (int r = 0; r < result.get(p).size(); r++)
				sb.append(r == 0 ? "" : ",").append(coordinates(result.get(p).get(r)));
			sb.append(")");
		}
		return result.size() == 1 ? sb.toString() : sb.append(")").toString();
	}

	/** the object's points as {lat, lon}, null when there are fewer than min or one is not a number */
	private static List<double[]> points(MapDisplayObject mo, int min) {
		if (mo == null || mo.latLonZ == null || mo.latLonZ.length / 3 < min)
			return null;
		List<double[]> points = new ArrayList<double[]>();
		for (int i = 0; i + 2 < mo.latLonZ.length; i += 3)
			points.add(new double[] { mo.latLonZ[i], mo.latLonZ[i + 1] });
		return finite(points) ? points : null;
	}

	/** the object's closed rings, null when one has fewer than 3 distinct points */
	private static List<List<double[]>> rings(MapDisplayObject mo) {
		List<List<double[]>> rings = new ArrayList<List<double[]>>();
		if (mo instanceof MapDisplayObjectPolygon && ((MapDisplayObjectPolygon) mo).rings != null
				&& !((MapDisplayObjectPolygon) mo).rings.isEmpty()) {
			for (CompilableMapObject ring : ((MapDisplayObjectPolygon) mo).rings) {
				if (ring == null || ring.x.size() != ring.y.size())
					return null;
				List<double[]> points = new ArrayList<double[]>();
				for (int i = 0; i < ring.x.size(); i++)
					points.add(new double[] { ring.y.get(i) / 100000d, ring.x.get(i) / 100000d });
				rings.add(points);
			}
		} else {
			rings.add(points(mo, 3));
		}
		for (List<double[]> ring : rings) {
			if (ring == null)
				return null;
			double[] first = ring.get(0), last = ring.get(ring.size() - 1);
			boolean closed = ring.size() > 1 && first[0] == last[0] && first[1] == last[1];
			if (ring.size() - (closed ? 1 : 0) < 3 || !finite(ring))
				return null;
			if (!closed)
				ring.add(first);
		}
		return rings;
	}

	private static boolean finite(List<double[]> points) {
		for (double[] p : points)
			if (!Double.isFinite(p[0]) || !Double.isFinite(p[1]))
				return false;
		return true;
	}

	/** polygons (outer ring first, then its holes) out of one object's rings, by how deep each ring lies */
	private static List<List<List<double[]>>> group(List<List<double[]>> rings) {
		int n = rings.size();
		int[] depth = new int[n];
		boolean[][] inside = new boolean[n][n];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				inside[i][j] = j != i && contains(rings.get(j), rings.get(i).get(0));
				if (inside[i][j])
					depth[i]++;
			}
		}
		List<List<List<double[]>>> polygons = new ArrayList<List<List<double[]>>>();
		List<List<List<double[]>>> polygonOf = new ArrayList<List<List<double[]>>>();
		for (int i = 0; i < n; i++) {
			polygonOf.add(null);
			if (depth[i] % 2 == 0) {
				polygonOf.set(i, new ArrayList<List<double[]>>());
				polygonOf.get(i).add(rings.get(i));
				polygons.add(polygonOf.get(i));
			}
		}
		for (int i = 0; i < n; i++) {
			if (depth[i] % 2 == 1) {
				int parent = -1;
				for (int j = 0; j < n; j++)
					if (inside[i][j] && depth[j] % 2 == 0 && (parent < 0 || depth[j] > depth[parent]))
						parent = j;
				// overlapping rather than nested rings: such a ring stands on its own
				if (parent >= 0) {
					polygonOf.get(parent).add(rings.get(i));
				} else {
					List<List<double[]>> own = new ArrayList<List<double[]>>();
					own.add(rings.get(i));
					polygons.add(own);
				}
			}
		}
		return polygons;
	}

	/** even-odd test: does the ring of {lat, lon} points contain the point? */
	private static boolean contains(List<double[]> ring, double[] point) {
		boolean inside = false;
		for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
			double[] a = ring.get(i), b = ring.get(j);
			if ((a[0] > point[0]) != (b[0] > point[0])
					&& point[1] < (b[1] - a[1]) * (point[0] - a[0]) / (b[0] - a[0]) + a[1])
				inside = !inside;
		}
		return inside;
	}

	/** "(lon lat, lon lat, ...)" */
	private static String coordinates(List<double[]> points) {
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < points.size(); i++) {
			sb.append(i == 0 ? "" : ", ").append(BigDecimal.valueOf(points.get(i)[1]).toPlainString()).append(" ")
					.append(BigDecimal.valueOf(points.get(i)[0]).toPlainString());
		}
		return sb.append(")").toString();
	}

	private static final Pattern RING = Pattern.compile("\\(([^()]*)\\)");

	/** the object of a POINT, LINESTRING, POLYGON or MULTIPOLYGON (each optionally Z); other text gives no geometry */
	public static MapDisplayObject parseWkt(String wkt) {
		int open = wkt == null ? -1 : wkt.indexOf('(');
		if (open < 0)
			return new MapDisplayObject();
		String type = wkt.substring(wkt.lastIndexOf(';', open) + 1, open).trim().toUpperCase().replaceAll("\\s*(ZM|Z|M)$", "");
		List<double[]> rings = new ArrayList<double[]>();
		Matcher m = RING.matcher(wkt.substring(open));
		while (m.find())
			rings.add(parseCoordinates(m.group(1)));
		MapDisplayObject mo;
		if (type.equals("POINT"))
			mo = new MapDisplayObjectPoint();
		else if (type.equals("LINESTRING"))
			mo = new MapDisplayObjectPolyline();
		else if (type.equals("POLYGON") || type.equals("MULTIPOLYGON")) {
			MapDisplayObjectPolygon polygon = new MapDisplayObjectPolygon();
			polygon.rings = new ArrayList<CompilableMapObject>();
			for (double[] latLonZ : rings) {
				CompilableMapObject ring = new CompilableMapObject();
				ring.geometryType = CompilableMapObject.GeometryType.GEOM_POLYGON;
				for (int i = 0; i < latLonZ.length; i += 3) {
					ring.y.add((int) Math.round(latLonZ[i] * 100000));
					ring.x.add((int) Math.round(latLonZ[i + 1] * 100000));
				}
				polygon.rings.add(ring);
			}
			mo = polygon;
		} else
			return new MapDisplayObject();
		mo.latLonZ = rings.isEmpty() ? null : rings.get(0);
		return mo;
	}

	/** "x y [z], ..." to (lat, lon, z) triples */
	private static double[] parseCoordinates(String text) {
		String[] points = text.trim().split("\\s*,\\s*");
		double[] latLonZ = new double[points.length * 3];
		for (int i = 0; i < points.length; i++) {
			String[] xyz = points[i].trim().split("\\s+");
			latLonZ[3 * i] = Double.parseDouble(xyz[1]);
			latLonZ[3 * i + 1] = Double.parseDouble(xyz[0]);
			latLonZ[3 * i + 2] = xyz.length > 2 ? Double.parseDouble(xyz[2]) : 0;
		}
		return latLonZ;
	}
}
