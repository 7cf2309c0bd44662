/* Stand-in for the map viewer's WGS84 rectangle: left = west lon, right = east lon, bottom = south lat, top = north lat. */
package com.navteq.rdf_psf_lite.util;

public class WgsRectangle {
	public double left, top, right, bottom;

	public WgsRectangle(double left, double top, double right, double bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public String toString() {
		return "[" + left + "," + bottom + " - " + right + "," + top + "]";
	}
}
