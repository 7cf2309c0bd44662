/* Stand-in for the map viewer's layer: one compiled layer table of the map database. */
package com.navteq.rdf_psf_lite.layer_tile_loader;

public class LayerTileLoader {
	public String tableName;
	public boolean compiled;
	public boolean empty;

	public LayerTileLoader(String tableName) {
		this.tableName = tableName;
	}

	public String toString() {
		return tableName;
	}
}
