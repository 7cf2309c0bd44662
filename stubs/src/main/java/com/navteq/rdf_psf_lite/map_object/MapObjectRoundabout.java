/* Stand-in for the map viewer's roundabout object: a road layer object (tiledKey) that belongs to the roundabout minLinkId. */
package com.navteq.rdf_psf_lite.map_object;

public class MapObjectRoundabout extends MapObject {
	public long tiledKey;
	public int minLinkId;
}
