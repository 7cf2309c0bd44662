package com.nokia.rdfviewer.mapreporter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for BatchListType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BatchListType", namespace = "http://www.navteq.com/schemas/ncs/mrm/mapreportsubmission-2.0/", propOrder = { "batch" })
public class BatchListType {

	@XmlElement(name = "Batch", required = true)
	protected List<BatchType> batch;

	/**
	 * Gets the value of the batch property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the batch property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getBatch().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link BatchType }
	 * 
	 * 
	 */
	public List<BatchType> getBatch() {
		// The list is created on first call so callers can add without null checks. An untouched
		// list stays null, and an empty one writes no Batch elements even though Batch is marked
		// required.
		if (batch == null) {
			batch = new ArrayList<BatchType>();
		}
		return this.batch;
	}

}
