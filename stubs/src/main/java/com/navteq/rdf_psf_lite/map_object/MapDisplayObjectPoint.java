/* Stand-in for the map viewer's displayable point. */
package com.navteq.rdf_psf_lite.map_object;

public class MapDisplayObjectPoint extends MapDisplayObject {
}
