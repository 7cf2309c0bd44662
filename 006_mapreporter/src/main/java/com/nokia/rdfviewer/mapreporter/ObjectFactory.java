package com.nokia.rdfviewer.mapreporter;

import java.math.BigInteger;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Anmerkung: Die automatische Struktur-Erzeugung in JAXB erzeugt zahlreiche Abhaengigkeiten. Nachfolgende Methoden
 * werden benutzt:
 * <ul>
 * <li>DefinitionSet-Klassen: FeatureType, Transaction, LineFeature, AreaFeature, PointFeature u.a.</li>
 * <li>Commons-Klassen: *Input und *Output</li>
 * <li>XML-Helfer-Klassen: Attachement, Batchlisttype u.a.</li>
 * </ul>
 * This object contains factory methods for each Java content interface and Java element interface in this package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content.
 * The Java representation of XML content can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in
 * this class.
 * 
 */
@XmlRegistry
public class ObjectFactory
{

    private final static QName FROM_ID_QNAME  = new QName("http://www.navteq.com/schemas/ncs/mrm/domain-2.0/", "FromId");
    private final static QName TO_ID_QNAME    = new QName("http://www.navteq.com/schemas/ncs/mrm/domain-2.0/", "ToId");
    private final static QName CHANGE_REASON_QNAME = new QName("http://www.navteq.com/schemas/ncs/mrm/domain-2.0/", "ChangeReason");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for this package.
     * 
     */
    public ObjectFactory()
    {
    }

    /**
     * Create an instance of {@link MetaData }
     * 
     */
    public MetaData createMetaData()
    {
        // Each create method returns a new, empty instance. Nothing is cached or shared between
        // calls.
        return new MetaData();
    }

    /**
     * Create an instance of {@link ChangeCollection }
     * 
     */
    public ChangeCollection createChangeCollection()
    {
        return new ChangeCollection();
    }

    /**
     * Create an instance of {@link Attachment }
     * 
     */
    public Attachment createAttachment()
    {
        return new Attachment();
    }

    /**
     * Create an instance of {@link MetaData.Reporter }
     * 
     */
    public MetaData.Reporter createMetaDataReporter()
    {
        // Nested classes are created through their outer class names, matching the nesting in
        // MetaData.
        return new MetaData.Reporter();
    }

    /**
     * Create an instance of {@link MetaData.BaselineMap }
     * 
     */
    public MetaData.BaselineMap createMetaDataBaselineMap()
    {
        return new MetaData.BaselineMap();
    }

    /**
     * Create an instance of {@link SubmitMapReportOutput }
     * 
     */
    public SubmitMapReportOutput createSubmitMapReportOutput()
    {
        return new SubmitMapReportOutput();
    }

    /**
     * Create an instance of {@link TrackingNumbers }
     * 
     */
    public TrackingNumbers createTrackingNumbers()
    {
        return new TrackingNumbers();
    }

    /**
     * Create an instance of {@link NavteqTrackingNumber }
     * 
     */
    public NavteqTrackingNumber createNavteqTrackingNumber()
    {
        return new NavteqTrackingNumber();
    }

    /**
     * Create an instance of {@link BatchListType }
     * 
     */
    public BatchListType createBatchListType()
    {
        return new BatchListType();
    }

    /**
     * Create an instance of {@link CommonDataOutput }
     * 
     */
    public CommonDataOutput createCommonDataOutput()
    {
        return new CommonDataOutput();
    }

    /**
     * Create an instance of {@link SubmitMapReportInput }
     * 
     */
    public SubmitMapReportInput createSubmitMapReportInput()
    {
        return new SubmitMapReportInput();
    }

    /**
     * Create an instance of {@link MapChangeRequest }
     * 
     */
    public MapChangeRequest createMapChangeRequest()
    {
        return new MapChangeRequest();
    }

    /**
     * Create an instance of {@link ChangeCollection.Transaction }
     * 
     */
    public ChangeCollection.Transaction createChangeCollectionTransaction()
    {
        return new ChangeCollection.Transaction();
    }

    /**
     * Create an instance of {@link CommonDataInput }
     * 
     */
    public CommonDataInput createCommonDataInput()
    {
        return new CommonDataInput();
    }

    /**
     * Create an instance of {@link BatchType }
     * 
     */
    public BatchType createBatchType()
    {
        return new BatchType();
    }

    /**
     * Create an instance of {@link MrAttribute }
     * 
     */
    public MrAttribute createMrAttribute()
    {
        return new MrAttribute();
    }

    /**
     * Create an instance of {@link Attachment.Data }
     * 
     */
    public Attachment.Data createAttachmentData()
    {
        return new Attachment.Data();
    }

    /**
     * Create an instance of {@link PointFeature }
     * 
     */
    public PointFeature createPointFeature()
    {
        return new PointFeature();
    }

    /**
     * Create an instance of {@link SingleAttribute }
     * 
     */
    public SingleAttribute createSingleAttribute()
    {
        return new SingleAttribute();
    }

    /**
     * Create an instance of {@link AttributeType.Value }
     * 
     */
    public AttributeType.Value createAttributeTypeValue()
    {
        return new AttributeType.Value();
    }

    /**
     * Create an instance of {@link AttributeType.OldValue }
     * 
     */
    public AttributeType.OldValue createAttributeTypeOldValue()
    {
        return new AttributeType.OldValue();
    }

    /**
     * Create an instance of {@link LineFeature }
     * 
     */
    public LineFeature createLineFeature()
    {
        return new LineFeature();
    }

    /**
     * Create an instance of {@link ChangeInfo }
     * 
     */
    public ChangeInfo createChangeInfo()
    {
        return new ChangeInfo();
    }

    /**
     * Create an instance of {@link AreaFeature }
     * 
     */
    public AreaFeature createAreaFeature()
    {
        return new AreaFeature();
    }

    /**
     * Create an instance of {@link ChangeOperation }
     * 
     */
    public ChangeOperation createChangeOperation()
    {
        return new ChangeOperation();
    }

    /**
     * Create an instance of {@link MetaData.Reporter.Name }
     * 
     */
    public MetaData.Reporter.Name createMetaDataReporterName()
    {
        return new MetaData.Reporter.Name();
    }

    /**
     * Create an instance of {@link MetaData.BaselineMap.SystemName }
     * 
     */
    public MetaData.BaselineMap.SystemName createMetaDataBaselineMapSystemName()
    {
        return new MetaData.BaselineMap.SystemName();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BigInteger }{@code >}}
     * 
     */
    @XmlElementDecl (namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/", name = "FromId")
    public JAXBElement<BigInteger> createFromId(BigInteger value)
    {
        // The null scope makes FromId a global element. The BigInteger is wrapped so it can be
        // marshalled under that element name.
        return new JAXBElement<BigInteger>(FROM_ID_QNAME, BigInteger.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BigInteger }{@code >}}
     * 
     */
    @XmlElementDecl (namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/", name = "ToId")
    public JAXBElement<BigInteger> createToId(BigInteger value)
    {
        // This follows the same pattern as FromId, using the ToId QName.
        return new JAXBElement<BigInteger>(TO_ID_QNAME, BigInteger.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl (namespace = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/", name = "ChangeReason")
    public JAXBElement<String> createChangeReason(String value)
    {
        // A plain String wrapped under the ChangeReason element name, with global scope.
        return new JAXBElement<String>(CHANGE_REASON_QNAME, String.class, null, value);
    }

}
