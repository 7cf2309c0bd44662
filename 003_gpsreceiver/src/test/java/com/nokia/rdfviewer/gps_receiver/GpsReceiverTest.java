/*
 * Tests the GPS Receiver plugin of a viewer started once for the class, fed NMEA lines either from
 * a track file it plays back or from a pseudo-terminal that socat makes at PORT and the test
 * writes into. Each test starts from a stopped playback and an empty trace, coordHistoryLatLon,
 * which holds the lat and lon of each fix in turn, so a size of 6 means three fixes. Tests wait by
 * polling for the trace to reach an expected size, then compare it with the FIX constants. Serial
 * tests destroy the socat process and turn reading off in finally blocks, so the port is free for
 * the next test.
 */
package com.nokia.rdfviewer.gps_receiver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.navteq.RDF_Viewer.RDFViewer;
import com.navteq.rdf_psf_lite.renderer.MDContext;
import com.navteq.rdf_psf_lite.util.WgsRectangle;

import gnu.io.CommPortIdentifier;

/** Playback, live reading, recording and shutdown through the GPS Receiver plugin as the viewer loads it. */
class GpsReceiverTest {
	/** the pseudo-terminal the tests make with socat, named to gnu.io before its classes load */
	static final String PORT = System.getProperty("java.io.tmpdir") + "/rdfviewer-gps-test-" + ProcessHandle.current().pid();
	static {
		// Set in the static initializer, before any gnu.io class loads, so that its port list
		// holds the pseudo-terminal's path.
		System.setProperty("gnu.io.rxtx.SerialPorts", PORT);
	}
	/** three fixes, a GGA and an RMC line each: east at 10 kn, north at 20 kn, then west at 5 kn */
	static final List<String> TRACK = Arrays.asList(
			nmea("GPGGA,080000.00,5230.6000,N,01323.4000,E,1,08,0.9,34.0,M,39.5,M,,"),
			nmea("GPRMC,080000.00,A,5230.6000,N,01323.4000,E,10.0,90.0,120315,,,A"),
			nmea("GPGGA,080010.00,5230.6000,N,01324.0000,E,1,08,0.9,34.0,M,39.5,M,,"),
			nmea("GPRMC,080010.00,A,5230.6000,N,01324.0000,E,20.0,0.0,120315,,,A"),
			nmea("GPGGA,080020.00,5231.2000,N,01324.0000,E,1,08,0.9,34.0,M,39.5,M,,"),
			nmea("GPRMC,080020.00,A,5231.2000,N,01324.0000,E,5.0,270.0,120315,,,A"));
	/**
	 * ddmm.mmmm in degrees: 5230.6000 N is 52 + 30.6 / 60 = 52.51, 01323.4000 E is 13.39,
	 * 01324.0000 E 13.40 and 5231.2000 N 52.52.
	 */
	static final double[] FIX1 = { 52.51, 13.39 }, FIX2 = { 52.51, 13.40 }, FIX3 = { 52.52, 13.40 };

	static RDFViewer viewer;
	static Controller gps;
	static Model model;
	@TempDir
	static Path dir;
	static String track;

	/**
	 * The checksum is the XOR of every character between "$" and "*", written as two upper-case
	 * hex digits.
	 */
	static String nmea(String body) {
		int sum = 0;
		for (char c : body.toCharArray())
			sum ^= c;
		return String.format("$%s*%02X", body, sum);
	}

	@BeforeAll
	static void openViewer() throws Exception {
		viewer = new RDFViewer();
		gps = (Controller) viewer.loadedPlugins.get("GPS Receiver");
		model = gps.model;
		track = Files.write(dir.resolve("track.nmea"), TRACK).toString();
	}

	@AfterAll
	static void closeViewer() throws Exception {
		// Called with null, as before each test, to end any playback before the viewer is
		// disposed.
		gps.togglePlayback(null);
		viewer.component.dispose();
	}

	@BeforeEach
	void stopPlaybackAndClearTrace() throws Exception {
		gps.togglePlayback(null);
		model.coordHistoryLatLon.clear();
	}

	@Test
	void playbackMovesPositionHeadingSpeedTraceAndMap() throws Exception {
		long start = System.currentTimeMillis();
		// Playback starts at the default speed of one line a second, then is sped up to 50 lines a
		// second.
		gps.togglePlayback(track);
		gps.setPlaybackSpeed(50);
		waitFor(() -> model.coordHistoryLatLon.size() == 6);
		// at 50 lines/s instead of 1: well before the 3 s of the default speed
		assertTrue(System.currentTimeMillis() - start < 2000);
		assertTrace(FIX1, FIX2, FIX3);
		assertEquals(FIX3[0], model.lat, 1e-6);
		assertEquals(FIX3[1], model.lon, 1e-6);
		// The last RMC speed is in knots: 5 kn times 1.852 is 9.26 km/h.
		assertEquals(5 * 1.852, model.speedKmh, 1e-9);
		// The heading is a unit vector with x as the sine and y as the cosine of the course, so
		// 270 gives (-1, 0).
		assertEquals(-1, model.headingX, 1e-9); // 270: west
		assertEquals(0, model.headingY, 1e-9);
		// followed and turned so that the heading points up
		MDContext view = gps.mainComponent.getMapComponent().getCurrentMDContext();
		// The view turns by the course so that the heading points up.
		assertEquals(270, view.getRotationDegree());
		WgsRectangle shown = view.getCurrentMapViewRect();
		// The view is centred on the last fix.
		assertEquals(FIX3[1], (shown.left + shown.right) / 2, 1e-6);
		assertEquals(FIX3[0], (shown.bottom + shown.top) / 2, 1e-6);
	}

	@Test
	void pauseStopsAndContinueGoesOn() throws Exception {
		gps.togglePlayback(track);
		gps.pausePlayback(true);
		// At one line a second, 1.5 s would reach the first fix had the pause not stopped the
		// reading.
		Thread.sleep(1500);
		assertTrace();
		gps.pausePlayback(false);
		waitFor(() -> model.coordHistoryLatLon.size() == 2);
		assertTrace(FIX1);
	}

	@Test
	void gotoLineGoesOnAtThatLineWithItsNumber() throws Exception {
		gps.togglePlayback(track);
		gps.pausePlayback(true);
		gps.setPlaybackLineNumber(4);
		gps.setPlaybackSpeed(50);
		waitFor(() -> model.coordHistoryLatLon.size() == 4);
		assertTrace(FIX2, FIX3);
		assertEquals("6", playbackLineField(gps.configPanel).getText());
	}

	@Test
	void readsPositionsFromTheSerialPort() throws Exception {
		Process device = device();
		try {
			// 38400 baud; the pseudo-terminal is raw, so the rate does not have to match anything.
			gps.setReadPosition(true, PORT, 38400);
			assertTrue(model.readingPosition, viewer.component.lastMessage);
			// The first four lines hold two fixes.
			write(device, TRACK.subList(0, 4));
			waitFor(() -> model.coordHistoryLatLon.size() == 4);
			assertTrace(FIX1, FIX2);
			assertEquals(20 * 1.852, model.speedKmh, 1e-9);
			// Course 0 gives headingY = cos 0 = 1, north.
			assertEquals(1, model.headingY, 1e-9); // 0: north
		} finally {
			device.destroy();
			gps.setReadPosition(false, PORT, 38400);
		}
	}

	@Test
	void recordingWritesTheLinesReadIntoATimestampedFile() throws Exception {
		File recordDir = dir.resolve("records").toFile();
		// Recording is switched on before reading starts, so every line read goes into the file.
		gps.setRecording(true, recordDir.getPath());
		Process device = device();
		try {
			gps.setReadPosition(true, PORT, 38400);
			write(device, TRACK.subList(0, 4));
			waitFor(() -> model.coordHistoryLatLon.size() == 4);
		} finally {
			device.destroy();
			gps.setReadPosition(false, PORT, 38400);
			gps.setRecording(false, recordDir.getPath());
		}
		File[] files = recordDir.listFiles();
		assertEquals(1, files.length);
		// One file, named after the start time as yyyy-MM-dd_HH-mm-ss.nmea.
		assertTrue(files[0].getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.nmea"), files[0].getName());
		assertEquals(TRACK.subList(0, 4), Files.readAllLines(files[0].toPath()));
	}

	@Test
	void readingStartsAgainAfterAPlaybackInTheWindow() throws Exception {
		// Offset 0 returns the labelled button itself; offset 1 returns the component after a
		// label, its text field.
		AbstractButton read = (AbstractButton) find(gps.configPanel, "Read from GPS Receiver", 0);
		AbstractButton playback = (AbstractButton) find(gps.configPanel, "Playback File", 0);
		((JTextField) find(gps.configPanel, "Port ", 1)).setText(PORT);
		((JTextField) find(gps.configPanel, "Playback File", 1)).setText(track);
		Process device = device();
		try {
			read.doClick();
			device.destroy();
			// The first playback click takes over from the reader; the second ends the playback,
			// and the new device is read again below.
			playback.doClick(); // the playback takes over from the receiver
			playback.doClick();
			device = device();
			read.doClick();
			// Cleared after reading starts, so only the lines written next count.
			model.coordHistoryLatLon.clear();
			write(device, TRACK.subList(0, 4));
			waitFor(() -> model.coordHistoryLatLon.size() == 4);
			assertTrace(FIX1, FIX2);
		} finally {
			device.destroy();
			// Turned off only if still on, since the click toggles it.
			if (read.isSelected())
				read.doClick();
		}
	}

	@Test
	void shutdownEndsTheReaderAndReleasesThePort() throws Exception {
		// Joined through init1 and init2, so that shutdown can be tested without closing the
		// shared viewer.
		Controller other = new Controller(); // a second GPS Receiver, joined as the viewer joins it
		other.init1("GPS Receiver", null, new Properties());
		other.init2(viewer.component);
		Process device = device();
		other.setReadPosition(true, PORT, 38400);
		write(device, TRACK.subList(0, 2));
		waitFor(() -> other.model.coordHistoryLatLon.size() == 2);
		device.destroy();
		other.shutdown();
		// The model is a thread: after shutdown it must end within 10 s.
		other.model.join(10000);
		assertFalse(other.model.isAlive());
		device = device();
		// Opening with a 10 ms timeout succeeds only if no one still owns the port.
		CommPortIdentifier.getPortIdentifier(PORT).open("test", 10).close(); // the port is free again
		device.destroy();
	}

	@Test
	void missingPortIsReported() {
		// A port name gnu.io does not know must be reported and leave reading off.
		gps.setReadPosition(true, PORT + "-missing", 38400);
		assertTrue(viewer.component.lastMessage.startsWith("No such serial port (" + PORT + "-missing)"), viewer.component.lastMessage);
		assertFalse(model.readingPosition);
	}

	/** the receiver: socat makes the pseudo-terminal PORT and writes to it what the test writes to its input */
	static Process device() throws Exception {
		// socat -u copies its standard input one way into a raw pseudo-terminal without echo,
		// linked at PORT.
		Process p = new ProcessBuilder("socat", "-u", "-", "pty,raw,echo=0,link=" + PORT).redirectErrorStream(true).start();
		// The link appears only once socat has made the terminal, so the port is not opened before
		// that.
		waitFor(() -> new File(PORT).exists());
		return p;
	}

	static void write(Process device, List<String> lines) throws Exception {
		OutputStream out = device.getOutputStream();
		// NMEA lines end with CR LF; the text is ASCII, so ISO-8859-1 writes it byte for byte.
		out.write((String.join("\r\n", lines) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	static void assertTrace(double[]... fixes) {
		List<Double> expected = new ArrayList<Double>();
		for (double[] f : fixes) {
			expected.add(f[0]);
			expected.add(f[1]);
		}
		// A copy is compared, since the reader thread may still append to the trace.
		List<Double> trace = new ArrayList<Double>(model.coordHistoryLatLon);
		assertEquals(expected.size(), trace.size(), trace.toString());
		for (int i = 0; i < trace.size(); i++)
			assertEquals(expected.get(i), trace.get(i), 1e-6, trace.toString());
	}

	/** the field beside "Goto Line" that shows the line number */
	static JTextField playbackLineField(Container c) {
		// Depth first; the number field is the component right after the "Goto Line" button in the
		// same container.
		List<Component> children = Arrays.asList(c.getComponents());
		for (Component x : children) {
			if (x instanceof JButton && ((JButton) x).getText().equals("Goto Line"))
				return (JTextField) children.get(children.indexOf(x) + 1);
			JTextField f = x instanceof Container ? playbackLineField((Container) x) : null;
			if (f != null)
				return f;
		}
		return null;
	}

	/** the component at that offset from the label, button or box with that text */
	static Component find(Container c, String text, int offset) {
		List<Component> children = Arrays.asList(c.getComponents());
		for (Component x : children) {
			// Matches labels and buttons by text and returns a sibling at that offset in the same
			// container; indexOf finds the first equal component.
			if (text.equals(x instanceof JLabel ? ((JLabel) x).getText() : x instanceof AbstractButton ? ((AbstractButton) x).getText() : null))
				return children.get(children.indexOf(x) + offset);
			Component f = x instanceof Container ? find((Container) x, text, offset) : null;
			if (f != null)
				return f;
		}
		return null;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms and fails with "timed out" once 10 s have passed.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean();) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(20);
		}
	}
}
