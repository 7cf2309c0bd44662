/* Stand-in for the shapefile library's 3D point (lat, lon in degrees, z). A sibling of EsriPoint. */
package com.navteq.rdf_psf_lite.shapefile;

public class EsriPointZ extends OMGraphic {
	public EsriPointZ(double lat, double lon, double z) {
		throw new UnsupportedOperationException("Shapefile export (issue: Export and screenshots)");
	}

	public double getLat() {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}

	public double getLon() {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}

	public double getZ() {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}
}
