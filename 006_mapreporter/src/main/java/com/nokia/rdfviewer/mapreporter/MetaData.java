package com.nokia.rdfviewer.mapreporter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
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
 *         &lt;element ref="{http://www.navteq.com/schemas/ncs/mrm/domain-2.0/}BaselineMap" minOccurs="0"/>
 *         &lt;element ref="{http://www.navteq.com/schemas/ncs/mrm/domain-2.0/}Reporter"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "", propOrder = {"baselineMap", "reporter"})
@XmlRootElement (name = "MetaData")
public class MetaData
{

    // BaselineMap is optional, and a null field writes no BaselineMap element. Field access binds
    // the fields directly, so renaming one means updating propOrder in the class annotation.
    @XmlElement (name = "BaselineMap")
    protected BaselineMap baselineMap;
    // The schema requires Reporter, but a null value is accepted here. It is only left out when
    // marshalled without schema validation.
    @XmlElement (name = "Reporter", required = true)
    protected Reporter reporter;

    /**
     * Gets the value of the baselineMap property.
     * 
     * @return possible object is {@link BaselineMap }
     * 
     */
    public BaselineMap getBaselineMap()
    {
        // Null when the optional BaselineMap element was absent or never set.
        return baselineMap;
    }

    /**
     * Sets the value of the baselineMap property.
     * 
     * @param value
     *            allowed object is {@link BaselineMap }
     * 
     */
    public void setBaselineMap(BaselineMap value)
    {
        this.baselineMap = value;
    }

    /**
     * Gets the value of the reporter property.
     * 
     * @return possible object is {@link Reporter }
     * 
     */
    public Reporter getReporter()
    {
        // Null until a Reporter is set, even though the schema requires one.
        return reporter;
    }

    /**
     * Sets the value of the reporter property.
     * 
     * @param value
     *            allowed object is {@link Reporter }
     * 
     */
    public void setReporter(Reporter value)
    {
        this.reporter = value;
    }

    /**
     * <p>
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
     *         &lt;element ref="{http://www.navteq.com/schemas/ncs/mrm/domain-2.0/}MapName"/>
     *         &lt;element ref="{http://www.navteq.com/schemas/ncs/mrm/domain-2.0/}Release"/>
     *         &lt;element ref="{http://www.navteq.com/schemas/ncs/mrm/domain-2.0/}SystemName"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType (XmlAccessType.FIELD)
    @XmlType (name = "", propOrder = {})
    public static class BaselineMap
    {

        // The empty propOrder in the class annotation leaves the order of MapName, Release and
        // SystemName to JAXB rather than fixing it. All three are marked required, but any of them
        // may still be null here.
        @XmlElement (name = "MapName", required = true)
        protected String mapName;
        @XmlElement (name = "Release", required = true)
        protected String release;
        // SystemName carries its text as the element value and its details as attributes, so it
        // cannot be a plain String like the two fields above.
        @XmlElement (name = "SystemName", required = true)
        protected SystemName systemName;

        /**
         * Gets the value of the mapName property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getMapName()
        {
            return mapName;
        }

        /**
         * Sets the value of the mapName property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setMapName(String value)
        {
            this.mapName = value;
        }

        /**
         * Gets the value of the release property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getRelease()
        {
            return release;
        }

        /**
         * Sets the value of the release property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setRelease(String value)
        {
            this.release = value;
        }

        /**
         * Gets the value of the systemName property.
         * 
         * @return possible object is {@link SystemName }
         * 
         */
        public SystemName getSystemName()
        {
            return systemName;
        }

        /**
         * Sets the value of the systemName property.
         * 
         * @param value
         *            allowed object is {@link SystemName }
         * 
         */
        public void setSystemName(SystemName value)
        {
            this.systemName = value;
        }

        /**
         * <p>
         * Java class for anonymous complex type.
         * 
         * <p>
         * The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;simpleContent>
         *     &lt;extension base="&lt;http://www.navteq.com/schemas/ncs/mrm/domain-2.0/>SystemNameType">
         *       &lt;attribute name="HardwareVersion" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
         *       &lt;attribute name="SoftwareVersion" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
         *       &lt;attribute name="DeviceId" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
         *     &lt;/extension>
         *   &lt;/simpleContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType (XmlAccessType.FIELD)
        @XmlType (name = "", propOrder = {"value"})
        public static class SystemName
        {

            // @XmlValue makes this string the element's text. JAXB allows only attributes beside
            // an @XmlValue field, so any field added to this class must be an attribute or
            // transient.
            @XmlValue
            protected String value;
            // The three attributes are qualified with the schema namespace and are written only
            // when non-null. They have no default, so their getters return null when unset.
            @XmlAttribute (name = "HardwareVersion", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/")
            @XmlSchemaType (name = "anySimpleType")
            protected String hardwareVersion;
            @XmlAttribute (name = "SoftwareVersion", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/")
            @XmlSchemaType (name = "anySimpleType")
            protected String softwareVersion;
            @XmlAttribute (name = "DeviceId", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/")
            @XmlSchemaType (name = "anySimpleType")
            protected String deviceId;

            /**
             * Structure of type Systemname.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getValue()
            {
                // Returns the element text, which stays null until set or unmarshalled.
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
             * Gets the value of the hardwareVersion property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getHardwareVersion()
            {
                return hardwareVersion;
            }

            /**
             * Sets the value of the hardwareVersion property.
             * 
             * @param value
             *            allowed object is {@link String }
             * 
             */
            public void setHardwareVersion(String value)
            {
                this.hardwareVersion = value;
            }

            /**
             * Gets the value of the softwareVersion property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getSoftwareVersion()
            {
                return softwareVersion;
            }

            /**
             * Sets the value of the softwareVersion property.
             * 
             * @param value
             *            allowed object is {@link String }
             * 
             */
            public void setSoftwareVersion(String value)
            {
                this.softwareVersion = value;
            }

            /**
             * Gets the value of the deviceId property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getDeviceId()
            {
                return deviceId;
            }

            /**
             * Sets the value of the deviceId property.
             * 
             * @param value
             *            allowed object is {@link String }
             * 
             */
            public void setDeviceId(String value)
            {
                this.deviceId = value;
            }

        }

    }

    /**
     * <p>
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
     *         &lt;element ref="{http://www.navteq.com/schemas/ncs/mrm/domain-2.0/}Name"/>
     *         &lt;element ref="{http://www.navteq.com/schemas/ncs/mrm/domain-2.0/}Source" minOccurs="0"/>
     *         &lt;element ref="{http://www.navteq.com/schemas/ncs/mrm/domain-2.0/}SubmittingForCompany" minOccurs="0"/>
     *         &lt;element ref="{http://www.navteq.com/schemas/ncs/mrm/domain-2.0/}Description" minOccurs="0"/>
     *         &lt;element ref="{http://www.navteq.com/schemas/ncs/mrm/domain-2.0/}AnonymousEmail" minOccurs="0"/>
     *         &lt;element ref="{http://www.navteq.com/schemas/ncs/mrm/domain-2.0/}AnonymousLanguage" minOccurs="0"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType (XmlAccessType.FIELD)
    @XmlType (name = "", propOrder = {})
    public static class Reporter
    {

        // Name is the only required Reporter element. The other five are optional and are left out
        // when null. The empty propOrder in the class annotation leaves the element order to JAXB.
        @XmlElement (name = "Name", required = true)
        protected Name name;
        @XmlElement (name = "Source")
        protected String source;
        @XmlElement (name = "SubmittingForCompany")
        protected String submittingForCompany;
        @XmlElement (name = "Description")
        protected String description;
        @XmlElement (name = "AnonymousEmail")
        protected String anonymousEmail;
        // Like the optional strings above, this element is left out when the field is null.
        @XmlElement (name = "AnonymousLanguage")
        protected Languages anonymousLanguage;

        /**
         * Gets the value of the name property.
         * 
         * @return possible object is {@link Name }
         * 
         */
        public Name getName()
        {
            // Null until set, even though the schema requires a Name.
            return name;
        }

        /**
         * Sets the value of the name property.
         * 
         * @param value
         *            allowed object is {@link Name }
         * 
         */
        public void setName(Name value)
        {
            this.name = value;
        }

        /**
         * Gets the value of the source property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getSource()
        {
            return source;
        }

        /**
         * Sets the value of the source property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setSource(String value)
        {
            this.source = value;
        }

        /**
         * Gets the value of the submittingForCompany property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getSubmittingForCompany()
        {
            return submittingForCompany;
        }

        /**
         * Sets the value of the submittingForCompany property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setSubmittingForCompany(String value)
        {
            this.submittingForCompany = value;
        }

        /**
         * Gets the value of the description property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getDescription()
        {
            return description;
        }

        /**
         * Sets the value of the description property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setDescription(String value)
        {
            this.description = value;
        }

        /**
         * Gets the value of the anonymousEmail property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getAnonymousEmail()
        {
            return anonymousEmail;
        }

        /**
         * Sets the value of the anonymousEmail property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setAnonymousEmail(String value)
        {
            this.anonymousEmail = value;
        }

        /**
         * Gets the value of the anonymousLanguage property.
         * 
         * @return possible object is {@link Languages }
         * 
         */
        public Languages getAnonymousLanguage()
        {
            // Null when the optional AnonymousLanguage element was absent or never set.
            return anonymousLanguage;
        }

        /**
         * Sets the value of the anonymousLanguage property.
         * 
         * @param value
         *            allowed object is {@link Languages }
         * 
         */
        public void setAnonymousLanguage(Languages value)
        {
            this.anonymousLanguage = value;
        }

        /**
         * <p>
         * Java class for anonymous complex type.
         * 
         * <p>
         * The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;simpleContent>
         *     &lt;extension base="&lt;http://www.navteq.com/schemas/ncs/mrm/domain-2.0/>IdentificationString">
         *       &lt;attribute name="Realm" type="{http://www.w3.org/2001/XMLSchema}string" default="WHITELABEL" />
         *     &lt;/extension>
         *   &lt;/simpleContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType (XmlAccessType.FIELD)
        @XmlType (name = "", propOrder = {"value"})
        public static class Name
        {

            // As in SystemName, @XmlValue makes this the element text, so Realm has to stay an
            // attribute.
            @XmlValue
            protected String value;
            // A null field writes no Realm attribute. Only getRealm substitutes the schema
            // default.
            @XmlAttribute (name = "Realm", namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/")
            protected String realm;

            /**
             * Name of Reporter.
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
             * Gets the value of the realm property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getRealm()
            {
                // An unset realm reads as "WHITELABEL", the default named in the schema fragment
                // above.
                if (realm == null)
                {
                    return "WHITELABEL";
                }
                else
                {
                    return realm;
                }
            }

            /**
             * Sets the value of the realm property.
             * 
             * @param value
             *            allowed object is {@link String }
             * 
             */
            public void setRealm(String value)
            {
                this.realm = value;
            }

        }

    }

}
