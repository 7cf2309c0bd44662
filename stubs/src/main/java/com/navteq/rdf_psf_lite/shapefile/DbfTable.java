/* Stand-in for the shapefile library's .dbf table description: per column name, dBASE type, length and decimal count. */
package com.navteq.rdf_psf_lite.shapefile;

public class DbfTable {
	final String[] names;
	final byte[] types;
	final int[] lengths;
	final byte[] decimals;

	public DbfTable(int columns) {
		names = new String[columns];
		types = new byte[columns];
		lengths = new int[columns];
		decimals = new byte[columns];
		java.util.Arrays.fill(types, (byte) 'C');
	}

	public void setColumnName(int i, String name) {
		names[i] = name;
	}

	public void setDecimalCount(int i, byte count) {
		decimals[i] = count;
	}

	public void setType(int i, byte type) {
		types[i] = type;
	}

	public void setLength(int i, int length) {
		lengths[i] = length;
	}
}
