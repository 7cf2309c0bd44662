package com.nokia.rdfviewer.mapreporter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "siteId", "userToken", "activationKey" })
@XmlRootElement(name = "CommonDataInput", namespace = "http://www.navteq.com/schemas/ncs/mrm/commondatainput-2.0/")
public class CommonDataInput {

	// The root element and every child carry the commondatainput namespace explicitly, so the
	// binding does not depend on a package default. propOrder writes SiteId, UserToken, then
	// ActivationKey.
	@XmlElement(name = "SiteId", namespace = "http://www.navteq.com/schemas/ncs/mrm/commondatainput-2.0/")
	protected String siteId;
	@XmlElement(name = "UserToken", namespace = "http://www.navteq.com/schemas/ncs/mrm/commondatainput-2.0/")
	protected String userToken;
	// Only ActivationKey is required. SiteId and UserToken may be null and are then left out of
	// the output.
	@XmlElement(name = "ActivationKey", namespace = "http://www.navteq.com/schemas/ncs/mrm/commondatainput-2.0/", required = true)
	protected String activationKey;

	/**
	 * Gets the value of the siteId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSiteId() {
		return siteId;
	}

	/**
	 * Sets the value of the siteId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSiteId(String value) {
		this.siteId = value;
	}

	/**
	 * Gets the value of the userToken property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUserToken() {
		return userToken;
	}

	/**
	 * Sets the value of the userToken property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUserToken(String value) {
		this.userToken = value;
	}

	/**
	 * Gets the value of the activationKey property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getActivationKey() {
		return activationKey;
	}

	/**
	 * Sets the value of the activationKey property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setActivationKey(String value) {
		this.activationKey = value;
	}

}
