/* Stand-in for the map viewer's routing parameters. */
package com.navteq.rdf_psf_lite.router;

public class RoutingParameters {
	public final int mode;

	public RoutingParameters(int mode) {
		this.mode = mode;
	}
}
