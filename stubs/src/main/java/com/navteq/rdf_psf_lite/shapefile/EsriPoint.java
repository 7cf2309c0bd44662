/* Stand-in for the shapefile library's 2D point (lat, lon in degrees). */
package com.navteq.rdf_psf_lite.shapefile;

public class EsriPoint extends OMGraphic {
	private final double lat, lon;

	public EsriPoint(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}
}
