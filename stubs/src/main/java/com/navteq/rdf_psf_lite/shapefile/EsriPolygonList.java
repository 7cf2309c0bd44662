/* Stand-in for the shapefile library's list of polygon rings of one shape. */
package com.navteq.rdf_psf_lite.shapefile;

import java.util.ArrayList;
import java.util.List;

public class EsriPolygonList extends OMGraphic {
	private final List<OMGraphic> rings = new ArrayList<OMGraphic>();

	public void add(OMGraphic g) {
		rings.add(g);
	}

	public int size() {
		return rings.size();
	}

	public OMGraphic getOMGraphicAt(int i) {
		return rings.get(i);
	}
}
