package com.nokia.rdfviewer.mapreporter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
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
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.navteq.com/schemas/ncs/mrm/domain-2.0/}Key"/>
 *         &lt;element ref="{http://www.navteq.com/schemas/ncs/mrm/domain-2.0/}Value"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "", propOrder = {"key", "value", "mrId", "setId"})
@XmlRootElement (name = "MrAttribute")
public class MrAttribute
{

    // Named and qualified as in the schema fragment above: Key and Value in the domain namespace.
    @XmlElement (name = "Key", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/", required = true)
    protected String key;
    @XmlElement (name = "Value", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/", required = true)
    protected String value;
    // These fields are unannotated but still bound under field access, as elements mrId and setId
    // after key and value per propOrder. Being primitives they are never null, so they are always
    // written, as 0 when unset.
    protected long mrId;
    protected long setId;

    /**
     * Gets the value of the key property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getKey()
    {
        return key;
    }

    /**
     * Sets the value of the key property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setKey(String value)
    {
        this.key = value;
    }

    /**
     * Gets the value of the value property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setValue(String value)
    {
        this.value = value;
    }

    public long getMrId()
    {
        return mrId;
    }

    public void setMrId(long value)
    {
        mrId = value;
    }

    public long getSetId()
    {
        return setId;
    }

    public void setSetId(long value)
    {
        this.setId = value;
    }

}
