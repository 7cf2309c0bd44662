/* Stand-in for the shapefile library's 3D polyline: (lat, lon) pairs in degrees, z and measure values. A sibling of EsriPolyline. */
package com.navteq.rdf_psf_lite.shapefile;

public class EsriPolylineZ extends OMGraphic {
	public EsriPolylineZ(double[] latLons) {
		throw new UnsupportedOperationException("Shapefile export (issue: Export and screenshots)");
	}

	public void addZValues(double[] z) {
		throw new UnsupportedOperationException("Shapefile export (issue: Export and screenshots)");
	}

	public void addMeasurementValues(double[] m) {
		throw new UnsupportedOperationException("Shapefile export (issue: Export and screenshots)");
	}

	public double[] getLatLonArray() {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}

	public double[] getZValues() {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}
}
