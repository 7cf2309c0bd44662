/* Stand-in for the map viewer's displayable polyline. */
package com.navteq.rdf_psf_lite.map_object;

public class MapDisplayObjectPolyline extends MapDisplayObject {
}
