/*
 * Holds the tracking numbers of a map report submission answer as a JAXB-bound list of
 * NavteqTrackingNumber elements, which SubmitMapReportClient logs after an accepted report.
 */
package com.nokia.rdfviewer.mapreporter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type: one NavteqTrackingNumber per accepted map report.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "navteqTrackingNumber" })
@XmlRootElement(name = "TrackingNumbers", namespace = "http://www.navteq.com/schemas/ncs/mrm/mapreportsubmission-2.0/")
public class TrackingNumbers {

	@XmlElement(name = "NavteqTrackingNumber", namespace = "http://www.navteq.com/schemas/ncs/mrm/mapreportsubmission-2.0/", required = true)
	protected List<NavteqTrackingNumber> navteqTrackingNumber;

	// Creates the list on first call, so a TrackingNumbers element with no NavteqTrackingNumber
	// gives an empty list, never null, which SubmitMapReportClient rejects.
	public List<NavteqTrackingNumber> getNavteqTrackingNumber() {
		if (navteqTrackingNumber == null) {
			navteqTrackingNumber = new ArrayList<NavteqTrackingNumber>();
		}
		return this.navteqTrackingNumber;
	}

}
