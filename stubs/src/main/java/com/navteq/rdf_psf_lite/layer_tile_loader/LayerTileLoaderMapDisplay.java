/* Stand-in for the map viewer's displayable layer. */
package com.navteq.rdf_psf_lite.layer_tile_loader;

import com.navteq.rdf_psf_lite.MapObjectClickListener;

public class LayerTileLoaderMapDisplay extends LayerTileLoader {
	public MapObjectClickListener layerWideClickListener;
	/** ticked in the "Display Layers" window of "RDF Display" */
	public boolean visible = true;

	public LayerTileLoaderMapDisplay(String tableName) {
		super(tableName);
	}
}
