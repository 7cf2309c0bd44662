/*
 * Abstract JAXB-bound base for the schema type DataType, mapped through its fields. It holds an
 * optional PointFeature, LineFeature and AreaFeature element, followed by any number of Attachment
 * elements, in that order. XmlSeeAlso adds ChangeOperation to any JAXB context built from this
 * class, so that subclass can be bound as well.
 */
package com.nokia.rdfviewer.mapreporter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataType", propOrder = {
    "pointFeature",
    "lineFeature",
    "areaFeature",
    "attachment"
})
@XmlSeeAlso({
    ChangeOperation.class
})
public abstract class DataType {

    @XmlElement(name = "PointFeature")
    protected PointFeature pointFeature;
    @XmlElement(name = "LineFeature")
    protected LineFeature lineFeature;
    @XmlElement(name = "AreaFeature")
    protected AreaFeature areaFeature;
    @XmlElement(name = "Attachment")
    protected List<Attachment> attachment;

    public PointFeature getPointFeature() {
        return pointFeature;
    }

    public void setPointFeature(PointFeature value) {
        this.pointFeature = value;
    }

    public LineFeature getLineFeature() {
        return lineFeature;
    }

    public void setLineFeature(LineFeature value) {
        this.lineFeature = value;
    }

    public AreaFeature getAreaFeature() {
        return areaFeature;
    }

    public void setAreaFeature(AreaFeature value) {
        this.areaFeature = value;
    }

    // Creates the list on first use and returns the live list, never null. There is no setter, so
    // callers add attachments to this list directly.
    public List<Attachment> getAttachment() {
        if (attachment == null) {
            attachment = new ArrayList<Attachment>();
        }
        return this.attachment;
    }

}
