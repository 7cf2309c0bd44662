/* Stand-in for the viewer's "Queries" plugin: the result of one query with its map objects. */
package com.navteq.query_display;

import java.util.List;

public class Query {
	public List<MapObject> mapObjects;
	/** bounding box of the result in 1e-5 degrees */
	public double resultBBoxLeft, resultBBoxRight, resultBBoxBottom, resultBBoxTop;

	public String[] getColumnNames() {
		throw new UnsupportedOperationException("Queries plugin (issue: File import)");
	}

	public int[] getColumnTypes() {
		throw new UnsupportedOperationException("Queries plugin (issue: File import)");
	}

	public int[] getColumnSizes() {
		throw new UnsupportedOperationException("Queries plugin (issue: File import)");
	}

	public String[] getColumnsUsedForStyle() {
		throw new UnsupportedOperationException("Queries plugin (issue: File import)");
	}

	public String[] getColumnsUsedForGeometry() {
		throw new UnsupportedOperationException("Queries plugin (issue: File import)");
	}
}
