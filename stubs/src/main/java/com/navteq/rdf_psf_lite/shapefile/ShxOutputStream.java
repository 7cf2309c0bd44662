/* Stand-in for the shapefile library's .shx writer. */
package com.navteq.rdf_psf_lite.shapefile;

import java.io.File;
import java.io.IOException;

public class ShxOutputStream {
	public ShxOutputStream(File file, int shapeType, double[] bboxYminXminYmaxXmax) throws IOException {
		throw new UnsupportedOperationException("Shapefile export (issue: Export and screenshots)");
	}

	public void writeIndex(int offset, int length) throws IOException {
		throw new UnsupportedOperationException("Shapefile export (issue: Export and screenshots)");
	}

	public void close() throws IOException {
		throw new UnsupportedOperationException("Shapefile export (issue: Export and screenshots)");
	}
}
