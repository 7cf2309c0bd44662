package com.nokia.rdfviewer.mapreporter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for AttributeType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AttributeType", propOrder = { "value", "oldValue" })
@XmlSeeAlso({ SingleAttribute.class })
public abstract class AttributeType {

	// This type is abstract, so JAXB never creates it directly. @XmlSeeAlso registers
	// SingleAttribute in the same context so that subclass is bound through this base. propOrder
	// writes Value before OldValue; renaming either field without updating propOrder makes context
	// creation fail.
	@XmlElement(name = "Value", required = true)
	protected AttributeType.Value value;
	// Optional: a null OldValue means no OldValue element is written.
	@XmlElement(name = "OldValue")
	protected AttributeType.OldValue oldValue;

	/**
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link AttributeType.Value }
	 * 
	 */
	public AttributeType.Value getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *            allowed object is {@link AttributeType.Value }
	 * 
	 */
	public void setValue(AttributeType.Value value) {
		this.value = value;
	}

	/**
	 * Gets the value of the oldValue property.
	 * 
	 * @return possible object is {@link AttributeType.OldValue }
	 * 
	 */
	public AttributeType.OldValue getOldValue() {
		return oldValue;
	}

	/**
	 * Sets the value of the oldValue property.
	 * 
	 * @param value
	 *            allowed object is {@link AttributeType.OldValue }
	 * 
	 */
	public void setOldValue(AttributeType.OldValue value) {
		this.oldValue = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "value" })
	public static class OldValue {

		// This class holds text content plus a Language attribute only, since @XmlValue forbids
		// child elements. Value below has the same shape but is a separate class, so a change to
		// one must be repeated in the other.
		@XmlValue
		protected String value;
		// Language is optional and is null when the attribute is absent.
		@XmlAttribute(name = "Language", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/")
		protected String language;

		/**
		 * Gets the value of the value property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getValue() {
			return value;
		}

		/**
		 * Sets the value of the value property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setValue(String value) {
			this.value = value;
		}

		/**
		 * Gets the value of the language property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getLanguage() {
			return language;
		}

		/**
		 * Sets the value of the language property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setLanguage(String value) {
			this.language = value;
		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "value" })
	public static class Value {

		// Same layout as OldValue; keep the two in step.
		@XmlValue
		protected String value;
		@XmlAttribute(name = "Language", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/")
		protected String language;

		/**
		 * Gets the value of the value property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getValue() {
			return value;
		}

		/**
		 * Sets the value of the value property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setValue(String value) {
			this.value = value;
		}

		/**
		 * Gets the value of the language property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getLanguage() {
			return language;
		}

		/**
		 * Sets the value of the language property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setLanguage(String value) {
			this.language = value;
		}

	}

}
