/*
 * Stand-in for the map viewer's open map database: a JDBC connection to MariaDB.
 * The plugins send Oracle-flavoured SQL and DDL; adapt() turns it into SQL that MariaDB takes.
 */
package com.navteq.rdf_psf_lite;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderBuilding;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderPolygon;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObject;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectPolygon;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;
import com.navteq.rdf_psf_lite.map_object.MapObject;

public class Map {
	private static final Logger logger = Logger.getLogger(Map.class);

	/** database type of the MySQL / MariaDB branch of the plugins */
	public static final int DB_TYPE_MYSQL = 2;

	private final Connection connection;
	public Layers layers;

	public Map(String url, String user, String password) throws SQLException {
		connection = DriverManager.getConnection(url, user, password);
		try (Statement s = connection.createStatement()) {
			// '||' concatenates as in Oracle; no strict mode, so long values are cut as in a plain column
			s.execute("set session sql_mode = 'PIPES_AS_CONCAT,NO_ENGINE_SUBSTITUTION'");
		}
		layers = new Layers(this);
	}

	public Connection getDatabaseConnection() {
		return connection;
	}

	public int getDatabaseType() {
		return DB_TYPE_MYSQL;
	}

	private static final Pattern VARCHAR2 = Pattern.compile("(?i)\\bn?varchar2?\\s*\\(\\s*(\\d+)\\s*(char|byte)?\\s*\\)");
	private static final Pattern NUMBER = Pattern.compile("(?i)\\bnumber\\b(\\s*\\(\\s*\\d+\\s*(,\\s*\\d+\\s*)?\\))?|\\bnumeric\\b(?!\\s*\\()");

	/** Oracle-flavoured SQL to MariaDB: trailing ';', and in DDL the Oracle column types */
	public static String adapt(String sql) {
		String s = sql.trim();
		while (s.endsWith(";"))
			s = s.substring(0, s.length() - 1).trim();
		if (!s.matches("(?is)\\s*(create|alter)\\s+table.*"))
			return s;
		StringBuffer out = new StringBuffer();
		Matcher m = VARCHAR2.matcher(s);
		while (m.find()) {
			int length = Integer.parseInt(m.group(1));
			// long varchars of several columns would pass MariaDB's row size limit
			m.appendReplacement(out, length > 1000 ? "text" : "varchar(" + length + ")");
		}
		m.appendTail(out);
		s = out.toString();
		out = new StringBuffer();
		m = NUMBER.matcher(s);
		while (m.find())
			// a bare number keeps its fractions, as in Oracle
			m.appendReplacement(out, m.group(1) == null ? "double" : "decimal" + m.group(1));
		m.appendTail(out);
		return out.toString().replaceAll("(?i)\\bclob\\b", "longtext").replaceAll("(?i)\\bblob\\b", "longblob")
				.replaceAll("(?i)\\bvarchar2\\b", "text");
	}

	public PreparedStatement prepareForAnyDB(String sql) throws SQLException {
		return connection.prepareStatement(adapt(sql));
	}

	public void sqlUpdate(String sql) throws SQLException {
		try (Statement s = connection.createStatement()) {
			s.executeUpdate(adapt(sql));
		}
	}

	public void sqlUpdateIgnoreErrors(String sql) throws SQLException {
		try {
			sqlUpdate(sql);
		} catch (SQLException e) {
			logger.debug("ignored: " + e.getMessage());
		}
	}

	public void commit() throws SQLException {
		if (!connection.getAutoCommit())
			connection.commit();
	}

	public boolean tableExists(String tableName) {
		try (PreparedStatement s = connection.prepareStatement(
				"select count(*) from information_schema.tables where table_schema = database() and table_name = ?")) {
			s.setString(1, tableName.toLowerCase());
			try (ResultSet rs = s.executeQuery()) {
				return rs.next() && rs.getInt(1) > 0;
			}
		} catch (SQLException e) {
			logger.error("tableExists " + tableName, e);
			return false;
		}
	}

	public boolean tableExistsAndNotEmpty(String tableName) {
		if (!tableExists(tableName))
			return false;
		try (Statement s = connection.createStatement();
				ResultSet rs = s.executeQuery("select 1 from " + tableName + " limit 1")) {
			return rs.next();
		} catch (SQLException e) {
			logger.error("tableExistsAndNotEmpty " + tableName, e);
			return false;
		}
	}

	/** the column type of this database for a java.sql.Types value, followed by the caller's "(size)" */
	public String getSqlColumnTypeString(int javaSqlType) {
		switch (javaSqlType) {
		case Types.BIT:
		case Types.BOOLEAN:
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			return "decimal";
		default:
			// fractions, dates and text keep their exact text
			return "varchar";
		}
	}

	/** table name -> its column names, as read by readTablesAndForeignKeys */
	public final java.util.Map<String, List<String>> tablesAndColumns = new TreeMap<String, List<String>>();
	/** told when readTablesAndForeignKeys has read the schema anew */
	public final List<Runnable> schemaListeners = new CopyOnWriteArrayList<Runnable>();

	/** reads the tables and their columns anew (the database has no foreign keys to show) */
	public void readTablesAndForeignKeys() throws SQLException {
		java.util.Map<String, List<String>> tables = new TreeMap<String, List<String>>();
		try (Statement s = connection.createStatement();
				ResultSet rs = s.executeQuery("select upper(table_name), upper(column_name) from information_schema.columns "
						+ "where table_schema = database() order by table_name, ordinal_position")) {
			while (rs.next())
				tables.computeIfAbsent(rs.getString(1), k -> new ArrayList<String>()).add(rs.getString(2));
		}
		synchronized (tablesAndColumns) {
			tablesAndColumns.clear();
			tablesAndColumns.putAll(tables);
		}
		for (Runnable r : schemaListeners)
			r.run();
	}

	/** the description of a column value, from the table SPEED_CATEGORY_DESCR for RDF_NAV_LINK.SPEED_CATEGORY */
	public String getTableColumnAttributeDescriptions(String table, String column, String value) throws SQLException {
		if (!table.equalsIgnoreCase("RDF_NAV_LINK") || !column.equalsIgnoreCase("SPEED_CATEGORY"))
			return null;
		try (PreparedStatement s = connection.prepareStatement(
				"select description from SPEED_CATEGORY_DESCR where speed_category = ?")) {
			s.setString(1, value);
			try (ResultSet rs = s.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	private final java.util.Map<LayerTileLoader, List<MapObjectLoader.Placed>> objectsByLayer = new HashMap<LayerTileLoader, List<MapObjectLoader.Placed>>();

	/** every object of a layer, read once */
	private List<MapObjectLoader.Placed> objects(LayerTileLoader layer) {
		synchronized (objectsByLayer) {
			return objectsByLayer.computeIfAbsent(layer, l -> {
				try {
					return MapObjectLoader.load(this, l);
				} catch (SQLException e) {
					throw new IllegalStateException("Cannot read layer " + l.tableName, e);
				}
			});
		}
	}

	/** the layer's objects in the rectangle, grouped per 0.01 degree tile */
	public java.util.Map<Long, List<MapObject>> getMapObjects(LayerTileLoader layer, double left, double right,
			double bottom, double top, boolean b) {
		java.util.Map<Long, List<MapObject>> tiles = new TreeMap<Long, List<MapObject>>();
		for (MapObjectLoader.Placed p : objects(layer))
			if (p.intersects(left, right, bottom, top))
				tiles.computeIfAbsent(p.tileKey(), k -> new ArrayList<MapObject>()).add(p.object);
		return tiles;
	}

	/** the road link objects of linkId in the rectangle */
	public List<MapDisplayObjectRoadLink> findLinkObjects(int linkId, double lonMin, double lonMax, double latMin,
			double latMax) {
		List<MapDisplayObjectRoadLink> found = new ArrayList<MapDisplayObjectRoadLink>();
		for (LayerTileLoaderMapDisplay layer : layers.getNavigableLinkLayerTileLoaderMapDisplaysSortedByFc())
			if (layer != null)
				for (MapObjectLoader.Placed p : objects(layer))
					if (((MapDisplayObjectRoadLink) p.object).linkId == linkId
							&& p.intersects(lonMin, lonMax, latMin, latMax))
						found.add((MapDisplayObjectRoadLink) p.object);
		return found;
	}

	/** the point objects of the layer in the rectangle nearest to (lon, lat): those no farther than the nearest plus tolerance */
	public List<MapDisplayObject> findNearestPointObjects(double lon, double lat, double lonMin, double lonMax,
			double latMin, double latMax, double tolerance, LayerTileLoader layer) {
		List<MapDisplayObject> found = new ArrayList<MapDisplayObject>();
		if (layer == null)
			return found;
		double nearest = Double.MAX_VALUE;
		for (MapObjectLoader.Placed p : objects(layer))
			if (p.intersects(lonMin, lonMax, latMin, latMax))
				nearest = Math.min(nearest, ((MapDisplayObject) p.object).distanceTo(lon, lat, false));
		for (MapObjectLoader.Placed p : objects(layer))
			if (p.intersects(lonMin, lonMax, latMin, latMax)
					&& ((MapDisplayObject) p.object).distanceTo(lon, lat, false) <= nearest + tolerance)
				found.add((MapDisplayObject) p.object);
		return found;
	}

	/**
	 * the road links of the visible road layers within toleranceDegree of (lon, lat), and the
	 * building and carto polygons there; nearest first, null when none
	 */
	public List<MapDisplayObject> findNearestVisibleLinks(double lon, double lat, double left, double right,
			double bottom, double top, double toleranceDegree, boolean b1, boolean b2, boolean b3, boolean b4) {
		List<MapDisplayObject> found = new ArrayList<MapDisplayObject>();
		for (LayerTileLoader layer : layers.list) {
			boolean polygons = layer instanceof LayerTileLoaderBuilding || layer instanceof LayerTileLoaderPolygon;
			if (!(layer instanceof LayerTileLoaderMapDisplay) || !((LayerTileLoaderMapDisplay) layer).visible
					|| !polygons && !layer.tableName.startsWith("RDFPL_ROAD_GEOM_FC"))
				continue;
			for (MapObjectLoader.Placed p : objects(layer)) {
				MapDisplayObject o = (MapDisplayObject) p.object;
				if (p.intersects(left, right, bottom, top) && (o.distanceTo(lon, lat, false) <= toleranceDegree
						|| polygons && contains((MapDisplayObjectPolygon) o, lon, lat)))
					found.add(o);
			}
		}
		found.sort((a, b) -> Double.compare(a.distanceTo(lon, lat, false), b.distanceTo(lon, lat, false)));
		return found.isEmpty() ? null : found;
	}

	private static boolean contains(MapDisplayObjectPolygon polygon, double lon, double lat) {
		Path2D.Double path = new Path2D.Double();
		for (int i = 0; i + 1 < polygon.latLonZ.length; i += 3)
			if (i == 0)
				path.moveTo(polygon.latLonZ[i + 1], polygon.latLonZ[i]);
			else
				path.lineTo(polygon.latLonZ[i + 1], polygon.latLonZ[i]);
		return path.contains(lon, lat);
	}
}
