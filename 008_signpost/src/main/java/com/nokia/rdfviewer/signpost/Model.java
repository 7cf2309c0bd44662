package com.nokia.rdfviewer.signpost;

import com.navteq.rdf_psf_lite.Map;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderSignPost;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObject;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectSignpost;
import com.navteq.rdf_psf_lite.renderer.MDContext;
import com.navteq.rdf_psf_lite.router.RouteLink;
import com.navteq.rdf_psf_lite.router.Router;
import com.navteq.rdf_psf_lite.router.RoutingParameters;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Builds and draws a sign board. It collects every destination of the signs on one origin link,
 * routes to each one, groups the routes into a tree by where they diverge, and renders that tree
 * as nested Swing panels.
 */
public class Model {
	static final Color SIGN_PANEL_BACKGROUND_COLOR = Color.BLUE;
	static final Color ARROW_COLOR = Color.WHITE;
	private static final Color SIGN_TEXT_COLOR = Color.WHITE;
	private static final Color EXIT_TEXT_COLOR = Color.ORANGE;
	private static final Color ROAD_NUMBER_COLOR = Color.RED;
	private static final Font SIGN_TEXT_FONT = new Font("Arial", Font.BOLD, 12);

	Map 				map;
	Controller 			controller;
	public boolean		showSignpost;
	LayerTileLoaderSignPost signpostLayer; // layer used to query signposts
	private PreparedStatement stmtCoordsBySignId;
	private Router router;
	MapDisplayObjectRoadLink signOriginLink;
	List<MapDisplayObject> displayDestinationLinks;
	
	public Model(Controller controller, Map map) throws Exception {
		this.controller = controller;
		this.map = map;
		// If the map has no RDFPL_SIGNPOST layer, signpostLayer stays null and that null is passed
		// on to findNearestPointObjects.
		LayerTileLoader layer = map.layers.getLayerByTableName("RDFPL_SIGNPOST");
		if( layer!=null )
			signpostLayer = (LayerTileLoaderSignPost)layer;
		router = new Router(map);
	}

	/**
	 * The origin link must be resolved first: it is the start of every route, and drawSignBoard
	 * later reads signOriginLink. Each call replaces displayDestinationLinks.
	 */
	public SignDestinationGroup collectSignBoardInfo(MapDisplayObjectSignpost signMapObject) throws Exception {
		int signId = signMapObject.signId;
		
		displayDestinationLinks = new ArrayList<>();
		
		// Find the origin link
		signOriginLink = findOriginLinkBySignId(signId, signMapObject.latLonZ[0], signMapObject.latLonZ[1]);
		if (signOriginLink == null) return null; // its message has been shown
		
		// Find the sign destinations (one entry per signId-destinationNumber) and calculate route to each
		SignDestinationGroup signDestinationRootGroup = createSignDestinations(signId, signOriginLink, signMapObject.latLonZ[0], signMapObject.latLonZ[1]);
		
		// Create route sub groups and split by last junction. Leaves of the tree
		// will be one route each. Reversing the tree gives groups of identical
		// lead up routes
		
		groupSignDestinations(signDestinationRootGroup);
		
		return signDestinationRootGroup;
	}

	/**
	 * Returns null after showing a message when the sign has no origin row or no map object is
	 * found near the sign. Throws when the sign's rows name different origin links.
	 */
	private MapDisplayObjectRoadLink findOriginLinkBySignId(int signId, double searchCenterLat, double searchCenterLon) throws Exception {
		final String sqlSignOrigin = "select originating_link_id from rdf_sign_origin where sign_id = ?";
		try (PreparedStatement stmt = map.prepareForAnyDB(sqlSignOrigin)) {
			stmt.setInt(1, signId);
			try (ResultSet rs = stmt.executeQuery()) {
				if (!rs.next()) {
					controller.showMessageBox("Could not find the origin link of sign id " + signId, null);
					return null;
				} else {
					int originLinkId = rs.getInt(1);
					while(rs.next()) { // check if all links in sign have same origin link
						if (rs.getInt(1)!=originLinkId)
							throw new Exception("Cannot merge signs with different sign origin links. Link IDs: " + rs.getInt(1) + " and " + originLinkId);
					}
					// Searches 0.015 degrees on each side of the sign position, so the box is 0.03
					// degrees square. findLinkObjects takes the longitude range before the
					// latitude range.
					double buffer = 15.0/1000;
					List<MapDisplayObjectRoadLink> objs = map.findLinkObjects(originLinkId, 
							searchCenterLon - buffer, searchCenterLon + buffer, 
							searchCenterLat - buffer, searchCenterLat + buffer); 
					if (objs.isEmpty()) {
						controller.showMessageBox("Could not find map object of origin link id " + originLinkId, null);
						return null;
					}
					// When the link is found as several map objects, the first one is used.
					return objs.get(0);
				}
			}
		}
	}

	/**
	 * Uses only the first row and throws when there is none.
	 */
	int findOriginLinkId(int signId) throws Exception {
		final String sqlSignOrigin = "select originating_link_id from rdf_sign_origin where sign_id = "+signId;
		try (PreparedStatement stmt = map.prepareForAnyDB(sqlSignOrigin)) {
			try (ResultSet rs = stmt.executeQuery()) {
				if (!rs.next())
					throw new Exception("Could not find origin link for sign " + signId);				
				return rs.getInt(1);
			}
		}
	}

	/**
	 * Recursive grouping. It finds the first route index where the children differ in link or
	 * direction, buckets the children by the link at that index, sorts the buckets by turn angle,
	 * then recurses into each bucket. Every child passed in must be a SignDestination. Angles are
	 * negated and converted from radians to degrees, so pi/2 becomes -90.
	 */
	private void groupSignDestinations(SignDestinationGroup signDestinationGroup) throws Exception {
		// If this group has only one member, there will be no splits in this group, but there may be in the subgroup of the child node.
		if (signDestinationGroup.signDestinationChildren.size() == 1) {
			// A lone destination takes the turn onto its destination link, which is the leaving
			// angle of its second-to-last link. Its route needs at least two links.
			SignDestination sd1 = (SignDestination) signDestinationGroup.signDestinationChildren.get(0);
			// set turn angle for display
			sd1.turnAngleToGetHere = -sd1.route.get(sd1.route.size() - 2).turnAngleLeavingLink * 180 / Math.PI; 
			return;
		}

		// The root starts at index 0, so comparison begins at 1: every route starts with the
		// shared origin link.
		int i = signDestinationGroup.routeLinkIndexBeforeLastSplit + 1;
		boolean found = false;
		SignDestination firstDest = (SignDestination) signDestinationGroup.signDestinationChildren.get(0);
		// The scan is bounded by the first destination's route length, and stops where any route ends.
		while (!found && i < firstDest.route.size()) {
			for (SignDestinationGroup sdg : signDestinationGroup.signDestinationChildren) {
				if (((SignDestination) sdg).route.size() <= i)
					return; // this route ends here, like a shorter first one: no junction to split at
				// found stays true once any child differs from the first one, either in link id or
				// in driving direction.
				found |= ((MapDisplayObjectRoadLink) ((SignDestination) sdg).route.get(i).lines.get(0)).linkId != ((MapDisplayObjectRoadLink) firstDest.route.get(i).lines.get(0)).linkId
						|| ((SignDestination) sdg).route.get(i).drivingFromRef != firstDest.route.get(i).drivingFromRef;
			}
			if (!found)
				i++;
		}

		// If no divergence is found, the group is left untouched and no turn angles are set.
		if (!found)
			return; // Cannot group these routes as they do not have a junction in common
		
		// Now i is the index of the first link that is different among sub routes
		// This is also the index of the link that has the turn angle we need.
		// Create a group and place all SignDestinations in so that they can be sorted by this angle
		
		for (int sd = 0; sd < signDestinationGroup.signDestinationChildren.size(); sd++) {
			// The leaving angle of link i-1 is the turn taken at the junction where the routes
			// split.
			SignDestination sd1 = (SignDestination) signDestinationGroup.signDestinationChildren.get(sd);
			// set turn angle for display
			sd1.turnAngleToGetHere = -sd1.route.get(i-1).turnAngleLeavingLink * 180 / Math.PI; 
		}
		
		List<SignDestinationGroup> newGroups = new ArrayList<>();
		for (SignDestinationGroup sdg : signDestinationGroup.signDestinationChildren) {
			SignDestination sd = (SignDestination) sdg;
			int g;
			// Linear search for a bucket whose first member has the same link and direction at
			// index i. g ends equal to size when there is no match.
			for (g = 0; g<newGroups.size() && (((MapDisplayObjectRoadLink) sd.route.get(i).lines.get(0)).linkId != ((MapDisplayObjectRoadLink) ((SignDestination) newGroups.get(g).signDestinationChildren.get(0)).route.get(i).lines.get(0)).linkId 
					|| sd.route.get(i).drivingFromRef != ((SignDestination) newGroups.get(g).signDestinationChildren.get(0)).route.get(i).drivingFromRef); g++); // stop at the first group with the same next link
			if (g >= newGroups.size()) { //  if this is a new group (different link id or ordering -> different turn angle)
				// Storing i-1 makes the recursive call start comparing at i.
				SignDestinationGroup newG = new SignDestinationGroup(i-1);
				// Bucket angle is the turn leaving link i-1, where the routes split; the sort below
				// compares each bucket's first member, which has the same angle.
				newG.turnAngleToGetHere = -sd.route.get(i-1).turnAngleLeavingLink * 180 / Math.PI;
				newGroups.add(newG);
			}
			newGroups.get(g).signDestinationChildren.add(sdg);
		}
		// The buckets hold the same child objects, so clearing this list loses nothing.
		signDestinationGroup.signDestinationChildren.clear();
		
		// Now mark all children (subGroups or SignDestinations) as children
		signDestinationGroup.signDestinationChildren.addAll(newGroups);
		
		// Bubble sort, ascending by each bucket's first-member angle. It restarts from the front
		// after every swap and stops after a pass with no swap.
		for (boolean anythingToDo = true; anythingToDo; ) {

			anythingToDo = false;
			
			// Sort
		
			for (int g = 0; !anythingToDo && g < signDestinationGroup.signDestinationChildren.size()-1; g++)
				if (signDestinationGroup.signDestinationChildren.get(g).signDestinationChildren.get(0).turnAngleToGetHere > signDestinationGroup.signDestinationChildren.get(g+1).signDestinationChildren.get(0).turnAngleToGetHere) {
					SignDestinationGroup t = signDestinationGroup.signDestinationChildren.get(g);
					signDestinationGroup.signDestinationChildren.set(g, signDestinationGroup.signDestinationChildren.get(g+1));				
					signDestinationGroup.signDestinationChildren.set(g+1, t);
					anythingToDo = true;
				}
		}
		// Deal with each group further
		for (SignDestinationGroup sdg : newGroups) {
			groupSignDestinations(sdg);
		}

	}
	
	/**
	 * Lays out one column per child. A leaf or single-member group shows its text lines; a larger
	 * group is drawn recursively inside a gray border. signOriginLink must be set.
	 */
	void drawSignBoard(JPanel parentPanel, SignDestinationGroup signDestinationsGroup) throws IOException {
		parentPanel.setLayout(new GridLayout(1, 0));
				
		for (SignDestinationGroup sdg : signDestinationsGroup.signDestinationChildren) {
			JPanel groupElementPanel = new JPanel(new BorderLayout());
			groupElementPanel.setBackground(Model.SIGN_PANEL_BACKGROUND_COLOR);
			groupElementPanel.setBorder(BorderFactory.createLineBorder(Color.WHITE, 3));
			if (sdg.signDestinationChildren.size() <=1) {
				// No children means sdg is itself a SignDestination. One child means a bucket
				// wrapping a single destination.
				SignDestination sd = (SignDestination) ((sdg.signDestinationChildren.size() == 0) ? sdg : sdg.signDestinationChildren.get(0));
				JPanel destPanel = new JPanel(new GridLayout(0, 1));
				destPanel.setBackground(Model.SIGN_PANEL_BACKGROUND_COLOR);
				destPanel.setAlignmentX(0.5f); // centered horizontally
				
				JTextField textField = new JTextField("Sign ID "+sd.signId);
				textField.setForeground(Color.BLACK);
				textField.setBackground(Model.SIGN_PANEL_BACKGROUND_COLOR);
				textField.setFont(SIGN_TEXT_FONT);
				textField.setEditable(false);
				textField.setBorder(null);
				destPanel.add(textField);
				
				textField = new JTextField("Origin Link ID "+signOriginLink.linkId);
				textField.setForeground(Color.BLACK);
				textField.setBackground(Model.SIGN_PANEL_BACKGROUND_COLOR);
				textField.setFont(SIGN_TEXT_FONT);
				textField.setEditable(false);
				textField.setBorder(null);
				destPanel.add(textField);
				
				textField = new JTextField("Dest Link ID "+sd.destinationLinkId);
				textField.setForeground(Color.BLACK);
				textField.setBackground(Model.SIGN_PANEL_BACKGROUND_COLOR);
				textField.setFont(SIGN_TEXT_FONT);
				textField.setEditable(false);
				textField.setBorder(null);
				destPanel.add(textField);
				
				for (SignLine line : sd.signLines) {
					Color color = line.text_type == 'R' ? Model.ROAD_NUMBER_COLOR : Model.SIGN_TEXT_COLOR;
					// For example, destination 1, entry 2, text 3 gives "1.2.3 ", plus "--> " when
					// entry_type is 'T'.
					String text = line.destination_nr + "." + line.entry_nr + "." + line.text_number + " " +
							(line.entry_type == 'T' ? "--> " : "") + line.text;
					textField = new JTextField(text);
					textField.setForeground(color);
					textField.setBackground(Model.SIGN_PANEL_BACKGROUND_COLOR);
					textField.setFont(MDContext.DEFAULT_FONT);
					textField.setEditable(false);
					textField.setBorder(null);
					destPanel.add(textField);
				}
				
				if (sd.exitNumber != null) {
					textField = new JTextField("Exit " + sd.exitNumber);
					textField.setForeground(Model.EXIT_TEXT_COLOR);
					textField.setBackground(Model.SIGN_PANEL_BACKGROUND_COLOR);
					textField.setFont(SIGN_TEXT_FONT);
					textField.setEditable(false);
					textField.setBorder(BorderFactory.createLineBorder(Model.EXIT_TEXT_COLOR, 3));
					textField.setHorizontalAlignment(JTextField.CENTER);
					destPanel.add(textField);
				}
				
				groupElementPanel.add(destPanel, BorderLayout.CENTER);
			} else {
				JPanel destsPanel = new JPanel(new GridLayout(1, 0));
				destsPanel.setBackground(Model.SIGN_PANEL_BACKGROUND_COLOR);
				destsPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY, 10));
				drawSignBoard(destsPanel, sdg);
			
				groupElementPanel.add(destsPanel, BorderLayout.CENTER);
			}
			
			// The arrow angle comes from the leaf itself, from the single wrapped destination, or
			// otherwise from the group.
			SignDestinationGroup fetchArrowsFrom = (sdg.signDestinationChildren.size() == 0) ? sdg 
					: (sdg.signDestinationChildren.size() == 1) ? sdg.signDestinationChildren.get(0) 
					: sdg;
			
			// display panel with arrow(s)
			JPanel arrowPanel = new JPanel(new GridLayout(1, 0));
			arrowPanel.setBackground(Model.SIGN_PANEL_BACKGROUND_COLOR);
			// One arrow per lane.
			for(int laneIndex = 0; laneIndex < sdg.getNumberOfLanes(); laneIndex++) {
				arrowPanel.add(new ArrowPanel(fetchArrowsFrom.turnAngleToGetHere, sdg.isStraightOn()));
			}
			
			groupElementPanel.add(arrowPanel, BorderLayout.SOUTH);
			
			parentPanel.add(groupElementPanel);
		}
		
		// Validate after adding components so the rebuilt layout is applied.
		parentPanel.validate(); //update panel after layout rebuild
	}

	/**
	 * Returns 0 when the link has no row. Column 1 is the from-ref lane count and column 2 is the
	 * to-ref lane count.
	 */
	private int numberOfLanes(int linkId, boolean drivingFromRef) throws Exception {
		final String sqlLanesPerLink = "select from_ref_num_lanes, to_ref_num_lanes, lane_category from rdf_nav_link where link_id = ?";
		
		int numLanes = 0;
		try (PreparedStatement statement = map.prepareForAnyDB(sqlLanesPerLink)) {
			statement.setInt(1, linkId);
			try (ResultSet rs = statement.executeQuery()) {
				if (rs.next()) {
					// For example, a lane count of 0 with lane_category 3 gives 4; category 1
					// gives 1 and category 2 gives 2.
					numLanes = rs.getInt(drivingFromRef ? 1 : 2);
					int laneCat = rs.getInt(3);
					// fall back to the lane category if the lane count is unknown
					if (numLanes == 0)
						numLanes = laneCat == 1 ? 1 : laneCat == 2 ? 2 : 4;
				}
			}
		}
		
		return numLanes;
	}
	
	private SignDestinationGroup createSignDestinations(int signId, MapDisplayObjectRoadLink originLink
			, double searchCenterLat, double searchCenterLon) throws Exception {
		SignDestinationGroup finalSignDestinations = new SignDestinationGroup(0); 

		// Selects every destination of every sign on the same origin link, ordered by sign and
		// destination number, so all those signs are merged into one board.
		String sql = "select d.sign_id, d.dest_link_id, d.exit_number, d.straight_on_sign, ah.iso_country_code, d.destination_number"
				+" from rdf_sign_origin o, rdf_sign_destination d, rdf_link l, rdf_admin_hierarchy ah"
			+" where o.originating_link_id = ? and o.sign_id = d.sign_id and d.dest_link_id = l.link_id and ah.admin_place_id = l.right_admin_place_id"
			+" order by d.sign_id, d.destination_number";
		PreparedStatement stmt = map.prepareForAnyDB(sql);
		stmt.setInt(1, originLink.linkId);

		try (stmt; ResultSet rs = stmt.executeQuery()) {
			// This window is ten times smaller than the one used for the origin link.
			double buffer = 0.0015;
			while(rs.next()) {
				int currSignId = rs.getInt(1);
				int destLinkId = rs.getInt(2);
				String exitNumber = rs.getString(3);
				// Any value other than "Y" means not straight on.
				boolean straightOn = rs.getString(4).equals("Y");
				// Get corresponding map object
				List<MapDisplayObjectRoadLink> destLinks = map.findLinkObjects(destLinkId, 
						searchCenterLon - buffer, searchCenterLon + buffer, 
						searchCenterLat - buffer, searchCenterLat + buffer); 
				if (destLinks.isEmpty()) { // leave this destination out, keep the rest of the board
					controller.showMessageBox("Could not find map object of destination link id " + destLinkId, null);
					continue;
				}

				// The first object becomes the routing target, but all found objects are kept for
				// display.
				MapDisplayObjectRoadLink destLink = destLinks.get(0);
				displayDestinationLinks.addAll(destLinks);
				
				List<MapDisplayObjectRoadLink> wayPoints = new ArrayList<>();
				wayPoints.add(originLink);
				wayPoints.add(destLink);
				router.calculateRoute(System.currentTimeMillis(), wayPoints, new RoutingParameters(1));
				
				List<RouteLink> route =  router.getResultRoute();
				// The driving direction on the destination link is taken from the last route link.
				boolean drivingFromRefOnDestLink = route.get(route.size()-1).drivingFromRef;
				int numLanes = numberOfLanes(destLink.linkId, drivingFromRefOnDestLink);
				// The phoneme setting is read from the checkbox at the moment each destination is
				// created.
				SignDestination newDest = new SignDestination(currSignId, destLinkId, route, exitNumber, straightOn, numLanes
						, map, controller.configPanel.showPhonemesCheckBox.isSelected());
				
				// !!! This is not a tree, all sign destinations are linked from the root.
				// probably better to store the grouped result as an array of rows
				finalSignDestinations.signDestinationChildren.add(newDest);
			} // end while(rs.next())

		}

		return finalSignDestinations;
	}

	public void saveSessionState() {
	}

	/**
	 * Locates the sign from the first shape point (seq_num 0) of its origin link, and requires
	 * exactly one signpost within 0.1 degrees. The statement is prepared once and then reused.
	 */
	public MapDisplayObject getSignObjBySignId(int signId) throws Exception {
		if (stmtCoordsBySignId == null)
			stmtCoordsBySignId = map.prepareForAnyDB("select lon, lat from rdf_link_geometry g join rdf_sign_origin o on g.link_id = o.originating_link_id where g.seq_num = 0 and o.sign_id = ? ");
		stmtCoordsBySignId.setInt( 1, signId );
		try (ResultSet rs = stmtCoordsBySignId.executeQuery()) {
			if(rs.next()) {
				int lon = rs.getInt(1);
				int lat = rs.getInt(2);

				if(rs.next()) { // should not happen
					throw new Exception("Sign Id " + signId + " found multiple times in map database");
				}
				// Stored coordinates are scaled by 100000, so 5212345 becomes 52.12345. This
				// method takes lat first, while the query returns lon first.
				List<MapDisplayObject> objs = findNearbySignposts(lat/100000.0, lon/100000.0, 0.1);
				if(objs.size() == 1) {
					return objs.get(0);
				}
				throw new Exception("Found " + objs.size() + " signposts with this sign_id instead of 1");
			}
			throw new Exception("Sign Id " + signId + " not found in map database");
		}
	}

	/**
	 * Does a box search, then drops objects whose distance from the centre exceeds the radius,
	 * which leaves a circle.
	 */
	public List<MapDisplayObject> findNearbySignposts(double lat,
			double lon, double searchRadiusDegree) throws Exception {
		List<MapDisplayObject> signObjs = map.findNearestPointObjects(lon, lat, lon - searchRadiusDegree, lon + searchRadiusDegree,
				lat - searchRadiusDegree, lat + searchRadiusDegree, 0.0001, signpostLayer);
		for (int i = 0; i<signObjs.size(); i++) {
			if (signObjs.get(i).distanceTo(lon, lat, false)> searchRadiusDegree) {
				// Stepping i back ensures the element that shifted into slot i is also checked.
				signObjs.remove(i--);
			}
		}
		return signObjs;
	}


}
