/* Stand-in for the map viewer's router: shortest drivable path over RDF_LINK / RDF_NAV_LINK. */
package com.navteq.rdf_psf_lite.router;

import java.util.List;

import com.navteq.rdf_psf_lite.Map;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;

public class Router {
	private final Map map;

	public Router(Map map) {
		this.map = map;
	}

	public void calculateRoute(long id, List<MapDisplayObjectRoadLink> wayPoints, RoutingParameters parameters)
			throws Exception {
		throw new UnsupportedOperationException("Signposts (issue: Signposts)");
	}

	public List<RouteLink> getResultRoute() {
		throw new UnsupportedOperationException("Signposts (issue: Signposts)");
	}
}
