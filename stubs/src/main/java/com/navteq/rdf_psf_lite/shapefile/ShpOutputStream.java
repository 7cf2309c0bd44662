/* Stand-in for the shapefile library's .shp writer. */
package com.navteq.rdf_psf_lite.shapefile;

import java.io.File;
import java.io.IOException;

public class ShpOutputStream {
	public ShpOutputStream(File file, int shapeType, double[] bboxYminXminYmaxXmax) throws IOException {
		throw new UnsupportedOperationException("Shapefile export (issue: Export and screenshots)");
	}

	/** @return {offset, content length} of the record, in 16-bit words */
	public int[] writeGeometry(OMGraphic g) throws IOException {
		throw new UnsupportedOperationException("Shapefile export (issue: Export and screenshots)");
	}

	public void close() throws IOException {
		throw new UnsupportedOperationException("Shapefile export (issue: Export and screenshots)");
	}
}
