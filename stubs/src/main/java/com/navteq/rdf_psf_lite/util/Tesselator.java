/* Stand-in for the map viewer's polygon helper. */
package com.navteq.rdf_psf_lite.util;

public class Tesselator {
	/** 1 clockwise, -1 counter-clockwise, else undetermined */
	public static int polygonRunsClockwise(double[] latLonZ) {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}
}
