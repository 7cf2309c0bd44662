package com.nokia.rdfviewer.mapreporter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BatchType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BatchType", namespace = "http://www.navteq.com/schemas/ncs/mrm/mapreportsubmission-2.0/", propOrder = { "navteqTrackingNumber" })
public class BatchType {

	// A repeated element: each list entry becomes one NavteqTrackingNumber child, written in list
	// order.
	@XmlElement(name = "NavteqTrackingNumber", required = true)
	protected List<NavteqTrackingNumber> navteqTrackingNumber;
	// BatchId is in the mapreportsubmission namespace, not the domain namespace used by the
	// feature classes.
	@XmlAttribute(name = "BatchId", namespace = "http://www.navteq.com/schemas/ncs/mrm/mapreportsubmission-2.0/", required = true)
	protected String batchId;

	/**
	 * Gets the value of the navteqTrackingNumber property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the navteqTrackingNumber property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getNavteqTrackingNumber().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link NavteqTrackingNumber }
	 * 
	 * 
	 */
	public List<NavteqTrackingNumber> getNavteqTrackingNumber() {
		// JAXB fills the field itself on unmarshal. After reading XML with no entries, this
		// returns a fresh empty list instead of null.
		if (navteqTrackingNumber == null) {
			navteqTrackingNumber = new ArrayList<NavteqTrackingNumber>();
		}
		return this.navteqTrackingNumber;
	}

	/**
	 * Gets the value of the batchId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBatchId() {
		return batchId;
	}

	/**
	 * Sets the value of the batchId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBatchId(String value) {
		this.batchId = value;
	}

}
