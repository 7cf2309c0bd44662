/* Stand-in for the map viewer's click listener of a map layer. */
package com.navteq.rdf_psf_lite;

import java.awt.event.MouseEvent;

import com.navteq.rdf_psf_lite.map_object.MapDisplayObject;

public interface MapObjectClickListener {
	void mouseClicked(MapDisplayObject obj, double lon, double lat, MouseEvent e);
}
