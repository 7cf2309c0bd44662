/* Stand-in for the map viewer's polygon helper: the orientation of a ring, from its signed area with x = lon, y = lat. */
package com.navteq.rdf_psf_lite.util;

public class Tesselator {
	/**
	 * @param latLonZ flat (lat, lon, z) triples; the ring may be closed or not
	 * @return 1 clockwise, -1 counter-clockwise, 0 undetermined (fewer than 3 points or no area)
	 */
	public static int polygonRunsClockwise(double[] latLonZ) {
		int n = latLonZ == null ? 0 : latLonZ.length / 3;
		if (n < 3)
			return 0;
		// shoelace sum relative to the first point, which keeps the products small
		double lat0 = latLonZ[0], lon0 = latLonZ[1];
		double twiceArea = 0;
		for (int i = 0; i < n; i++) {
			int j = (i + 1) % n;
			double x1 = latLonZ[3 * i + 1] - lon0, y1 = latLonZ[3 * i] - lat0;
			double x2 = latLonZ[3 * j + 1] - lon0, y2 = latLonZ[3 * j] - lat0;
			twiceArea += x1 * y2 - x2 * y1;
		}
		return twiceArea < 0 ? 1 : twiceArea > 0 ? -1 : 0;
	}
}
