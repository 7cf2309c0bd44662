/* Stand-in for the shapefile library's .dbf table description. */
package com.navteq.rdf_psf_lite.shapefile;

public class DbfTable {
	public DbfTable(int columns) {
		throw new UnsupportedOperationException("Shapefile export (issue: Export and screenshots)");
	}

	public void setColumnName(int i, String name) {
		throw new UnsupportedOperationException("Shapefile export (issue: Export and screenshots)");
	}

	public void setDecimalCount(int i, byte count) {
		throw new UnsupportedOperationException("Shapefile export (issue: Export and screenshots)");
	}

	public void setType(int i, byte type) {
		throw new UnsupportedOperationException("Shapefile export (issue: Export and screenshots)");
	}

	public void setLength(int i, int length) {
		throw new UnsupportedOperationException("Shapefile export (issue: Export and screenshots)");
	}
}
