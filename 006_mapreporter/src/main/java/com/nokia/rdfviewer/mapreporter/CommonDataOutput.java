package com.nokia.rdfviewer.mapreporter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "statusCode", "statusDescription",
		"timeStamp" })
@XmlRootElement(name = "CommonDataOutput", namespace = "http://www.navteq.com/schemas/ncs/mrm/commondataoutput-2.0/")
public class CommonDataOutput {

	// All three fields are optional and stay null when the XML omits them, so check each for null
	// before use.
	@XmlElement(name = "StatusCode", namespace = "http://www.navteq.com/schemas/ncs/mrm/commondataoutput-2.0/")
	protected String statusCode;
	@XmlElement(name = "StatusDescription", namespace = "http://www.navteq.com/schemas/ncs/mrm/commondataoutput-2.0/")
	protected String statusDescription;
	// Unlike ChangeDate, there is no @XmlSchemaType here. The written form follows whichever
	// fields the calendar has set, so a date-only calendar produces a date-only value.
	@XmlElement(name = "TimeStamp", namespace = "http://www.navteq.com/schemas/ncs/mrm/commondataoutput-2.0/")
	protected XMLGregorianCalendar timeStamp;

	/**
	 * Gets the value of the statusCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getStatusCode() {
		return statusCode;
	}

	/**
	 * Sets the value of the statusCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setStatusCode(String value) {
		this.statusCode = value;
	}

	/**
	 * Gets the value of the statusDescription property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getStatusDescription() {
		return statusDescription;
	}

	/**
	 * Sets the value of the statusDescription property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setStatusDescription(String value) {
		this.statusDescription = value;
	}

	/**
	 * Gets the value of the timeStamp property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getTimeStamp() {
		return timeStamp;
	}

	/**
	 * Sets the value of the timeStamp property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setTimeStamp(XMLGregorianCalendar value) {
		// Stores the caller's calendar object itself. Later changes to that mutable calendar alter
		// what is written.
		this.timeStamp = value;
	}

}
