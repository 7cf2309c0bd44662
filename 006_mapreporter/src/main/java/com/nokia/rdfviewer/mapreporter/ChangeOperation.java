package com.nokia.rdfviewer.mapreporter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ChangeOperation")
public class ChangeOperation extends DataType {

	/**
	 * These attributes are added to those inherited from DataType. All are in the domain
	 * namespace, so unprefixed attributes in incoming XML are not bound.
	 */
	@XmlAttribute(name = "UserTracking", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/")
	protected String userTracking;
	@XmlAttribute(name = "Description", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/")
	protected String description;
	/**
	 * ProblemModifier is the only required attribute here. Nothing in this class checks it, so a
	 * null is silently dropped from the output.
	 */
	@XmlAttribute(name = "ProblemModifier", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/", required = true)
	protected String problemModifier;

	/**
	 * Gets the value of the userTracking property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUserTracking() {
		return userTracking;
	}

	/**
	 * Sets the value of the userTracking property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUserTracking(String value) {
		this.userTracking = value;
	}

	/**
	 * Gets the value of the description property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the problemModifier property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getProblemModifier() {
		return problemModifier;
	}

	/**
	 * Sets the value of the problemModifier property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setProblemModifier(String value) {
		this.problemModifier = value;
	}

}
