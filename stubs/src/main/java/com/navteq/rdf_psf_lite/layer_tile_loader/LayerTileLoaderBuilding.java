/* Stand-in for the map viewer's Building layer. */
package com.navteq.rdf_psf_lite.layer_tile_loader;

public class LayerTileLoaderBuilding extends LayerTileLoaderMapDisplay {
	public LayerTileLoaderBuilding(String tableName) {
		super(tableName);
	}
}
