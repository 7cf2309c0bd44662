/* Stand-in for the map viewer's SignPost layer. */
package com.navteq.rdf_psf_lite.layer_tile_loader;

public class LayerTileLoaderSignPost extends LayerTileLoaderMapDisplay {
	public LayerTileLoaderSignPost(String tableName) {
		super(tableName);
	}
}
