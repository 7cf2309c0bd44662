/* Stand-in for the map viewer's displayed road link (RDF link) of a road layer. */
package com.navteq.rdf_psf_lite.map_object;

public class MapDisplayObjectRoadLink extends MapDisplayObjectPolyline {
	public int linkId;
	public long tiledKey;
}
