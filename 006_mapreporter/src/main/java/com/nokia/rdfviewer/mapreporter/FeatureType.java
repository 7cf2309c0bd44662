/*
 * Abstract JAXB-bound base of the point, line and area feature types, each carrying a required
 * list of SingleAttribute elements. XmlSeeAlso registers the three subclasses with the JAXB
 * context.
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
@XmlType(name = "FeatureType", propOrder = {
    "singleAttribute"
})
@XmlSeeAlso({
    AreaFeature.class,
    LineFeature.class,
    PointFeature.class
})
public abstract class FeatureType {

    @XmlElement(name = "SingleAttribute", required = true)
    protected List<SingleAttribute> singleAttribute;

    // Returns the live list, created on first use and never null; callers add to it directly.
    public List<SingleAttribute> getSingleAttribute() {
        if (singleAttribute == null) {
            singleAttribute = new ArrayList<SingleAttribute>();
        }
        return this.singleAttribute;
    }

}
