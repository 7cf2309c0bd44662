/* Stand-in for the map viewer's link of a calculated route. */
package com.navteq.rdf_psf_lite.router;

import java.util.ArrayList;
import java.util.List;

public class RouteLink {
	/** get(0) is the route link's MapDisplayObjectRoadLink */
	@SuppressWarnings("rawtypes")
	public List lines = new ArrayList();
	public boolean drivingFromRef;
	/** radians, positive = left turn */
	public double turnAngleLeavingLink;
}
