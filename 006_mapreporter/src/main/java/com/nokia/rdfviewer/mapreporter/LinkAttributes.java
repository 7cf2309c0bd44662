/*
 * Mutable holder for one road link's attributes. Controller takes one from the Model as the
 * baseline and builds another from the panel, and getDifferences turns the pair into the change
 * map a report sends. Defaults of -1 and empty text mean not loaded, and Controller starts a fetch
 * only when a link's id differs from linkId.
 */
package com.nokia.rdfviewer.mapreporter;

import java.util.HashMap;

public class LinkAttributes {
	public int linkId = -1;
	public String travelDirection = "";
	public String divider = "";
	public String paved = "";
	public int speedCategory =-1; 
	public int laneCategory = -1;
	public int featureType = -1;
	public String postalCode = "";
	public String city = "";
	public String country = "";
	public String linkName = "";
	public int refNodeID = -1;
	public int nonRefNodeID = -1;
	public double refNodeLatitude = -1;
	public double refNodeLongitude = -1;
	public double nonRefNodeLatitude = -1;
	public double nonRefNodeLongitude = -1;
	
	public String controlledAccess = "";
	public int accessId = -1;
	
	public boolean automobile = false;
	public boolean bus = false;
	public boolean taxi = false;
	public boolean carpool = false;
	public boolean pedestrians = false;
	public boolean truck = false;
	public boolean through_traffic = false;
	public boolean delivery = false;
	public boolean emergency = false;
	public boolean motorcycle = false;
	
	public String leftFirstHousenumber = "";
	public String leftLastHousenumber = "";
	public String rightFirstHousenumber = "";
	public String rightLastHousenumber = "";

	

	public int fromRefSpeed = -1;
	public int toRefSpeed = -1;
	
	/**
	 * Compares this baseline with nw field by field and maps each changed field's report key to
	 * nw's value. Booleans become Y or N and ints their decimal text; for example, automobile true
	 * here and false in nw adds automobile=N. Three keys differ from the field names: direction,
	 * functionalClass and highway. Divider, speed and lane category, address, node and accessId
	 * fields are not compared, and equal objects give an empty map.
	 */
	public HashMap<String,String> getDifferences(LinkAttributes nw)
	{

		HashMap<String,String> ret = new HashMap<String,String>();

		// This object's strings must be non-null; a null in nw simply counts as a change and is
		// stored as null.
		if (!this.linkName.equals(nw.linkName))
		{
			ret.put("linkName", nw.linkName);
		}
		if (!this.travelDirection.equals(nw.travelDirection))
		{
			ret.put("direction", nw.travelDirection);
		}
		if (this.featureType != nw.featureType)
		{
			ret.put("functionalClass", ""+nw.featureType);
		}
		if (!this.paved.equals(nw.paved))
		{
			ret.put("paved", nw.paved);
		}

		if (!this.controlledAccess.equals(nw.controlledAccess))
		{
			ret.put("highway", nw.controlledAccess);
		}


		if (this.automobile != nw.automobile)
		{
			ret.put("automobile", nw.automobile ? "Y" : "N");
		}
		if (this.bus != nw.bus)
		{
			ret.put("bus", nw.bus ? "Y" : "N");
		}
		if (this.taxi != nw.taxi)
		{
			ret.put("taxi", nw.taxi ? "Y" : "N");
		}
		if (this.carpool != nw.carpool)
		{
			ret.put("carpool", nw.carpool ? "Y" : "N");
		}
		if (this.pedestrians != nw.pedestrians)
		{
			ret.put("pedestrians", nw.pedestrians ? "Y" : "N");
		}
		if (this.truck != nw.truck)
		{
			ret.put("truck", nw.truck ? "Y" : "N");
		}
		if (this.through_traffic != nw.through_traffic)
		{
			ret.put("through_traffic", nw.through_traffic ? "Y" : "N");
		}
		if (this.delivery != nw.delivery)
		{
			ret.put("delivery", nw.delivery ? "Y" : "N");
		}
		if (this.emergency != nw.emergency)
		{
			ret.put("emergency", nw.emergency ? "Y" : "N");
		}
		if (this.motorcycle != nw.motorcycle)
		{
			ret.put("motorcycle", nw.motorcycle ? "Y" : "N");
		}

		if (!this.leftFirstHousenumber.equals(nw.leftFirstHousenumber))
		{
			ret.put("leftFirstHousenumber", nw.leftFirstHousenumber);
		}
		if (!this.leftLastHousenumber.equals(nw.leftLastHousenumber))
		{
			ret.put("leftLastHousenumber", nw.leftLastHousenumber);
		}
		if (!this.rightFirstHousenumber.equals(nw.rightFirstHousenumber))
		{
			ret.put("rightFirstHousenumber", nw.rightFirstHousenumber);
		}
		if (!this.rightLastHousenumber.equals(nw.rightLastHousenumber))
		{
			ret.put("rightLastHousenumber", nw.rightLastHousenumber);
		}

		if (this.fromRefSpeed != nw.fromRefSpeed)
		{
			ret.put("fromRefSpeed", ""+nw.fromRefSpeed);
		}
		if (this.toRefSpeed != nw.toRefSpeed)
		{
			ret.put("toRefSpeed", ""+nw.toRefSpeed);
		}
		return ret;
	}
	
}
