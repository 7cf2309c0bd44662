/* Stand-in for the map viewer's displayed signpost location. */
package com.navteq.rdf_psf_lite.map_object;

public class MapDisplayObjectSignpost extends MapDisplayObjectPoint {
	public int signId;
}
