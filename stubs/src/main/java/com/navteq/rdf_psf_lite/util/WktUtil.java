/* Stand-in for the map viewer's WKT helper: map objects as WKT text (null when not convertible). */
package com.navteq.rdf_psf_lite.util;

import java.util.List;

import com.navteq.rdf_psf_lite.map_object.MapDisplayObject;

public class WktUtil {
	public static String generateWktPointString(MapDisplayObject mo) {
		throw new UnsupportedOperationException("Export to WKT table (issue: Export and screenshots)");
	}

	public static String generateWktLineString(MapDisplayObject mo) {
		throw new UnsupportedOperationException("Export to WKT table (issue: Export and screenshots)");
	}

	public static String generateWktPolygonsString(List<List<MapDisplayObject>> polygons) {
		throw new UnsupportedOperationException("Export to WKT table (issue: Export and screenshots)");
	}
}
