/* Stand-in for the map viewer's feature type of a displayed object: its description, number and line stroke. */
package com.navteq.rdf_psf_lite.map_object;

import java.awt.BasicStroke;
import java.awt.Stroke;

public class FeatureType {
	public String descr;
	public int featureTypeNum;
	public Stroke stroke = new BasicStroke(1);

	public FeatureType(String descr, int featureTypeNum) {
		this.descr = descr;
		this.featureTypeNum = featureTypeNum;
	}
}
