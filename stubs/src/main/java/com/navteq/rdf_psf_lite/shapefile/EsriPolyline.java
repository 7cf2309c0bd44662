/* Stand-in for the shapefile library's 2D polyline: (lat, lon) pairs in degrees. */
package com.navteq.rdf_psf_lite.shapefile;

public class EsriPolyline extends OMGraphic {
	public EsriPolyline(double[] latLons) {
		throw new UnsupportedOperationException("Shapefile export (issue: Export and screenshots)");
	}

	public double[] getLatLonArray() {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}
}
