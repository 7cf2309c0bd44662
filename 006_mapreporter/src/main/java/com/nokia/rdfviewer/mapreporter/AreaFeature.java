package com.nokia.rdfviewer.mapreporter;

import java.math.BigInteger;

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
@XmlRootElement(name = "AreaFeature")
public class AreaFeature extends FeatureType {

	/**
	 * FIELD access makes JAXB read and write these fields directly, so any logic added to the
	 * accessors below is skipped during marshalling and unmarshalling. FeatCode is a BigInteger,
	 * so no size limit applies to it.
	 */
	@XmlAttribute(name = "FeatCode", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/")
	protected BigInteger featCode;
	/**
	 * Boxed Long, so an absent PVID stays null and the attribute is left out on output. A
	 * primitive long would always be written, as 0 when unset.
	 */
	@XmlAttribute(name = "PVID", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/")
	protected Long pvid;
	@XmlAttribute(name = "LocationID", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/")
	protected Long locationID;
	/**
	 * These attributes are namespace-qualified, so an unprefixed attribute in incoming XML is not
	 * bound to these fields.
	 */
	@XmlAttribute(name = "PlaceID", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/")
	protected String placeID;

	/**
	 * Gets the value of the featCode property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getFeatCode() {
		return featCode;
	}

	/**
	 * Sets the value of the featCode property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setFeatCode(BigInteger value) {
		this.featCode = value;
	}

	/**
	 * Gets the value of the PVID property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getPVID() {
		return pvid;
	}

	/**
	 * Sets the value of the PVID property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setPVID(Long value) {
		this.pvid = value;
	}

	/**
	 * Gets the value of the locationID property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getLocationID() {
		return locationID;
	}

	/**
	 * Sets the value of the locationID property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setLocationID(Long value) {
		this.locationID = value;
	}

	/**
	 * Gets the value of the placeID property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPlaceID() {
		return placeID;
	}

	/**
	 * Sets the value of the placeID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPlaceID(String value) {
		this.placeID = value;
	}

}
