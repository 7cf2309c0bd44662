/* Stand-in for the shapefile library's list of polygon rings of one shape. */
package com.navteq.rdf_psf_lite.shapefile;

public class EsriPolygonList extends OMGraphic {
	public void add(OMGraphic g) {
		throw new UnsupportedOperationException("Shapefile export (issue: Export and screenshots)");
	}

	public int size() {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}

	public OMGraphic getOMGraphicAt(int i) {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}
}
