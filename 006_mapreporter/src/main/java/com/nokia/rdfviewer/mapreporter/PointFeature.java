package com.nokia.rdfviewer.mapreporter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Anmerkung: Die automatische Struktur-Erzeugung in JAXB erzeugt zahlreiche Abhaengigkeiten. Nachfolgende Methoden
 * werden benutzt:
 * <ul>
 * <li>DefinitionSet-Klassen: FeatureType, Transaction, LineFeature, AreaFeature, PointFeature u.a.</li>
 * <li>Commons-Klassen: *Input und *Output</li>
 * <li>XML-Helfer-Klassen: Attachement, Batchlisttype u.a.</li>
 * </ul>
 * 
 * <p>
 * Java class for PointFeatureType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PointFeatureType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://www.navteq.com/schemas/ncs/mrm/domain-2.0/}FeatureType">
 *       &lt;attribute name="FeatCode" type="{http://www.navteq.com/schemas/ncs/mrm/domain-2.0/}FeatureCodeType" />
 *       &lt;attribute name="PVID" type="{http://www.navteq.com/schemas/ncs/mrm/domain-2.0/}PVIDType" />
 *       &lt;attribute name="LocationID" type="{http://www.navteq.com/schemas/ncs/mrm/domain-2.0/}LocationIDType" />
 *       &lt;attribute name="PlaceID" type="{http://www.navteq.com/schemas/ncs/mrm/domain-2.0/}PlaceIDType" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "")
@XmlRootElement (name = "PointFeature")
public class PointFeature
    extends FeatureType
{

    // All four are attributes qualified with the schema namespace, and each is written only when
    // non-null. The empty type name in the class annotation keeps this as an anonymous type bound
    // to the PointFeature root element.
    @XmlAttribute (name = "FeatCode", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/")
    protected String featCode;
    // Long is used rather than long so that an unset id stays null and the attribute is left out,
    // instead of 0 being written.
    @XmlAttribute (name = "PVID", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/")
    protected Long pvid;
    // Like pvid, a null locationID leaves the attribute out.
    @XmlAttribute (name = "LocationID", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/")
    protected Long locationID;
    @XmlAttribute (name = "PlaceID", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/")
    protected String placeID;

    /**
     * Gets the value of the featCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFeatCode()
    {
        return featCode;
    }

    /**
     * Sets the value of the featCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setFeatCode(String value)
    {
        this.featCode = value;
    }

    /**
     * Gets the value of the pvid property.
     * 
     * @return possible object is {@link Long }
     * 
     */
    public Long getPVID()
    {
        // The getter name differs from the field, but field access binds the field itself. The XML
        // name comes only from the annotation, so renaming this getter has no effect on the
        // output.
        return pvid;
    }

    /**
     * Sets the value of the pvid property.
     * 
     * @param value
     *            allowed object is {@link Long }
     * 
     */
    public void setPVID(Long value)
    {
        this.pvid = value;
    }

    /**
     * Gets the value of the locationID property.
     * 
     * @return possible object is {@link Long }
     * 
     */
    public Long getLocationID()
    {
        return locationID;
    }

    /**
     * Sets the value of the locationID property.
     * 
     * @param value
     *            allowed object is {@link Long }
     * 
     */
    public void setLocationID(Long value)
    {
        this.locationID = value;
    }

    /**
     * Gets the value of the placeID property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPlaceID()
    {
        // placeID is a String, unlike the two numeric ids, so any text is accepted.
        return placeID;
    }

    /**
     * Sets the value of the placeID property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setPlaceID(String value)
    {
        this.placeID = value;
    }

}
