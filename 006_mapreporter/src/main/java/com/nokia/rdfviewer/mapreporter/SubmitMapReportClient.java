package com.nokia.rdfviewer.mapreporter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.JAXBContext;
import javax.xml.datatype.DatatypeFactory;

import org.apache.log4j.Logger;

/**
 * Sends the changed attributes of one road link as a map change report to the map report
 * submission service and logs the tracking number the service answers with. The service URL is
 * the system property mapreport.url.
 */
public class SubmitMapReportClient {
	public static final String URL_PROPERTY = "mapreport.url";
	public static final String DEFAULT_URL = "http://localhost:18082/mapreport";
	/** StatusCode of an accepted report; any other status is an error */
	public static final String STATUS_OK = "OK";

	private Logger logger = Logger.getLogger(getClass());
	private HashMap<String, String> diff;
	private String email;
	private String details;
	private String rdfVersion;
	private int linkId;

	/**
	 * @param diff
	 *            report key to new value of each changed attribute (LinkAttributes.getDifferences)
	 * @param rdfVersion
	 *            release of the map the link was read from
	 */
	public SubmitMapReportClient(HashMap<String, String> diff, String email, String details, String rdfVersion,
			int linkId) {
		this.diff = diff;
		this.email = email;
		this.details = details;
		this.rdfVersion = rdfVersion;
		this.linkId = linkId;
	}

	/**
	 * Posts the report and reads the answer; throws when the service cannot be reached, answers
	 * something else than a SubmitMapReportOutput, or answers an error status.
	 */
	public void SubmitMapReport() throws Exception {
		ObjectFactory factory = new ObjectFactory();
		CommonDataInput commonDataInput = factory.createCommonDataInput();
		commonDataInput.setActivationKey(System.getProperty("mapreport.activationKey", "RDFViewer"));
		SubmitMapReportInput input = factory.createSubmitMapReportInput();
		input.setCommonDataInput(commonDataInput);
		input.setMapChangeRequest(createMapChangeRequest(factory));

		String url = System.getProperty(URL_PROPERTY, DEFAULT_URL);
		JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		try (OutputStream out = connection.getOutputStream()) {
			context.createMarshaller().marshal(input, out);
		}
		int httpStatus = connection.getResponseCode();
		Object answer;
		try (InputStream in = httpStatus < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			if (in == null) {
				throw new Exception("Map report service " + url + " answered HTTP " + httpStatus);
			}
			answer = context.createUnmarshaller().unmarshal(in);
		}
		if (!(answer instanceof SubmitMapReportOutput)) {
			throw new Exception("Map report service " + url + " gave no SubmitMapReportOutput");
		}
		SubmitMapReportOutput output = (SubmitMapReportOutput) answer;
		CommonDataOutput status = output.getCommonDataOutput();
		if (status == null || !STATUS_OK.equals(status.getStatusCode())) {
			throw new Exception("Map report for link " + linkId + " rejected: "
					+ (status == null ? "no status" : status.getStatusCode() + " " + status.getStatusDescription()));
		}
		if (output.getTrackingNumbers() == null || output.getTrackingNumbers().getNavteqTrackingNumber().isEmpty()) {
			throw new Exception("Map report for link " + linkId + ": the service gave no tracking number");
		}
		for (NavteqTrackingNumber trackingNumber : output.getTrackingNumbers().getNavteqTrackingNumber()) {
			logger.info("Map report for link " + linkId + " submitted, tracking number " + trackingNumber.getValue());
		}
	}

	/**
	 * The reporter (anonymous, with the e-mail address), the map release, and one transaction
	 * that modifies the link (LineFeature with the link id as PVID) with one SingleAttribute per
	 * changed key; the details are the change reason.
	 */
	private MapChangeRequest createMapChangeRequest(ObjectFactory factory) throws Exception {
		MetaData.Reporter.Name reporterName = factory.createMetaDataReporterName();
		reporterName.setValue("anonymous");
		MetaData.Reporter reporter = factory.createMetaDataReporter();
		reporter.setName(reporterName);
		reporter.setSource("RDF Viewer Map Reporter");
		reporter.setAnonymousEmail(email);
		MetaData.BaselineMap.SystemName systemName = factory.createMetaDataBaselineMapSystemName();
		systemName.setValue("RDFViewer");
		MetaData.BaselineMap baselineMap = factory.createMetaDataBaselineMap();
		baselineMap.setMapName("RDF");
		baselineMap.setRelease(rdfVersion);
		baselineMap.setSystemName(systemName);
		MetaData metaData = factory.createMetaData();
		metaData.setBaselineMap(baselineMap);
		metaData.setReporter(reporter);

		LineFeature link = factory.createLineFeature();
		link.setPVID((long) linkId);
		for (Map.Entry<String, String> change : new TreeMap<String, String>(diff).entrySet()) {
			AttributeType.Value value = factory.createAttributeTypeValue();
			value.setValue(change.getValue());
			SingleAttribute attribute = factory.createSingleAttribute();
			attribute.setName(change.getKey());
			attribute.setValue(value);
			link.getSingleAttribute().add(attribute);
		}
		ChangeOperation operation = factory.createChangeOperation();
		operation.setProblemModifier("Modify");
		operation.setLineFeature(link);
		ChangeInfo changeInfo = factory.createChangeInfo();
		changeInfo.setChangeDate(DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar()));
		changeInfo.setChangeReason(details);
		ChangeCollection.Transaction transaction = factory.createChangeCollectionTransaction();
		transaction.setChangeInfo(changeInfo);
		transaction.getChangeOperation().add(operation);
		ChangeCollection changeCollection = factory.createChangeCollection();
		changeCollection.getTransaction().add(transaction);

		MapChangeRequest request = factory.createMapChangeRequest();
		request.setMetaData(metaData);
		request.getChangeCollection().add(changeCollection);
		return request;
	}
}
