/* Stand-in for the shapefile library's 3D point (lat, lon in degrees, z). A sibling of EsriPoint. */
package com.navteq.rdf_psf_lite.shapefile;

public class EsriPointZ extends OMGraphic {
	private final double lat, lon, z;

	public EsriPointZ(double lat, double lon, double z) {
		this.lat = lat;
		this.lon = lon;
		this.z = z;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public double getZ() {
		return z;
	}
}
