/* Stand-in for the map viewer's Polygon layer. */
package com.navteq.rdf_psf_lite.layer_tile_loader;

public class LayerTileLoaderPolygon extends LayerTileLoaderMapDisplay {
	public LayerTileLoaderPolygon(String tableName) {
		super(tableName);
	}
}
