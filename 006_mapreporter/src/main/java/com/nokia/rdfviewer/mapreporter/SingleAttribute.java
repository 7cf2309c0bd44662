package com.nokia.rdfviewer.mapreporter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One changed attribute of a reported feature: its Name, with the new Value (and the OldValue) of
 * AttributeType.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "SingleAttribute")
public class SingleAttribute extends AttributeType {

	@XmlAttribute(name = "Name", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/", required = true)
	protected String name;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

}
