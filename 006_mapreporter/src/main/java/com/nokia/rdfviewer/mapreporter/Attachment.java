package com.nokia.rdfviewer.mapreporter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Wrapper element for a file attachment.
 * 
 * <p>
 * Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "data" })
@XmlRootElement(name = "Attachment")
public class Attachment {

	// The required flag only shapes a generated schema. Without a schema on the marshaller, a null
	// data is left out rather than rejected.
	@XmlElement(name = "Data", required = true)
	protected Attachment.Data data;

	/**
	 * Gets the value of the data property.
	 * 
	 * @return possible object is {@link Attachment.Data }
	 * 
	 */
	public Attachment.Data getData() {
		return data;
	}

	/**
	 * Sets the value of the data property.
	 * 
	 * @param value
	 *            allowed object is {@link Attachment.Data }
	 * 
	 */
	public void setData(Attachment.Data value) {
		this.data = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "value" })
	public static class Data {

		// @XmlValue makes these bytes the element's text content, written as base64. A class with
		// @XmlValue may have attributes but no child elements.
		@XmlValue
		protected byte[] value;
		// ContentType is required on Data, but nothing here checks it. A null value is dropped
		// from the output.
		@XmlAttribute(name = "ContentType", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/", required = true)
		protected String contentType;
		@XmlAttribute(name = "OriginalName", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/")
		protected String originalName;

		/**
		 * Gets the value of the value property.
		 * 
		 * @return possible object is byte[]
		 */
		public byte[] getValue() {
			return value;
		}

		/**
		 * Sets the value of the value property.
		 * 
		 * @param value
		 *            allowed object is byte[]
		 */
		public void setValue(byte[] value) {
			// Stores the caller's array itself, not a copy, so later changes to that array alter
			// what is written.
			this.value = value;
		}

		/**
		 * Gets the value of the contentType property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getContentType() {
			return contentType;
		}

		/**
		 * Sets the value of the contentType property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setContentType(String value) {
			this.contentType = value;
		}

		/**
		 * Gets the value of the originalName property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getOriginalName() {
			return originalName;
		}

		/**
		 * Sets the value of the originalName property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setOriginalName(String value) {
			this.originalName = value;
		}

	}

}
