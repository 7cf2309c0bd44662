/* Stand-in for the shapefile library's polygon ring: (lat, lon) pairs in degrees. */
package com.navteq.rdf_psf_lite.shapefile;

import com.navteq.rdf_psf_lite.util.WgsRectangle;

public class EsriPolygon extends OMGraphic {
	public EsriPolygon(double[] latLons) {
		throw new UnsupportedOperationException("Shapefile export (issue: Export and screenshots)");
	}

	public double[] getLatLonArray() {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}

	public WgsRectangle getWgsBoundingBox() {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}
}
