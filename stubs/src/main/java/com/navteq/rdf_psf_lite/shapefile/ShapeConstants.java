/* Stand-in for the shapefile library's constants: shape type codes of the .shp format and dBASE field type names. */
package com.navteq.rdf_psf_lite.shapefile;

public class ShapeConstants {
	static final int SHAPE_TYPE_NULL = 0;
	static final int SHAPE_TYPE_POINT = 1;
	static final int SHAPE_TYPE_POLYLINE = 3;
	static final int SHAPE_TYPE_POLYGON = 5;
	static final int SHAPE_TYPE_POINTZ = 11;
	static final int SHAPE_TYPE_POLYLINEZ = 13;
	static final int SHAPE_TYPE_POLYGONZ = 15;

	/** file code at the start of .shp and .shx files */
	static final int SHAPE_FILE_CODE = 9994;
	static final int SHAPE_FILE_VERSION = 1000;
	static final int SHAPE_HEADER_LENGTH = 100;

	/** the name of a dBASE field type, e.g. 'C' Character, 'N' Numeric */
	public static String dataTypeName(byte type) {
		switch (type) {
		case 'C': return "Character";
		case 'N': return "Numeric";
		case 'F': return "Float";
		case 'L': return "Logical";
		case 'D': return "Date";
		case 'M': return "Memo";
		case 'B': return "Binary";
		case 'G': return "General";
		case 'P': return "Picture";
		case 'Y': return "Currency";
		case 'T': return "DateTime";
		case 'I': return "Integer";
		case 'O': return "Double";
		case '@': return "Timestamp";
		case '+': return "Autoincrement";
		default: return "Unknown (" + (char) (type & 0xff) + ")";
		}
	}
}
