/*
 * Stand-in for the map viewer's router: the shortest drivable path over RDF_LINK / RDF_NAV_LINK
 * (TRAVEL_DIRECTION B = both ways, F = from the reference node, T = towards it), Dijkstra over
 * links by their length, from the first waypoint's link to the last one's. The start link may be
 * driven in either allowed direction. Link geometry from RDF_LINK_GEOMETRY, else its two nodes.
 */
package com.navteq.rdf_psf_lite.router;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;

import com.navteq.rdf_psf_lite.Map;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;

public class Router {
	private static final String SELECT_LINKS = "select l.link_id, l.ref_node_id, l.nonref_node_id, n.travel_direction,"
			+ " (select min(rn.street_name) from rdf_road_link rl join rdf_road_name rn on rn.road_name_id = rl.road_name_id"
			+ " where rl.link_id = l.link_id), g.lat, g.lon, r.lat, r.lon, nr.lat, nr.lon"
			+ " from rdf_link l join rdf_nav_link n on n.link_id = l.link_id"
			+ " left join rdf_link_geometry g on g.link_id = l.link_id"
			+ " left join rdf_node r on r.node_id = l.ref_node_id left join rdf_node nr on nr.node_id = l.nonref_node_id";
	private static final double METER_PER_DEGREE = 111320;

	private final Map map;
	private PreparedStatement stmtLink, stmtLinksAtNode;
	private final java.util.Map<Integer, Link> links = new HashMap<Integer, Link>();
	private List<RouteLink> resultRoute;

	private static class Link {
		int id;
		long refNode, nonrefNode;
		char travelDirection;
		String name;
		double[] latLonZ;
		double length;
	}

	/** a link driven in one direction, reached at cost */
	private static class Step implements Comparable<Step> {
		final Link link;
		final boolean fromRef;
		final double cost;
		final Step previous;

		Step(Link link, boolean fromRef, double cost, Step previous) {
			this.link = link;
			this.fromRef = fromRef;
			this.cost = cost;
			this.previous = previous;
		}

		public int compareTo(Step o) {
			return Double.compare(cost, o.cost);
		}
	}

	public Router(Map map) {
		this.map = map;
	}

	public void calculateRoute(long id, List<MapDisplayObjectRoadLink> wayPoints, RoutingParameters parameters)
			throws Exception {
		resultRoute = null;
		links.clear(); // the map may have changed since the last route
		int startId = wayPoints.get(0).linkId, destinationId = wayPoints.get(wayPoints.size() - 1).linkId;
		if (stmtLink == null) {
			stmtLink = map.prepareForAnyDB(SELECT_LINKS + " where l.link_id = ? order by l.link_id, g.seq_num");
			stmtLinksAtNode = map.prepareForAnyDB(SELECT_LINKS
					+ " where l.ref_node_id = ? or l.nonref_node_id = ? order by l.link_id, g.seq_num");
		}
		stmtLink.setInt(1, startId);
		List<Link> found = readLinks(stmtLink);
		if (found.isEmpty())
			throw new Exception("Route start link " + startId + " is not a drivable link of the map");
		Link start = found.get(0);

		PriorityQueue<Step> queue = new PriorityQueue<Step>();
		for (boolean fromRef : new boolean[] { true, false })
			if (allows(start, fromRef))
				queue.add(new Step(start, fromRef, start.length, null));
		Set<Long> done = new HashSet<Long>();
		while (!queue.isEmpty()) {
			Step step = queue.poll();
			if (!done.add(step.link.id * 2L + (step.fromRef ? 1 : 0)))
				continue;
			if (step.link.id == destinationId) {
				resultRoute = toRoute(step);
				return;
			}
			long node = step.fromRef ? step.link.nonrefNode : step.link.refNode;
			for (Link next : linksAtNode(node)) {
				if (next.id == step.link.id)
					continue; // no U-turn on the link itself
				if (next.refNode == node && allows(next, true))
					queue.add(new Step(next, true, step.cost + next.length, step));
				if (next.nonrefNode == node && allows(next, false))
					queue.add(new Step(next, false, step.cost + next.length, step));
			}
		}
		throw new Exception("No drivable route from link " + startId + " to link " + destinationId);
	}

	/** the links of the last route: origin link first, destination link last */
	public List<RouteLink> getResultRoute() {
		return resultRoute;
	}

	private static boolean allows(Link link, boolean fromRef) {
		return link.travelDirection == 'B' || link.travelDirection == (fromRef ? 'F' : 'T');
	}

	private List<Link> linksAtNode(long node) throws SQLException {
		stmtLinksAtNode.setLong(1, node);
		stmtLinksAtNode.setLong(2, node);
		return readLinks(stmtLinksAtNode);
	}

	/** rows ordered by link, then shape point */
	private List<Link> readLinks(PreparedStatement stmt) throws SQLException {
		List<Link> result = new ArrayList<Link>();
		try (ResultSet rs = stmt.executeQuery()) {
			Link link = null;
			List<Double> points = new ArrayList<Double>();
			boolean more = rs.next();
			while (more) {
				if (link == null) {
					link = new Link();
					link.id = rs.getInt(1);
					link.refNode = rs.getLong(2);
					link.nonrefNode = rs.getLong(3);
					String direction = rs.getString(4);
					link.travelDirection = direction == null || direction.isEmpty() ? 'N' : direction.charAt(0);
					link.name = rs.getString(5);
					points.clear();
				}
				if (rs.getObject(6) != null) {
					points.add(rs.getInt(6) / 100000.0);
					points.add(rs.getInt(7) / 100000.0);
				} else if (rs.getObject(8) != null && rs.getObject(10) != null) { // no geometry: the nodes
					points.add(rs.getInt(8) / 100000.0);
					points.add(rs.getInt(9) / 100000.0);
					points.add(rs.getInt(10) / 100000.0);
					points.add(rs.getInt(11) / 100000.0);
				}
				more = rs.next();
				if (!more || rs.getInt(1) != link.id) {
					result.add(cached(link, points));
					link = null;
				}
			}
		}
		return result;
	}

	private Link cached(Link link, List<Double> latLon) {
		Link known = links.get(link.id);
		if (known != null)
			return known;
		link.latLonZ = new double[latLon.size() / 2 * 3];
		for (int i = 0; i < latLon.size() / 2; i++) {
			link.latLonZ[3 * i] = latLon.get(2 * i);
			link.latLonZ[3 * i + 1] = latLon.get(2 * i + 1);
			if (i > 0)
				link.length += meters(link.latLonZ, 3 * i - 3, 3 * i);
		}
		links.put(link.id, link);
		return link;
	}

	private static double meters(double[] latLonZ, int a, int b) {
		double dx = (latLonZ[b + 1] - latLonZ[a + 1]) * Math.cos(Math.toRadians(latLonZ[a]));
		return Math.hypot(dx, latLonZ[b] - latLonZ[a]) * METER_PER_DEGREE;
	}

	private static List<RouteLink> toRoute(Step last) {
		LinkedList<RouteLink> route = new LinkedList<RouteLink>();
		double[] nextStartHeading = null;
		for (Step s = last; s != null; s = s.previous) {
			RouteLink routeLink = new RouteLink();
			MapDisplayObjectRoadLink object = new MapDisplayObjectRoadLink();
			object.linkId = s.link.id;
			object.latLonZ = s.link.latLonZ;
			object.name = s.link.name;
			routeLink.lines.add(object);
			routeLink.drivingFromRef = s.fromRef;
			if (nextStartHeading != null) {
				double[] endHeading = heading(s.link.latLonZ, s.fromRef, false);
				double turn = Math.atan2(nextStartHeading[1], nextStartHeading[0]) - Math.atan2(endHeading[1], endHeading[0]);
				// to (-pi, pi]: counter-clockwise, i.e. left, is positive
				routeLink.turnAngleLeavingLink = Math.atan2(Math.sin(turn), Math.cos(turn));
			}
			nextStartHeading = heading(s.link.latLonZ, s.fromRef, true);
			route.addFirst(routeLink);
		}
		return route;
	}

	/**
	 * {east, north} of the first (atStart) or last segment of the link in driving direction, in
	 * a local plane; the segment skips repeated points
	 */
	private static double[] heading(double[] latLonZ, boolean fromRef, boolean atStart) {
		int n = latLonZ.length / 3;
		// k-th point in driving direction: index k when driving from the reference node
		int a = atStart ? 0 : n - 1, step = atStart ? 1 : -1;
		int ia = fromRef ? a : n - 1 - a;
		for (int k = a + step; k >= 0 && k < n; k += step) {
			int ib = fromRef ? k : n - 1 - k;
			double east = (latLonZ[3 * ib + 1] - latLonZ[3 * ia + 1]) * Math.cos(Math.toRadians(latLonZ[3 * ia]));
			double north = latLonZ[3 * ib] - latLonZ[3 * ia];
			if (east != 0 || north != 0)
				return atStart ? new double[] { east, north } : new double[] { -east, -north };
		}
		return new double[] { 0, 0 };
	}
}
