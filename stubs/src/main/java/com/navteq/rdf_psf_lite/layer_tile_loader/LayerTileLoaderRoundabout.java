/* Stand-in for the map viewer's roundabout layer: which objects of its road layer belong to a roundabout. */
package com.navteq.rdf_psf_lite.layer_tile_loader;

public class LayerTileLoaderRoundabout extends LayerTileLoader {
	public LayerTileLoader baseLinkGeomLayer;

	public LayerTileLoaderRoundabout(String tableName, LayerTileLoader baseLinkGeomLayer) {
		super(tableName);
		this.baseLinkGeomLayer = baseLinkGeomLayer;
	}
}
