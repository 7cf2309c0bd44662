/* Stand-in for the shapefile library's .shp reader. */
package com.navteq.rdf_psf_lite.shapefile;

import java.io.IOException;
import java.io.InputStream;

public class ShpInputStream {
	public ShpInputStream(InputStream in) throws IOException {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}

	public OMGraphic getNextGeometry() throws IOException {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}

	public void close() throws IOException {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}
}
