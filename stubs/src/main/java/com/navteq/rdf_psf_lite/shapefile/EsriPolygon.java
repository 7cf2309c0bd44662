/* Stand-in for the shapefile library's polygon ring: (lat, lon) pairs in degrees. */
package com.navteq.rdf_psf_lite.shapefile;

import com.navteq.rdf_psf_lite.util.WgsRectangle;

public class EsriPolygon extends OMGraphic {
	private final double[] latLons;

	public EsriPolygon(double[] latLons) {
		this.latLons = latLons;
	}

	public double[] getLatLonArray() {
		return latLons;
	}

	/** the ring's extent: left/right = min/max lon, bottom/top = min/max lat */
	public WgsRectangle getWgsBoundingBox() {
		double minLat = Double.MAX_VALUE, minLon = Double.MAX_VALUE;
		double maxLat = -Double.MAX_VALUE, maxLon = -Double.MAX_VALUE;
		for (int i = 0; i + 1 < latLons.length; i += 2) {
			minLat = Math.min(minLat, latLons[i]);
			maxLat = Math.max(maxLat, latLons[i]);
			minLon = Math.min(minLon, latLons[i + 1]);
			maxLon = Math.max(maxLon, latLons[i + 1]);
		}
		return new WgsRectangle(minLon, maxLat, maxLon, minLat);
	}
}
