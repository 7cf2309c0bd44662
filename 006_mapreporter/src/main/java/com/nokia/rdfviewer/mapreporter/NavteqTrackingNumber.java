package com.nokia.rdfviewer.mapreporter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Anmerkung: Die automatische Struktur-Erzeugung in JAXB erzeugt zahlreiche Abhaengigkeiten. Nachfolgende Methoden
 * werden benutzt:
 * <ul>
 * <li>DefinitionSet-Klassen: FeatureType, Transaction, LineFeature, AreaFeature, PointFeature u.a.</li>
 * <li>Commons-Klassen: *Input und *Output</li>
 * <li>XML-Helfer-Klassen: Attachement, Batchlisttype u.a.</li>
 * </ul>
 * 
 * Java class for NavteqTrackingNumberType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="NavteqTrackingNumberType">
 *   &lt;simpleContent>
 *     &lt;extension base="&lt;http://www.navteq.com/schemas/ncs/mrm/mapreportsubmission-2.0/>IdentificationString">
 *       &lt;attribute name="SubmittedMapReportQualityLevel" type="{http://www.navteq.com/schemas/ncs/mrm/mapreportsubmission-2.0/}SubmittedMapReportQualityLevelEnumeration" />
 *     &lt;/extension>
 *   &lt;/simpleContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "", propOrder = {"value"})
@XmlRootElement (name = "NavteqTrackingNumber", namespace = "http://www.navteq.com/schemas/ncs/mrm/mapreportsubmission-2.0/")
public class NavteqTrackingNumber
{

    // This string is the text content of the element. setValue stores any string, including null,
    // so the character rule described for getValue is not checked here.
    @XmlValue
    protected String value;
    // This attribute uses the submission namespace, as the root element does, not the domain
    // namespace used by the other classes here. It is a plain String, so any level value is
    // accepted, and it is written only when non-null.
    @XmlAttribute (name = "SubmittedMapReportQualityLevel", namespace = "http://www.navteq.com/schemas/ncs/mrm/mapreportsubmission-2.0/")
    protected String submittedMapReportQualityLevel;

    /**
     * Structure of type IdentificationString, which restricts the string to onlt contain letters, digits, dashes,
     * undercores and dots. This structure should be used where service names or IDs are desired. Must contain at least
     * one character and has no maximum length.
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

    /**
     * Gets the value of the submittedMapReportQualityLevel property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSubmittedMapReportQualityLevel()
    {
        return submittedMapReportQualityLevel;
    }

    /**
     * Sets the value of the submittedMapReportQualityLevel property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setSubmittedMapReportQualityLevel(String value)
    {
        this.submittedMapReportQualityLevel = value;
    }

}
