/* Stand-in for the shapefile library's 2D polyline: (lat, lon) pairs in degrees. */
package com.navteq.rdf_psf_lite.shapefile;

public class EsriPolyline extends OMGraphic {
	private final double[] latLons;

	public EsriPolyline(double[] latLons) {
		this.latLons = latLons;
	}

	public double[] getLatLonArray() {
		return latLons;
	}
}
