package com.nokia.rdfviewer.mapreporter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type: the answer of the map report submission, the
 * CommonDataOutput (status) followed by the TrackingNumbers of the accepted report.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "commonDataOutput", "trackingNumbers" })
@XmlRootElement(name = "SubmitMapReportOutput", namespace = "http://www.navteq.com/schemas/ncs/mrm/mapreportsubmission-2.0/")
public class SubmitMapReportOutput {

	@XmlElement(name = "CommonDataOutput", namespace = "http://www.navteq.com/schemas/ncs/mrm/commondataoutput-2.0/", required = true)
	protected CommonDataOutput commonDataOutput;
	// Left out of an error answer, so null then.
	@XmlElement(name = "TrackingNumbers", namespace = "http://www.navteq.com/schemas/ncs/mrm/mapreportsubmission-2.0/")
	protected TrackingNumbers trackingNumbers;

	public CommonDataOutput getCommonDataOutput() {
		return commonDataOutput;
	}

	public void setCommonDataOutput(CommonDataOutput value) {
		this.commonDataOutput = value;
	}

	public TrackingNumbers getTrackingNumbers() {
		return trackingNumbers;
	}

	public void setTrackingNumbers(TrackingNumbers value) {
		this.trackingNumbers = value;
	}

}
