/* Stand-in for the viewer's "DB Browser" plugin: the admin hierarchy of a link, read from the map database. */
package com.navteq.database_browser;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Properties;

import org.w3c.dom.Element;

import com.navteq.RDF_Viewer.Plugin;
import com.navteq.RDF_Viewer.RDFViewerComponent;
import com.navteq.rdf_psf_lite.Map;

public class Controller implements Plugin {
	public static final int STREET_NAME = 7, POSTAL_CODE = 10, CITY = 16, COUNTRY = 25;

	private Map map;

	public void init1(String name, Element settings, Properties userSessionState) throws Exception {
	}

	public void init2(RDFViewerComponent c) throws Exception {
		map = c.getMap();
	}

	public void shutdown() {
	}

	/**
	 * [7] street name (objName when the link has none), [10] postal code, [16] city, [25] country
	 * of the link, on its right side (rightSide) or left side; the other entries are "". The two
	 * ints are not used by the stand-in. Throws when the link is not in RDF_LINK.
	 */
	public String[] getAdminHierarchy(int linkId, boolean rightSide, int i1, int i2, String objName) throws Exception {
		String side = rightSide ? "RIGHT" : "LEFT";
		PreparedStatement stmt = map.prepareForAnyDB("select rn.STREET_NAME, pa.POSTAL_CODE, city.NAME, country.NAME"
				+ " from RDF_LINK l left join RDF_ROAD_LINK r on r.LINK_ID = l.LINK_ID"
				+ " left join RDF_ROAD_NAME rn on rn.ROAD_NAME_ID = r.ROAD_NAME_ID"
				+ " left join RDF_POSTAL_AREA pa on pa.POSTAL_AREA_ID = l." + side + "_POSTAL_AREA_ID"
				+ " left join RDF_ADMIN_HIERARCHY ah on ah.ADMIN_PLACE_ID = l." + side + "_ADMIN_PLACE_ID"
				+ " left join RDF_ADMIN_PLACE city on city.ADMIN_PLACE_ID = ah.ORDER8_ID"
				+ " left join RDF_ADMIN_PLACE country on country.ADMIN_PLACE_ID = ah.COUNTRY_ID where l.LINK_ID = ?");
		try {
			stmt.setInt(1, linkId);
			ResultSet rs = stmt.executeQuery();
			if (!rs.next())
				throw new Exception("Link " + linkId + " is not in RDF_LINK");
			String[] adm = new String[COUNTRY + 1];
			Arrays.fill(adm, "");
			adm[STREET_NAME] = rs.getString(1) != null ? rs.getString(1) : objName != null ? objName : "";
			adm[POSTAL_CODE] = nonNull(rs.getString(2));
			adm[CITY] = nonNull(rs.getString(3));
			adm[COUNTRY] = nonNull(rs.getString(4));
			return adm;
		} finally {
			stmt.close();
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
