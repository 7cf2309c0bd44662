/*
 * Defines the XML root element LineFeature as an anonymous schema type. After the inherited
 * SingleAttribute elements come optional FromId, ToId and EdgeStatus child elements in that order.
 * FeatCode, PVID, LocationID and PlaceID are written as attributes in the domain-2.0 namespace.
 * Because access is by field, the annotations set the XML names, not the getter names, so both the
 * field pvid and getPVID map to PVID.
 */
package com.nokia.rdfviewer.mapreporter;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "fromId",
    "toId",
    "edgeStatus"
})
@XmlRootElement(name = "LineFeature")
public class LineFeature
    extends FeatureType
{

    // Child elements are written only when non-null, in the propOrder sequence.
    @XmlElement(name = "FromId")
    protected BigInteger fromId;
    @XmlElement(name = "ToId")
    protected BigInteger toId;
    @XmlElement(name = "EdgeStatus")
    protected BigInteger edgeStatus;
    // Every attribute field holds an object type, so a null value leaves that attribute out of the
    // XML when marshalling.
    @XmlAttribute(name = "FeatCode", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/")
    protected BigInteger featCode;
    @XmlAttribute(name = "PVID", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/")
    protected Long pvid;
    @XmlAttribute(name = "LocationID", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/")
    protected Long locationID;
    @XmlAttribute(name = "PlaceID", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/")
    protected String placeID;

    public BigInteger getFromId() {
        return fromId;
    }

    public void setFromId(BigInteger value) {
        this.fromId = value;
    }

    public BigInteger getToId() {
        return toId;
    }

    public void setToId(BigInteger value) {
        this.toId = value;
    }

    public BigInteger getEdgeStatus() {
        return edgeStatus;
    }

    public void setEdgeStatus(BigInteger value) {
        this.edgeStatus = value;
    }

    public BigInteger getFeatCode() {
        return featCode;
    }

    public void setFeatCode(BigInteger value) {
        this.featCode = value;
    }

    public Long getPVID() {
        return pvid;
    }

    public void setPVID(Long value) {
        this.pvid = value;
    }

    public Long getLocationID() {
        return locationID;
    }

    public void setLocationID(Long value) {
        this.locationID = value;
    }

    public String getPlaceID() {
        return placeID;
    }

    public void setPlaceID(String value) {
        this.placeID = value;
    }

}
