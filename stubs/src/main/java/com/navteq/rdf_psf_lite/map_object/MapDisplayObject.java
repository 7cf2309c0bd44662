/* Stand-in for the map viewer's displayable map object: geometry as flat (lat, lon, z) triples in degrees. */
package com.navteq.rdf_psf_lite.map_object;

import java.awt.Color;

import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoader;

public class MapDisplayObject extends MapObject {
	public double[] latLonZ;
	public String name;
	public FeatureType featureType = new FeatureType("", 0);
	public LayerTileLoader layer;
	public Color pointOrLineColor = Color.BLUE;
	public Color fillColor;

	public Color getPointOrLineColor() {
		return pointOrLineColor;
	}

	public Color getFillColor() {
		return fillColor;
	}

	/** distance in degrees from (lon, lat) to the nearest point or segment of this object */
	public double distanceTo(double lon, double lat, boolean b) {
		double best = Double.MAX_VALUE;
		int n = latLonZ.length / 3;
		for (int i = 0; i < n; i++) {
			double lat1 = latLonZ[3 * i], lon1 = latLonZ[3 * i + 1];
			if (n == 1)
				return Math.hypot(lon - lon1, lat - lat1);
			if (i == n - 1)
				break;
			double lat2 = latLonZ[3 * i + 3], lon2 = latLonZ[3 * i + 4];
			double dx = lon2 - lon1, dy = lat2 - lat1;
			double len2 = dx * dx + dy * dy;
			double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((lon - lon1) * dx + (lat - lat1) * dy) / len2));
			best = Math.min(best, Math.hypot(lon - (lon1 + t * dx), lat - (lat1 + t * dy)));
		}
		return best;
	}
}
