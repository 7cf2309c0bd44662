/* Stand-in for the shapefile library's .shx reader. */
package com.navteq.rdf_psf_lite.shapefile;

import java.io.IOException;
import java.io.InputStream;

public class ShxInputStream {
	public ShxInputStream(InputStream in) throws IOException {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}

	public int getIndexDataLength() throws IOException {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}

	public void close() throws IOException {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}
}
