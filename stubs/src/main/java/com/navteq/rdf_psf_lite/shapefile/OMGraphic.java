/* Stand-in for the shapefile library's geometry type: the common supertype of the Esri geometries. */
package com.navteq.rdf_psf_lite.shapefile;

public abstract class OMGraphic {
}
