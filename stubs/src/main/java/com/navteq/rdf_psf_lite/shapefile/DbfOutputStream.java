/* Stand-in for the shapefile library's .dbf writer. */
package com.navteq.rdf_psf_lite.shapefile;

import java.io.File;
import java.io.IOException;

public class DbfOutputStream {
	public DbfOutputStream(File file, String charset, DbfTable table) throws IOException {
		throw new UnsupportedOperationException("Shapefile export (issue: Export and screenshots)");
	}

	public void writeRecord(String[] record) throws IOException {
		throw new UnsupportedOperationException("Shapefile export (issue: Export and screenshots)");
	}

	public void close() throws IOException {
		throw new UnsupportedOperationException("Shapefile export (issue: Export and screenshots)");
	}
}
