/* Stand-in for the shapefile library's constants. */
package com.navteq.rdf_psf_lite.shapefile;

public class ShapeConstants {
	public static String dataTypeName(byte type) {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}
}
