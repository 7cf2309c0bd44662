/* Stand-in for the shapefile library's 3D polyline: (lat, lon) pairs in degrees, z and measure values. A sibling of EsriPolyline. */
package com.navteq.rdf_psf_lite.shapefile;

public class EsriPolylineZ extends OMGraphic {
	private final double[] latLons;
	/** one z per point; zeros until addZValues */
	private double[] z;
	/** one measure per point, or null when the line has none */
	double[] m;

	public EsriPolylineZ(double[] latLons) {
		this.latLons = latLons;
		this.z = new double[latLons.length / 2];
	}

	public void addZValues(double[] z) {
		this.z = z;
	}

	public void addMeasurementValues(double[] m) {
		this.m = m;
	}

	public double[] getLatLonArray() {
		return latLons;
	}

	public double[] getZValues() {
		return z;
	}
}
