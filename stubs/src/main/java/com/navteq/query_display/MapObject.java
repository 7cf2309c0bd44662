/* Stand-in for the viewer's "Queries" plugin: one result row (or LINE_NUM group) with its map object. */
package com.navteq.query_display;

import com.navteq.rdf_psf_lite.map_object.MapDisplayObject;

public class MapObject extends com.navteq.rdf_psf_lite.map_object.MapObject {
	public MapDisplayObject mo;
	public String[] attributes;
}
