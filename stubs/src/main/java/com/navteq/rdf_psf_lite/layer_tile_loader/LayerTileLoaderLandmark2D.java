/* Stand-in for the map viewer's 2D landmark layer: the fields say how its polygons are drawn. */
package com.navteq.rdf_psf_lite.layer_tile_loader;

public class LayerTileLoaderLandmark2D extends LayerTileLoaderMapDisplay {
	public boolean highResolution = true;
	public boolean showBackground = true;
	public boolean outline = true;
	public boolean drawIcon = true;
	public double scaleFactor = 1;

	public LayerTileLoaderLandmark2D(String tableName) {
		super(tableName);
	}
}
