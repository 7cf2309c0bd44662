/* Stand-in for the map viewer's displayable polygon: latLonZ is the outer ring, rings all rings (outer first). */
package com.navteq.rdf_psf_lite.map_object;

import java.util.List;

import com.navteq.rdf_psf_lite.compiler.CompilableMapObject;

public class MapDisplayObjectPolygon extends MapDisplayObject {
	public List<CompilableMapObject> rings;
}
