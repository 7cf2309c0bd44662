package com.nokia.rdfviewer.mapreporter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "changeDate", "changeReason" })
@XmlRootElement(name = "ChangeInfo")
public class ChangeInfo {

	// @XmlSchemaType fixes the xs:dateTime form, so time fields are always written. The timezone
	// appears only if it is set on the calendar.
	@XmlElement(name = "ChangeDate", required = true)
	@XmlSchemaType(name = "dateTime")
	protected XMLGregorianCalendar changeDate;
	// Free text. A null value leaves the element out despite required=true.
	@XmlElement(name = "ChangeReason", required = true)
	protected String changeReason;

	/**
	 * Gets the value of the changeDate property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getChangeDate() {
		return changeDate;
	}

	/**
	 * Sets the value of the changeDate property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setChangeDate(XMLGregorianCalendar value) {
		this.changeDate = value;
	}

	/**
	 * Gets the value of the changeReason property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getChangeReason() {
		return changeReason;
	}

	/**
	 * Sets the value of the changeReason property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setChangeReason(String value) {
		this.changeReason = value;
	}

}
