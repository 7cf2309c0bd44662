package com.nokia.rdfviewer.mapreporter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type: the request of the map report submission, the
 * CommonDataInput followed by the MapChangeRequest.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "commonDataInput", "mapChangeRequest" })
@XmlRootElement(name = "SubmitMapReportInput", namespace = "http://www.navteq.com/schemas/ncs/mrm/mapreportsubmission-2.0/")
public class SubmitMapReportInput {

	// Both children are written under the names and namespaces of their own root elements.
	@XmlElement(name = "CommonDataInput", namespace = "http://www.navteq.com/schemas/ncs/mrm/commondatainput-2.0/", required = true)
	protected CommonDataInput commonDataInput;
	@XmlElement(name = "MapChangeRequest", required = true)
	protected MapChangeRequest mapChangeRequest;

	public CommonDataInput getCommonDataInput() {
		return commonDataInput;
	}

	public void setCommonDataInput(CommonDataInput value) {
		this.commonDataInput = value;
	}

	public MapChangeRequest getMapChangeRequest() {
		return mapChangeRequest;
	}

	public void setMapChangeRequest(MapChangeRequest value) {
		this.mapChangeRequest = value;
	}

}
