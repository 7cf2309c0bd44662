/* Stand-in for the shapefile library's 2D point (lat, lon in degrees). */
package com.navteq.rdf_psf_lite.shapefile;

public class EsriPoint extends OMGraphic {
	public EsriPoint(double lat, double lon) {
		throw new UnsupportedOperationException("Shapefile export (issue: Export and screenshots)");
	}

	public double getLat() {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}

	public double getLon() {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}
}
