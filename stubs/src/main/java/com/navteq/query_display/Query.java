/*
 * Stand-in for the viewer's "Queries" plugin: the result of one query with its map objects.
 * Column conventions: LAT_DEGREE/LON_DEGREE (degrees) give a point; LAT/LON (1e-5 degrees) give a
 * point, or with LINE_NUM one polyline per LINE_NUM value; WKT gives a point, line or polygon;
 * TEXT is the label; LINE_COLOR, TEXT_COLOR (hex RRGGBB or RRGGBBAA, or r,g,b[,a]) and STROKE
 * (line width) style the object.
 */
package com.navteq.query_display;

import java.awt.BasicStroke;
import java.awt.Color;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.navteq.rdf_psf_lite.Map;
import com.navteq.rdf_psf_lite.compiler.CompilableMapObject;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObject;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectPoint;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectPolygon;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectPolyline;
import com.navteq.rdf_psf_lite.util.WktUtil;

public class Query {
	private static final List<String> GEOMETRY_COLUMNS = List.of("LAT_DEGREE", "LON_DEGREE", "LAT", "LON", "WKT");
	private static final List<String> STYLE_COLUMNS = List.of("LINE_COLOR", "TEXT_COLOR", "STROKE");

	public List<MapObject> mapObjects;
	/** bounding box of the result in 1e-5 degrees */
	public double resultBBoxLeft, resultBBoxRight, resultBBoxBottom, resultBBoxTop;

	private String[] columnNames, columnsUsedForStyle, columnsUsedForGeometry;
	private int[] columnTypes, columnSizes;

	public String[] getColumnNames() {
		return columnNames;
	}

	public int[] getColumnTypes() {
		return columnTypes;
	}

	public int[] getColumnSizes() {
		return columnSizes;
	}

	public String[] getColumnsUsedForStyle() {
		return columnsUsedForStyle;
	}

	public String[] getColumnsUsedForGeometry() {
		return columnsUsedForGeometry;
	}

	/** runs sql on the map database and builds the map objects of its rows */
	static Query execute(Map map, String sql) throws SQLException {
		Query q = new Query();
		List<String[]> rows = new ArrayList<String[]>();
		try (PreparedStatement s = map.prepareForAnyDB(sql); ResultSet rs = s.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			int n = md.getColumnCount();
			q.columnNames = new String[n];
			q.columnTypes = new int[n];
			q.columnSizes = new int[n];
			q.columnsUsedForStyle = new String[n];
			q.columnsUsedForGeometry = new String[n];
			for (int i = 0; i < n; i++) {
				q.columnNames[i] = md.getColumnLabel(i + 1).toUpperCase();
				q.columnTypes[i] = md.getColumnType(i + 1);
				q.columnSizes[i] = md.getPrecision(i + 1);
				if (GEOMETRY_COLUMNS.contains(q.columnNames[i]))
					q.columnsUsedForGeometry[i] = q.columnNames[i];
				if (STYLE_COLUMNS.contains(q.columnNames[i]))
					q.columnsUsedForStyle[i] = q.columnNames[i];
			}
			int wkt = q.column("WKT");
			while (rs.next()) {
				String[] row = new String[n];
				for (int i = 0; i < n; i++)
					row[i] = i == wkt ? wktText(map, rs, i + 1) : rs.getString(i + 1);
				rows.add(row);
			}
		}
		q.buildMapObjects(rows);
		return q;
	}

	/**
	 * A WKT column that is a geometry column comes back in the database's binary form; the
	 * database itself turns that into WKT text.
	 */
	private static String wktText(Map map, ResultSet rs, int column) throws SQLException {
		Object value = rs.getObject(column);
		if (!(value instanceof byte[]))
			return value == null ? null : value.toString();
		try (PreparedStatement s = map.getDatabaseConnection().prepareStatement("select ST_AsText(?)")) {
			s.setBytes(1, (byte[]) value);
			try (ResultSet r = s.executeQuery()) {
				return r.next() ? r.getString(1) : null;
			}
		}
	}

	private int column(String name) {
		for (int i = 0; i < columnNames.length; i++)
			if (columnNames[i].equals(name))
				return i;
		return -1;
	}

	private static String value(String[] row, int column) {
		return column < 0 ? null : row[column];
	}

	private void buildMapObjects(List<String[]> rows) {
		mapObjects = new ArrayList<MapObject>();
		int wkt = column("WKT"), latDegree = column("LAT_DEGREE"), lonDegree = column("LON_DEGREE");
		int lat = column("LAT"), lon = column("LON"), lineNum = column("LINE_NUM");
		if (wkt < 0 && (latDegree < 0 || lonDegree < 0) && lat >= 0 && lon >= 0) {
			// LAT/LON in 1e-5 degrees: one polyline per LINE_NUM value, a point when alone
			LinkedHashMap<String, List<String[]>> groups = new LinkedHashMap<String, List<String[]>>();
			for (int r = 0; r < rows.size(); r++)
				groups.computeIfAbsent(lineNum < 0 ? "row " + r : "line " + rows.get(r)[lineNum],
						k -> new ArrayList<String[]>()).add(rows.get(r));
			for (List<String[]> group : groups.values()) {
				List<Double> coords = new ArrayList<Double>();
				for (String[] row : group)
					if (row[lat] != null && row[lon] != null) {
						coords.add(Double.parseDouble(row[lat]) / 100000);
						coords.add(Double.parseDouble(row[lon]) / 100000);
						coords.add(0.0);
					}
				MapDisplayObject mo = coords.isEmpty() ? new MapDisplayObject()
						: coords.size() == 3 ? new MapDisplayObjectPoint() : new MapDisplayObjectPolyline();
				mo.latLonZ = coords.isEmpty() ? null : coords.stream().mapToDouble(Double::doubleValue).toArray();
				add(mo, group.get(0));
			}
		} else {
			for (String[] row : rows) {
				MapDisplayObject mo;
				if (wkt >= 0)
					mo = WktUtil.parseWkt(row[wkt]);
				else if (latDegree >= 0 && lonDegree >= 0 && row[latDegree] != null && row[lonDegree] != null) {
					mo = new MapDisplayObjectPoint();
					mo.latLonZ = new double[] { Double.parseDouble(row[latDegree]), Double.parseDouble(row[lonDegree]), 0 };
				} else
					mo = new MapDisplayObject();
				add(mo, row);
			}
		}
		boolean first = true;
		for (MapObject o : mapObjects)
			for (double[] latLonZ : shapes(o.mo))
				for (int i = 0; i + 1 < latLonZ.length; i += 3) {
					double y = latLonZ[i] * 100000, x = latLonZ[i + 1] * 100000;
					resultBBoxLeft = first ? x : Math.min(resultBBoxLeft, x);
					resultBBoxRight = first ? x : Math.max(resultBBoxRight, x);
					resultBBoxBottom = first ? y : Math.min(resultBBoxBottom, y);
					resultBBoxTop = first ? y : Math.max(resultBBoxTop, y);
					first = false;
				}
	}

	/** the row's label and styles on mo, kept with the row's values */
	private void add(MapDisplayObject mo, String[] row) {
		MapObject o = new MapObject();
		o.mo = mo;
		o.attributes = row;
		mo.name = value(row, column("TEXT"));
		Color lineColor = color(value(row, column("LINE_COLOR")));
		if (lineColor != null)
			mo.pointOrLineColor = lineColor;
		o.textColor = color(value(row, column("TEXT_COLOR")));
		String stroke = value(row, column("STROKE"));
		if (stroke != null && !stroke.trim().isEmpty())
			mo.featureType.stroke = new BasicStroke(Float.parseFloat(stroke.trim()));
		mapObjects.add(o);
	}

	/** hex RRGGBB or RRGGBBAA (a leading '#' allowed), or r,g,b[,a]; null when empty */
	static Color color(String s) {
		if (s == null || s.trim().isEmpty())
			return null;
		s = s.trim();
		if (s.contains(",")) {
			String[] v = s.split("\\s*,\\s*");
			return new Color(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]),
					v.length > 3 ? Integer.parseInt(v[3]) : 255);
		}
		if (s.startsWith("#"))
			s = s.substring(1);
		long v = Long.parseLong(s, 16);
		return s.length() == 8 ? new Color((int) (v >> 24), (int) (v >> 16) & 0xFF, (int) (v >> 8) & 0xFF, (int) v & 0xFF)
				: new Color((int) v);
	}

	/** the coordinate lists of mo as (lat, lon, z) triples: each ring of a polygon, else its latLonZ */
	static List<double[]> shapes(MapDisplayObject mo) {
		List<double[]> shapes = new ArrayList<double[]>();
		if (mo instanceof MapDisplayObjectPolygon && ((MapDisplayObjectPolygon) mo).rings != null) {
			for (CompilableMapObject ring : ((MapDisplayObjectPolygon) mo).rings) {
				double[] latLonZ = new double[ring.x.size() * 3];
				for (int i = 0; i < ring.x.size(); i++) {
					latLonZ[3 * i] = ring.y.get(i) / 100000.0;
					latLonZ[3 * i + 1] = ring.x.get(i) / 100000.0;
				}
				shapes.add(latLonZ);
			}
		} else if (mo.latLonZ != null)
			shapes.add(mo.latLonZ);
		return shapes;
	}
}
