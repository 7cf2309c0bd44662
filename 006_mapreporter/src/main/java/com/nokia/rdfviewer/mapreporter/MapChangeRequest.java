package com.nokia.rdfviewer.mapreporter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *         &lt;element ref="{http://www.navteq.com/schemas/ncs/mrm/domain-2.0/}MetaData"/>
 *         &lt;element ref="{http://www.navteq.com/schemas/ncs/mrm/domain-2.0/}ChangeCollection" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="version" type="{http://www.w3.org/2001/XMLSchema}string" default="2.0" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "", propOrder = {"metaData", "changeCollection"})
@XmlRootElement (name = "MapChangeRequest")
public class MapChangeRequest
{

    // Field access binds these fields directly, so JAXB never calls the getters below. The
    // propOrder in the class annotation names these fields, so a renamed field must be renamed
    // there too. MetaData is written before every ChangeCollection.
    @XmlElement (name = "MetaData", required = true)
    protected MetaData metaData;
    // The list is written as one ChangeCollection element per entry. A null or empty list writes
    // none, because required is not checked when marshalling without a schema.
    @XmlElement (name = "ChangeCollection", required = true)
    protected List<ChangeCollection> changeCollection;
    // The attribute is qualified with the schema namespace. A null field writes no version
    // attribute at all, even though getVersion reports "2.0".
    @XmlAttribute (name = "version", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/")
    protected String version;

    /**
     * Gets the value of the metaData property.
     * 
     * @return possible object is {@link MetaData }
     * 
     */
    public MetaData getMetaData()
    {
        return metaData;
    }

    /**
     * Sets the value of the metaData property.
     * 
     * @param value
     *            allowed object is {@link MetaData }
     * 
     */
    public void setMetaData(MetaData value)
    {
        this.metaData = value;
    }

    /**
     * Gets the value of the changeCollection property.
     * 
     * <p>
     * This is why there is not a <CODE>set</CODE> method for the changeCollection property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getChangeCollection().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ChangeCollection }
     * 
     * 
     */
    public List<ChangeCollection> getChangeCollection()
    {
        // The list is created on first access, so callers always get a live list. Items added
        // through it change this request directly, which is why there is no setter.
        if (changeCollection == null)
        {
            changeCollection = new ArrayList<ChangeCollection>();
        }
        return this.changeCollection;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getVersion()
    {
        // Null falls back to the schema default, so an unset version reads as "2.0" here.
        if (version == null)
        {
            return "2.0";
        }
        else
        {
            return version;
        }
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setVersion(String value)
    {
        this.version = value;
    }

}
