/*
 * Holds one sign destination as a leaf of the grouping tree: the route from the sign's origin
 * link, exit number, lane count, straight-on flag and the sign text lines. Model builds one per
 * destination row, groups the leaves by where their routes split, and draws signLines, exitNumber
 * and the arrows from them. The constructor runs its query and fills signLines at once.
 */
package com.nokia.rdfviewer.signpost;

import com.navteq.rdf_psf_lite.Map;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;
import com.navteq.rdf_psf_lite.router.RouteLink;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SignDestination extends SignDestinationGroup {
	public int signId;
	public int destinationLinkId;
	public List<RouteLink> route;
	public List<SignLine> signLines;
	public String exitNumber;
	private int numLanes;
	private boolean straightOn;

	public SignDestination(int signId, int destinationLinkId, List<RouteLink> route,
			String exitNumber, boolean straightOn, int numLanes, Map map, boolean showPhonemes) throws SQLException {
		super( -1 );
		this.signId = signId;
		this.destinationLinkId = destinationLinkId;
		this.route = route;
		this.exitNumber = exitNumber;
		this.straightOn = straightOn;
		this.numLanes = numLanes;

		// The phoneme columns and joins are added only when showPhonemes is set, so columns 8 and
		// 9 exist only then.
		PreparedStatement s = map.prepareForAnyDB(
				"select distinct"
				+" e.entry_number, e.text_number, e.text_type, e.text, e.entry_type, d.destination_number, et.text"
				+ (showPhonemes ?", "+"evp.phonetic_string, evp.phonetic_language_code" : "")
				+",                e.sign_id"
				+" from rdf_sign_destination d join rdf_sign_element e on d.sign_id = e.sign_id and d.destination_number = e.destination_number"
				+" left outer join rdf_sign_element_trans et on e.sign_element_id = et.sign_element_id"
				+ (showPhonemes ? " left outer join vce_sign_element ev on e.sign_element_id "
						+ "= ev.sign_element_id left outer join vce_phonetic_text evp on ev.phonetic_id = evp.phonetic_id" : "")
				+" where d.sign_id = ? and d.dest_link_id = ? order by e.sign_id, d.destination_number, e.entry_number, e.text_number, e.text_type");
		s.setLong(1, signId);
		// The destination link is read from the route's last link, not from destinationLinkId, so
		// the route must not be empty.
		s.setLong(2, ((MapDisplayObjectRoadLink) route.get(route.size()-1).lines.get(0)).linkId);
		try (s; ResultSet rs = s.executeQuery()) {
			signLines = new ArrayList<SignLine>();
			while(rs.next()) {
				String transElem = rs.getString(7);
				String phonElem = showPhonemes ? rs.getString(8) : null; 
				// The line text is the element text, then the translation after a space if
				// present, then the phoneme with its language code in brackets.
				signLines.add(new SignLine(
						rs.getInt(1),
						rs.getString(5).charAt(0),
						rs.getInt(2),
						rs.getString(3).charAt(0),
						null,
						rs.getString(4) + (transElem == null ? "" : " " + transElem) 
						+ (phonElem != null ? " " + phonElem + " [" + rs.getString(9) + "]" : ""),
						rs.getInt(6)));
			}
		}
	}
	
	/**
	 * Returns the lane count fixed at construction, which Model.drawSignBoard uses as the number
	 * of arrows.
	 */
	@Override
	public int getNumberOfLanes() {
		return numLanes;
	}
	
	@Override
	public boolean isStraightOn() {
		return straightOn;
	}

}
