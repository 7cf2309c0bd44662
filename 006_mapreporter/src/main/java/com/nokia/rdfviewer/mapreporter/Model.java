/*
 * Holds the map reporter's mode and fills one LinkAttributes object for a selected link from RDF
 * tables, using statements prepared by the Map. getLinkInfo is the entry point: it copies admin
 * hierarchy values from the controller's plugin, then runs the nav-link, link-node,
 * node-coordinate, access and house-number queries in order, then loads the RDF version. Later
 * queries depend on ids read by earlier ones. Any exception stops the remaining steps and is only
 * logged, so fields already set stay filled.
 */
package com.nokia.rdfviewer.mapreporter;

import com.navteq.rdf_psf_lite.Map;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

/**
 * Holds the map reporter state and reads the attributes of a selected link from the RDF database.
 */
public class Model
{
    /** reference to the map model */
    private Map map;

    /** contains the objects for the controller of the model. When calling from the model layer to the upper store or control layers, always
     *  the methods of the controller are called.  */
    Controller controller;

    /**
     * getModes hands out this array itself, and setMode stores any int without checking it against
     * the array's length.
     */
    private String            modes[]        = new String[] { "Link", "" };
    private LinkAttributes    linkAttributes;
    private int currentMode = 0;
	/**
	 * An empty string means not loaded yet; a database that returns an empty version is therefore
	 * queried again on each call.
	 */
	private String rdfVersion = "";

    /** constructor of the model model.
     * @param controller the controller object belongs to the model object and vice versa
     * @param map
     * @throws Exception
     * */
    public Model(Controller controller, Properties userSessionState, Map map) throws Exception
    {
        this.controller = controller;
        this.map = map;
        linkAttributes = new LinkAttributes();
    }

    public String[] getModes()
    {
        return modes;
    }

    public int getMode()
    {
        return currentMode;
    }

    public void setMode(int mode)
    {
        currentMode = mode;
    }

    public Map getMap()
    {
        return map;
    }

    /** returns the rdf version */
    public String getRDFVersion()
    {
		try
		{
			// Caches the first non-empty result so later calls, such as the one at the end of
			// getLinkInfo, skip the database.
			if (rdfVersion.isEmpty())
			{
				rdfVersion = getVersionFromDb();
			}
			return rdfVersion;
		}
		catch (Exception e)
		{
			controller.log("Error getting RDF Version: " + e.toString());
			// Clearing the cache on failure makes the next call retry the query.
			rdfVersion = "";
			return rdfVersion;
		}
    }
    
    /** returns the link attributes obj */
    public LinkAttributes getLinkAttributesObj()
    {
        return linkAttributes;
    }

    public void getLatLongFromNodeId(int nodeId, boolean refNode) throws Exception
    {
        String sql = "select lat, lon from rdf_node where node_id = ?";
      	PreparedStatement stmt = map.prepareForAnyDB(sql);
       	stmt.setInt(1, nodeId);
       	ResultSet rs = stmt.executeQuery();
        rs.next();
        
        if (refNode)
        {
        	// Coordinates are stored as integers scaled by 100000, so a stored 5012345 becomes
        	// 50.12345.
        	linkAttributes.refNodeLatitude = rs.getDouble(1)/100000d;
        	linkAttributes.refNodeLongitude = rs.getDouble(2)/100000d;
        }
        else
        {
        	linkAttributes.nonRefNodeLatitude = rs.getDouble(1)/100000d;
        	linkAttributes.nonRefNodeLongitude = rs.getDouble(2)/100000d;
        }
        
        rs.close();
    }

    public void getLinkInfo(int linkId, String selectedObjName, int featureType)
    {
    	try
    	{
            // The returned array must hold at least 26 entries for the index reads below; a
            // shorter one throws, which the catch at the end logs, and no link fields are set.
            String[] adm = controller.dbBrowserPlugin.getAdminHierarchy(linkId, true, 0, 0, selectedObjName);

            linkAttributes.linkId = linkId;
            linkAttributes.postalCode = adm[10];
            linkAttributes.city = adm[16];
            linkAttributes.country = adm[25];
            
            linkAttributes.linkName = adm[7];
                
            linkAttributes.featureType = featureType;
                    
	        String sql = "select travel_direction, divider, paved, speed_category, lane_category, controlled_access, access_id, from_ref_speed_limit, to_ref_speed_limit from rdf_nav_link where link_id = ?";
	      	PreparedStatement stmt = map.prepareForAnyDB(sql);
	       	stmt.setInt(1, linkId);
	       	ResultSet rs = stmt.executeQuery();
	        // The finally closes the result set even when a column read throws; the exception
	        // still reaches the outer catch.
	        try {
	        rs.next();
	        
            linkAttributes.travelDirection = rs.getString(1);
            linkAttributes.divider = rs.getString(2);
            linkAttributes.paved = rs.getString(3);
            linkAttributes.speedCategory = rs.getInt(4);
            linkAttributes.laneCategory = rs.getInt(5);
            linkAttributes.controlledAccess = rs.getString(6);
            linkAttributes.accessId = rs.getInt(7);
            linkAttributes.fromRefSpeed = rs.getInt(8);
            linkAttributes.toRefSpeed = rs.getInt(9);
	        } finally {
	        rs.close();
	        }
        
	        // Node ids must be read before the coordinate lookups below, which query rdf_node by
	        // these ids.
	        sql = "select ref_node_ID, nonref_node_ID from rdf_link where link_id = ?";
	      	stmt = map.prepareForAnyDB(sql);
	       	stmt.setInt(1, linkId);
	       	rs = stmt.executeQuery();
	        rs.next();
	        
            linkAttributes.refNodeID = rs.getInt(1);
            linkAttributes.nonRefNodeID = rs.getInt(2);
	        rs.close();
	        
	        getLatLongFromNodeId(linkAttributes.refNodeID, true);
	        getLatLongFromNodeId(linkAttributes.nonRefNodeID, false);
	        
	        // Relies on accessId set by the nav-link query above, so this call must stay after it.
	        getAccessFlags(linkAttributes.accessId);
	        
	        getHouseNumberRange(linkAttributes.linkId, true);
	        getHouseNumberRange(linkAttributes.linkId, false);
	        
	        // Errors inside getRDFVersion are logged there and do not reach this catch.
	        getRDFVersion();
	        
    	}
    	catch (Exception e)
    	{
    		controller.log("Error getting LinkInfos for MapReporter: " + e.toString());
    	}
    }
    
    public void getAccessFlags(int access_id) throws Exception
    {
    	String sql = "select automobiles, buses, taxis, carpools, pedestrians, trucks, deliveries, emergency_vehicles, through_traffic, motorcycles  from rdf_access where access_id = ?";
      	PreparedStatement stmt = map.prepareForAnyDB(sql);
       	stmt.setInt(1, access_id);
       	ResultSet rs = stmt.executeQuery();
        rs.next();
        // A flag is true only for "y" or "Y"; any other value is false, and a SQL null throws here
        // because equalsIgnoreCase is called on the returned string.
        linkAttributes.automobile = rs.getString(1).equalsIgnoreCase("y");
        linkAttributes.bus = rs.getString(2).equalsIgnoreCase("y");
        linkAttributes.taxi = rs.getString(3).equalsIgnoreCase("y");
        linkAttributes.carpool = rs.getString(4).equalsIgnoreCase("y");
        linkAttributes.pedestrians = rs.getString(5).equalsIgnoreCase("y");
        linkAttributes.truck = rs.getString(6).equalsIgnoreCase("y");
        linkAttributes.delivery = rs.getString(7).equalsIgnoreCase("y");
        linkAttributes.emergency = rs.getString(8).equalsIgnoreCase("y");
        linkAttributes.through_traffic = rs.getString(9).equalsIgnoreCase("y");
        linkAttributes.motorcycle = rs.getString(10).equalsIgnoreCase("y");
        rs.close();
    }
    
    public void getHouseNumberRange(int linkId, boolean rightSide) throws Exception
    {
		String sql = "";
		sql += "select ar.FIRST_ADDRESS, ar.LAST_ADDRESS from RDF_ROAD_LINK rl, RDF_ADDRESS_RANGE ar";
		// The column name is built from the boolean, so only RIGHT_ADDRESS_RANGE_ID or
		// LEFT_ADDRESS_RANGE_ID can appear, and the link id stays a bound parameter.
		sql += " where rl." + (rightSide ? "RIGHT" : "LEFT") + "_ADDRESS_RANGE_ID = ar.ADDRESS_RANGE_ID ";
		sql += "  and rl.LINK_ID = ?";

		PreparedStatement pstmt = map.prepareForAnyDB(sql);
		pstmt.setInt(1, linkId);

		ResultSet rs = pstmt.executeQuery();
		// When no row matches, the house numbers for that side are empty. SQL nulls are stored
		// as "".
		if (rightSide)
			linkAttributes.rightFirstHousenumber = linkAttributes.rightLastHousenumber = "";
		else
			linkAttributes.leftFirstHousenumber = linkAttributes.leftLastHousenumber = "";
		// Only the first matching row is used; further rows are ignored.
		if (rs.next())
		{
			if (rightSide)
			{
				linkAttributes.rightFirstHousenumber = rs.getString(1) == null ? "" : rs.getString(1);
					
				linkAttributes.rightLastHousenumber = rs.getString(2) == null ? "" : rs.getString(2);
			}
			else
			{
				linkAttributes.leftFirstHousenumber = rs.getString(1) == null ? "" : rs.getString(1);
					
				linkAttributes.leftLastHousenumber = rs.getString(2) == null ? "" : rs.getString(2);
			}
		}
		rs.close();
    }
	
    public String getVersionFromDb() throws Exception
    {
        // Returns the first row's release date, or "" when the table has no rows.
        String sql = "select DATA_RELEASE_DATE from RDF_VERSION_INFO;";
        String ret = "";

        PreparedStatement pstmt = map.prepareForAnyDB(sql);
        ResultSet rs = pstmt.executeQuery();
        if (rs.next()) ret = rs.getString(1);
        rs.close();
        return ret;
    }
    
    public void resetLinkAttributeObj()
    {
    	linkAttributes = null;
        // Replaces the object rather than clearing fields, so holders of the old reference keep
        // its stale values while MapRenderer, which fetches it on every render, sees the fresh
        // one.
        linkAttributes = new LinkAttributes();
    }
}
