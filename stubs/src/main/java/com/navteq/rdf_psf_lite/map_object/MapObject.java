/* Stand-in for the map viewer's map object: the common type of every object a layer holds. */
package com.navteq.rdf_psf_lite.map_object;

public class MapObject {
}
