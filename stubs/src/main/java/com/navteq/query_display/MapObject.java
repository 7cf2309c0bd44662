/* Stand-in for the viewer's "Queries" plugin: one result row (or LINE_NUM group) with its map object. */
package com.navteq.query_display;

import java.awt.Color;

import com.navteq.rdf_psf_lite.map_object.MapDisplayObject;

public class MapObject extends com.navteq.rdf_psf_lite.map_object.MapObject {
	public MapDisplayObject mo;
	public String[] attributes;
	/** label colour from TEXT_COLOR, null for the default */
	Color textColor;
}
