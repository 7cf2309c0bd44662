/* Stand-in for the shapefile library's .dbf reader. */
package com.navteq.rdf_psf_lite.shapefile;

import java.io.IOException;

public class DbfInputStream {
	public DbfInputStream(String path, boolean b) throws IOException {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}

	public int getRowCount() {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}

	public int getColumnCount() {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}

	public String[] getColumnNames() {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}

	public byte[] getTypes() {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}

	public int[] getLengths() {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}

	public String[] getNextRecord() throws IOException {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}

	public void close() throws IOException {
		throw new UnsupportedOperationException("Shapefile import (issue: File import)");
	}
}
