/*
 * Part of the stand-in for the map viewer's open map database: reads the objects of a compiled
 * layer table (the stand-in's own plain layer tables, see stubs/db/sample.sql) with their geometry.
 */
package com.navteq.rdf_psf_lite;

import java.awt.Color;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderBuilding;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderRoundabout;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderSignPost;
import com.navteq.rdf_psf_lite.map_object.FeatureType;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObject;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectPolygon;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectSignpost;
import com.navteq.rdf_psf_lite.map_object.MapObject;
import com.navteq.rdf_psf_lite.map_object.MapObjectRoundabout;
import com.navteq.rdf_psf_lite.util.WktUtil;

class MapObjectLoader {
	private static final Color[] ROAD_COLORS = { new Color(200, 0, 0), new Color(230, 120, 0), new Color(200, 170, 0),
			new Color(90, 90, 90), new Color(150, 150, 150) };

	/** an object with the lat/lon rectangle around it */
	static class Placed {
		final MapObject object;
		double left = Double.MAX_VALUE, right = -Double.MAX_VALUE, bottom = Double.MAX_VALUE, top = -Double.MAX_VALUE;

		Placed(MapObject object) {
			this.object = object;
		}

		void add(double lat, double lon) {
			left = Math.min(left, lon);
			right = Math.max(right, lon);
			bottom = Math.min(bottom, lat);
			top = Math.max(top, lat);
		}

		boolean intersects(double l, double r, double b, double t) {
			return left <= r && right >= l && bottom <= t && top >= b;
		}

		/** the 0.01 degree tile of the object's south-west corner */
		long tileKey() {
			return (long) Math.floor(bottom * 100) * 100000 + (long) Math.floor(left * 100);
		}
	}

	static List<Placed> load(Map map, LayerTileLoader layer) throws SQLException {
		String t = layer.tableName;
		if (layer instanceof LayerTileLoaderRoundabout)
			return roundabouts(map, (LayerTileLoaderRoundabout) layer);
		if (t.startsWith("RDFPL_ROAD_GEOM_FC"))
			return roadLinks(map, layer, Integer.parseInt(t.substring(18)));
		if (layer instanceof LayerTileLoaderSignPost)
			return signposts(map, layer);
		return polygons(map, layer);
	}

	private static List<Placed> roadLinks(Map map, LayerTileLoader layer, int fc) throws SQLException {
		List<Placed> list = new ArrayList<Placed>();
		try (Statement s = map.getDatabaseConnection().createStatement();
				ResultSet rs = s.executeQuery("select g.link_id, g.tiled_key, g.name, lg.lat, lg.lon from "
						+ layer.tableName + " g join RDF_LINK_GEOMETRY lg on lg.link_id = g.link_id "
						+ "order by g.link_id, lg.seq_num")) {
			Placed p = null;
			List<Double> latLonZ = new ArrayList<Double>();
			while (rs.next()) {
				if (p == null || ((MapDisplayObjectRoadLink) p.object).linkId != rs.getInt(1)) {
					finish(p, latLonZ);
					MapDisplayObjectRoadLink link = new MapDisplayObjectRoadLink();
					link.linkId = rs.getInt(1);
					link.tiledKey = rs.getLong(2);
					link.name = rs.getString(3);
					link.layer = layer;
					link.featureType = new FeatureType("Road FC" + fc, fc - 1);
					link.pointOrLineColor = ROAD_COLORS[fc - 1];
					list.add(p = new Placed(link));
				}
				addPoint(p, latLonZ, rs.getInt(4) / 100000d, rs.getInt(5) / 100000d);
			}
			finish(p, latLonZ);
		}
		return list;
	}

	private static void addPoint(Placed p, List<Double> latLonZ, double lat, double lon) {
		latLonZ.add(lat);
		latLonZ.add(lon);
		latLonZ.add(0d);
		p.add(lat, lon);
	}

	private static void finish(Placed p, List<Double> latLonZ) {
		if (p == null)
			return;
		double[] a = new double[latLonZ.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = latLonZ.get(i);
		((MapDisplayObject) p.object).latLonZ = a;
		latLonZ.clear();
	}

	private static List<Placed> roundabouts(Map map, LayerTileLoaderRoundabout layer) throws SQLException {
		List<Placed> list = new ArrayList<Placed>();
		try (Statement s = map.getDatabaseConnection().createStatement();
				ResultSet rs = s.executeQuery("select r.tiled_key, r.min_link_id, min(lg.lat), max(lg.lat), "
						+ "min(lg.lon), max(lg.lon) from " + layer.tableName + " r join "
						+ layer.baseLinkGeomLayer.tableName + " g on g.tiled_key = r.tiled_key "
						+ "join RDF_LINK_GEOMETRY lg on lg.link_id = g.link_id group by r.tiled_key, r.min_link_id")) {
			while (rs.next()) {
				MapObjectRoundabout r = new MapObjectRoundabout();
				r.tiledKey = rs.getLong(1);
				r.minLinkId = rs.getInt(2);
				Placed p = new Placed(r);
				p.add(rs.getInt(3) / 100000d, rs.getInt(5) / 100000d);
				p.add(rs.getInt(4) / 100000d, rs.getInt(6) / 100000d);
				list.add(p);
			}
		}
		return list;
	}

	private static List<Placed> signposts(Map map, LayerTileLoader layer) throws SQLException {
		List<Placed> list = new ArrayList<Placed>();
		try (Statement s = map.getDatabaseConnection().createStatement();
				ResultSet rs = s.executeQuery("select sign_id, lat, lon from " + layer.tableName)) {
			while (rs.next()) {
				MapDisplayObjectSignpost sign = new MapDisplayObjectSignpost();
				sign.signId = rs.getInt(1);
				sign.name = "" + sign.signId;
				sign.layer = layer;
				sign.featureType = new FeatureType("Signpost", 0);
				sign.pointOrLineColor = Color.BLUE;
				Placed p = new Placed(sign);
				List<Double> latLonZ = new ArrayList<Double>();
				addPoint(p, latLonZ, rs.getInt(2) / 100000d, rs.getInt(3) / 100000d);
				finish(p, latLonZ);
				list.add(p);
			}
		}
		return list;
	}

	/** landmark, building and carto polygon layers: (id, name, wkt) with a WKT POLYGON in lon lat degrees */
	private static List<Placed> polygons(Map map, LayerTileLoader layer) throws SQLException {
		List<Placed> list = new ArrayList<Placed>();
		try (Statement s = map.getDatabaseConnection().createStatement();
				ResultSet rs = s.executeQuery("select * from " + layer.tableName)) {
			while (rs.next()) {
				MapDisplayObjectPolygon polygon = (MapDisplayObjectPolygon) WktUtil.parseWkt(rs.getString(3));
				polygon.name = rs.getString(2);
				polygon.layer = layer;
				boolean building = layer instanceof LayerTileLoaderBuilding;
				polygon.featureType = new FeatureType(building ? "Building" : layer.tableName.startsWith(
						"RDFPL_LANDMARK") ? "Landmark" : "Carto polygon", 0);
				polygon.pointOrLineColor = building ? Color.DARK_GRAY : new Color(40, 120, 40);
				polygon.fillColor = building ? new Color(210, 200, 190) : new Color(190, 225, 180);
				Placed p = new Placed(polygon);
				for (int i = 0; i < polygon.latLonZ.length; i += 3)
					p.add(polygon.latLonZ[i], polygon.latLonZ[i + 1]);
				list.add(p);
			}
		}
		return list;
	}
}
