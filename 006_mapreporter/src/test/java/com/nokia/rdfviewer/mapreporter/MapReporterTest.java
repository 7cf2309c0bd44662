/*
 * Drives the Map Reporter plugin end to end inside a freshly built RDFViewer, against a
 * MapReportService that stores each accepted report as an XML file in a JUnit temporary folder.
 * Tests select links through the controller and wait for the background LinkInfoFetchThread. They
 * then edit the config panel, press report, and parse the files that appeared, checking the
 * SingleAttribute name/value pairs and header texts. The viewer, controller, service and folder
 * are static and shared by every test, so each test starts with whatever link the previous one
 * left selected.
 */
package com.nokia.rdfviewer.mapreporter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.xml.bind.JAXBContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.navteq.RDF_Viewer.MapComponent;
import com.navteq.RDF_Viewer.RDFViewer;

import stubs.mapreport.MapReportService;

/** The map reporter as the host joins it, reporting to the service stand-in on a free port. */
class MapReporterTest {
	@TempDir
	static Path reports;
	static MapReportService service;
	static RDFViewer viewer;
	static Controller controller;

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the service bind any free port; getUrl then yields the address the client is
		// pointed at.
		service = MapReportService.start(0, reports.toFile());
		// The URL property is set before the viewer and its plugins are built.
		System.setProperty(SubmitMapReportClient.URL_PROPERTY, service.getUrl());
		viewer = new RDFViewer();
		// The plugin is found by its registered name and cast to this package's Controller;
		// another type under that name would fail here with ClassCastException.
		controller = (Controller) viewer.loadedPlugins.get("Map Reporter");
		// A fixed size keeps the screen points from toScreen inside the component, which
		// selectingALink and drawnAt depend on.
		viewer.component.getMapComponent().setSize(1000, 700);
	}

	@AfterAll
	static void stop() {
		// The viewer is disposed first, then the service is stopped. The property is cleared so
		// later test classes in the same JVM do not pick up a dead URL.
		viewer.component.dispose();
		service.stop();
		System.clearProperty(SubmitMapReportClient.URL_PROPERTY);
	}

	/** selects the link as the popup does and waits for its attributes */
	static LinkAttributes select(int linkId, String name, int fc) throws Exception {
		// Only starts the selection; the attributes arrive on a fetch thread, hence the wait in
		// fetched.
		controller.setSelectedLinkIDAndObjName(linkId, name, fc);
		return fetched();
	}

	/** waits for the attribute fetch that the selection started */
	static LinkAttributes fetched() throws Exception {
		// Scans every live thread in the JVM and joins each LinkInfoFetchThread. A fetch that
		// already finished is no longer listed, so this returns at once, and the model is read
		// only after all joins.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof LinkInfoFetchThread)
				t.join();
		return controller.model.getLinkAttributesObj();
	}

	/** presses "Report" with an e-mail and details; the reports the service stored meanwhile */
	static List<File> report() {
		// Snapshot of the folder before submitting; what is new afterwards is what this call
		// produced. This relies on prepareReport having finished its submission when it returns.
		List<File> before = Arrays.asList(reports.toFile().listFiles());
		controller.configPanel.emailTextField.setText("tester@example.org");
		controller.configPanel.additionalDetailsTextArea.setText("Renamed last year");
		controller.prepareReport();
		List<File> added = new ArrayList<File>(Arrays.asList(reports.toFile().listFiles()));
		// removeAll compares File paths, so an empty result means nothing was stored, as
		// highwayIsTheThirdPavedChoice expects for an unchanged link.
		added.removeAll(before);
		return added;
	}

	/** the colour the map draws at (lat, lon) */
	static int drawnAt(double lat, double lon) {
		MapComponent map = viewer.component.getMapComponent();
		// TYPE_INT_RGB has no alpha, and paintMap fills the background first, so every pixel has a
		// defined colour.
		BufferedImage image = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
		map.paintMap(image.createGraphics(), map.getWidth(), map.getHeight());
		// A fresh context from the component's current centre, scale and rotation maps the point
		// to the same pixel paintMap used; the coordinates are truncated to int.
		Point2D p = map.getCurrentMDContext().toScreen(lat, lon);
		// getRGB returns alpha in the top byte; masking to 24 bits makes the value comparable with
		// the masked pin colour in resetClearsTheSelection.
		return image.getRGB((int) p.getX(), (int) p.getY()) & 0xffffff;
	}

	static Document parse(File f) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for getElementsByTagNameNS and getAttributeNS below;
		// without it, nodes carry no local name and those lookups find nothing.
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(f);
	}

	static String text(Document doc, String localName) {
		// Takes the first element with this local name in any namespace; if there is none, item(0)
		// is null and the test fails with a NullPointerException.
		return doc.getElementsByTagNameNS("*", localName).item(0).getTextContent();
	}

	/** name to value of each SingleAttribute of the stored report */
	static Map<String, String> changes(Document doc) {
		// Map equality ignores order, so the TreeMap only sorts the entries in failure messages; a
		// repeated Name keeps the last value.
		Map<String, String> changes = new TreeMap<String, String>();
		NodeList list = doc.getElementsByTagNameNS("*", "SingleAttribute");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			// Name is read as an attribute in the domain namespace, while Value is matched by its
			// full tag name, so only an unprefixed Value child is found.
			changes.put(e.getAttributeNS("http://www.navteq.com/schemas/ncs/mrm/domain-2.0/", "Name"),
					e.getElementsByTagName("Value").item(0).getTextContent());
		}
		return changes;
	}

	@Test
	void selectingALinkFillsItsAttributesAndTheForm() throws Exception {
		// "Select Link for Mapreporter" on the middle of link 20202 (Lindenallee, FC3)
		Point2D p = viewer.component.getMapComponent().getCurrentMDContext().toScreen(52.52, 13.3935);
		// Clicks the pixel where the middle of the link is drawn, the same way the popup's menu
		// item passes the viewer component and mouse position.
		controller.selectLink(viewer.component, (int) p.getX(), (int) p.getY());
		LinkAttributes a = fetched();
		assertEquals(20202, a.linkId);
		assertEquals(List.of("Lindenallee", "12001", "Musterstadt", "Germany", "B", "Y", "N"),
				List.of(a.linkName, a.postalCode, a.city, a.country, a.travelDirection, a.paved, a.controlledAccess));
		assertEquals(List.of("2", "40", "1", "39"), List.of(a.leftFirstHousenumber, a.leftLastHousenumber,
				a.rightFirstHousenumber, a.rightLastHousenumber));
		assertEquals(List.of(50, 50, 1021, 1022), List.of(a.fromRefSpeed, a.toRefSpeed, a.refNodeID, a.nonRefNodeID));
		assertEquals(13.392, a.refNodeLongitude, 1e-9);
		assertEquals(52.52, a.nonRefNodeLatitude, 1e-9);
		assertTrue(a.automobile && a.pedestrians && a.motorcycle);

		ConfigPanel form = controller.configPanel;
		assertEquals("Lindenallee", form.objNameTextfield.getText());
		assertEquals("12001 Musterstadt Germany", form.addressLabelText.getText());
		assertEquals(2, form.RoadFeatureComboBox.getSelectedIndex());
		// The form shows the fetched reference speed 50 with its unit.
		assertEquals("50 kph", form.speedLimitABField.getText());
		// The right-side maximum field mirrors rightLastHousenumber, 39 above.
		assertEquals("39", form.abRightMaxField.getText());

		// a link without address ranges has no house numbers
		a = select(20304, "Ahornweg", 3);
		assertEquals(List.of("", "", "", ""), List.of(a.leftFirstHousenumber, a.leftLastHousenumber,
				a.rightFirstHousenumber, a.rightLastHousenumber));
		// With empty house numbers the bound form field is empty too.
		assertEquals("", form.abRightMaxField.getText());
	}

	@Test
	void theModeComboSetsTheModeAndRebuildsTheForm() throws Exception {
		// The mode combo is found by position, as the first child of the config panel's first
		// child; a layout change there breaks this lookup.
		JComboBox<?> modes = (JComboBox<?>) ((Container) controller.configPanel.getComponent(0)).getComponent(0);
		// invokeAndWait runs the selection and its listeners on the event thread and waits for
		// them, so the mode and rebuilt form are in place before the asserts.
		SwingUtilities.invokeAndWait(() -> modes.setSelectedIndex(1));
		assertEquals(1, controller.getMode());
		// Mode 1 removes the link form, which leaves the name field without a parent.
		assertEquals(null, controller.configPanel.objNameTextfield.getParent(), "no form for the empty entry");
		SwingUtilities.invokeAndWait(() -> modes.setSelectedIndex(0));
		assertEquals(0, controller.getMode());
		assertTrue(controller.configPanel.objNameTextfield.isDisplayable(), "the Link form again");
	}

	@Test
	void reportingChangedFieldsSendsOnlyThemAndGetsATrackingNumber() throws Exception {
		select(20201, "Lindenallee", 2);
		controller.configPanel.objNameTextfield.setText("Lindenstrasse");
		controller.configPanel.truckAccess.setSelected(false);
		StringWriter log = new StringWriter();
		// The appender on the client's logger captures the line that carries the tracking number.
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		Logger.getLogger(SubmitMapReportClient.class).addAppender(appender);
		List<File> stored;
		try {
			stored = report();
		} finally {
			// Removed in finally so that a failed submission does not leave the appender writing
			// into this test's buffer for later tests.
			Logger.getLogger(SubmitMapReportClient.class).removeAppender(appender);
		}

		assertEquals(1, stored.size());
		Document doc = parse(stored.get(0));
		// Only the two edited fields travel: the new name, and truck access as N after its
		// checkbox was cleared.
		assertEquals(Map.of("linkName", "Lindenstrasse", "truck", "N"), changes(doc));
		assertEquals("tester@example.org", text(doc, "AnonymousEmail"));
		assertEquals("Renamed last year", text(doc, "ChangeReason"));
		assertEquals("SAMPLE-2024Q1", text(doc, "Release"));
		assertEquals("20201", ((Element) doc.getElementsByTagNameNS("*", "LineFeature").item(0))
				.getAttributeNS("http://www.navteq.com/schemas/ncs/mrm/domain-2.0/", "PVID"));
		// The service names each stored file after the tracking number, so the name without .xml
		// must appear in the client's log.
		String trackingNumber = stored.get(0).getName().replace(".xml", "");
		assertTrue(log.toString().contains("tracking number " + trackingNumber), log.toString());
	}

	@Test
	void speedFieldsOfAFailedCategoryLookupAreNoSpeedChange() throws Exception {
		select(20101, "Birkenstrasse", 3);
		// Both speed fields hold the text shown when the speed category lookup failed; it must not
		// be sent as a speed, so only the name change is reported.
		controller.configPanel.speedLimitABField.setText("no speed cat");
		controller.configPanel.speedLimitBAField.setText("no speed cat");
		controller.configPanel.objNameTextfield.setText("Birkenweg");
		assertEquals(Map.of("linkName", "Birkenweg"), changes(parse(report().get(0))));
	}

	@Test
	void aMrAttributeBindsKeyAndValueInTheDomainNamespace() throws Exception {
		String d = "http://www.navteq.com/schemas/ncs/mrm/domain-2.0/";
		// Round trip through the package's ObjectFactory: unmarshal Key and Value in the domain
		// namespace, then marshal back and find Value there.
		JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
		MrAttribute a = (MrAttribute) context.createUnmarshaller().unmarshal(new StringReader(
				"<MrAttribute xmlns:d=\"" + d + "\"><d:Key>truck</d:Key><d:Value>N</d:Value></MrAttribute>"));
		assertEquals(Arrays.asList("truck", "N"), Arrays.asList(a.getKey(), a.getValue()));
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// Marshalling into a DOM creates namespaced elements, so the namespace lookup works even
		// though this factory is not namespace aware.
		context.createMarshaller().marshal(a, doc);
		assertEquals("N", doc.getElementsByTagNameNS(d, "Value").item(0).getTextContent());
	}

	@Test
	void highwayIsTheThirdPavedChoice() throws Exception {
		select(20001, "Suedring", 0);
		// For this highway the paved combo shows its third entry, index 2.
		assertEquals(2, controller.configPanel.pavedComboBox.getSelectedIndex());
		assertEquals(List.of(), report(), "an unchanged highway is no change");

		select(20203, "Lindenallee", 2);
		// Choosing index 2 on a link that is not a highway reports highway Y, and nothing else.
		controller.configPanel.pavedComboBox.setSelectedIndex(2);
		List<File> stored = report();
		assertEquals(1, stored.size());
		assertEquals(Map.of("highway", "Y"), changes(parse(stored.get(0))));
	}

	@Test
	void resetClearsTheSelection() throws Exception {
		LinkAttributes a = select(20204, "Lindenallee", 2);
		// The expected colour is sampled at pixel (8, 8) of the pin icon; the path resolves
		// against the working directory.
		int pinA = ImageIO.read(new File("icons/pin-A.png")).getRGB(8, 8) & 0xffffff;
		// The selected link's reference node is drawn with pin A.
		assertEquals(pinA, drawnAt(a.refNodeLatitude, a.refNodeLongitude));
		controller.resetLinkAttributeObj();
		assertNotEquals(pinA, drawnAt(a.refNodeLatitude, a.refNodeLongitude));
		// After reset the model holds -1 as the link id, and the form fields are emptied.
		assertEquals(-1, controller.model.getLinkAttributesObj().linkId);
		assertEquals("", controller.configPanel.objNameTextfield.getText());
		assertEquals("", controller.configPanel.abLeftMinField.getText());
		// Selecting the link that was selected before the reset must fetch again rather than be
		// skipped.
		assertEquals(20204, select(20204, "Lindenallee", 2).linkId, "the same link can be selected again");
	}

	@Test
	void aReportTheServiceRejectsThrows() {
		List<File> before = Arrays.asList(reports.toFile().listFiles());
		Exception e = assertThrows(Exception.class,
				() -> new SubmitMapReportClient(new HashMap<String, String>(), "tester@example.org", "nothing", "SAMPLE-2024Q1", 20202).SubmitMapReport());
		assertTrue(e.getMessage().contains("rejected"), e.getMessage());
		// A rejected report leaves the folder exactly as it was.
		assertEquals(before, Arrays.asList(reports.toFile().listFiles()));
	}
}
