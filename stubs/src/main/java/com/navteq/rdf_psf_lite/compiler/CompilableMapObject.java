/* Stand-in for the map viewer's compiled map object: a geometry as lists of lon (x) and lat (y) in 1e-5 degrees. */
package com.navteq.rdf_psf_lite.compiler;

import java.util.ArrayList;
import java.util.List;

public class CompilableMapObject {
	public enum GeometryType { GEOM_UNKNOWN, GEOM_POINT, GEOM_LINE, GEOM_POLYGON }

	public GeometryType geometryType = GeometryType.GEOM_UNKNOWN;
	public List<Integer> x = new ArrayList<Integer>();
	public List<Integer> y = new ArrayList<Integer>();
}
