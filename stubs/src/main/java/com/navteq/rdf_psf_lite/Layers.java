/* Stand-in for the map viewer's list of map layers, built from the compiled layer tables (RDFPL_*) of the map database. */
package com.navteq.rdf_psf_lite;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderBuilding;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderLandmark2D;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderPolygon;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderRoundabout;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderSignPost;

public class Layers {
	public final List<LayerTileLoader> list = new ArrayList<LayerTileLoader>();
	private final LayerTileLoaderMapDisplay[] roadLayersByFc = new LayerTileLoaderMapDisplay[5];

	Layers(Map map) throws SQLException {
		List<String> tables = new ArrayList<String>();
		try (Statement s = map.getDatabaseConnection().createStatement();
				ResultSet rs = s.executeQuery("select upper(table_name) from information_schema.tables "
						+ "where table_schema = database() and table_name like 'rdfpl\\_%' order by table_name")) {
			while (rs.next())
				tables.add(rs.getString(1));
		}
		for (int fc = 1; fc <= 5; fc++)
			if (tables.contains("RDFPL_ROAD_GEOM_FC" + fc))
				add(map, roadLayersByFc[fc - 1] = new LayerTileLoaderMapDisplay("RDFPL_ROAD_GEOM_FC" + fc));
		for (String t : tables) {
			if (t.startsWith("RDFPL_ROUNDABOUT_FC"))
				add(map, new LayerTileLoaderRoundabout(t, roadLayersByFc[Integer.parseInt(t.substring(19)) - 1]));
			else if (t.startsWith("RDFPL_LANDMARK_2D_"))
				add(map, new LayerTileLoaderLandmark2D(t));
			else if (t.equals("RDFPL_SIGNPOST"))
				add(map, new LayerTileLoaderSignPost(t));
			else if (t.equals("RDFPL_BUILDING"))
				add(map, new LayerTileLoaderBuilding(t));
			else if (t.equals("RDFPL_CARTO_POLYGON"))
				add(map, new LayerTileLoaderPolygon(t));
		}
	}

	private void add(Map map, LayerTileLoader layer) {
		layer.compiled = true;
		layer.empty = !map.tableExistsAndNotEmpty(layer.tableName);
		list.add(layer);
	}

	public LayerTileLoader[] getLayerByTableNamePrefix(String prefix) {
		List<LayerTileLoader> found = new ArrayList<LayerTileLoader>();
		for (LayerTileLoader l : list)
			if (l.tableName.startsWith(prefix))
				found.add(l);
		return found.toArray(new LayerTileLoader[found.size()]);
	}

	public LayerTileLoader getLayerByTableName(String tableName) {
		for (LayerTileLoader l : list)
			if (l.tableName.equalsIgnoreCase(tableName))
				return l;
		return null;
	}

	public LayerTileLoaderMapDisplay[] getNavigableLinkLayerTileLoaderMapDisplaysSortedByFc() {
		return roadLayersByFc.clone();
	}
}
