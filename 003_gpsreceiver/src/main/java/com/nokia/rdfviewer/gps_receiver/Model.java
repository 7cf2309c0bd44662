/*
 * Runs as the reader thread: it reads NMEA positions from a serial port or a playback file through
 * one NmeaParser and publishes each fix. For each fix it updates the public fields, recentres and
 * rotates the map when enabled, reports the line number, and appends to the history. The thread
 * starts on the first wakeupThread call, and later calls interrupt it so it re-checks its state.
 * currentReadSpeedLinesPerSecond drives the loop: at zero or below it idles, above zero it reads,
 * and during replay it waits 1000/speed ms per line. Playback path and record directory persist
 * through the session properties.
 */
package com.nokia.rdfviewer.gps_receiver;

import com.navteq.rdf_psf_lite.Map;
import com.nokia.rdfviewer.fileimexporter.NmeaParser;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class Model extends Thread {
	Map map;
	Controller controller;
	boolean showPosition = true;
	boolean followPosition = true;
	boolean rotateMap = true;
	boolean readingPosition;
	
	/**
	 * Zero means idle; starting a port or playback sets it to 1.0, while closing or reaching end
	 * of input sets it back to 0.
	 */
	private double currentReadSpeedLinesPerSecond = 0;
	// The speed last set with setSpeed, which a paused playback continues at.
	private double chosenSpeedLinesPerSecond = 1.0;
	String playbackFilePath, recordDir;
	private NmeaParser nmeaParser;
	private SerialPort serialPort;
	private Properties userSessionState;
	private boolean recording;
	private boolean replaying;
	/**
	 * Volatile because it is set from another thread and read by the loop in run.
	 */
	private volatile boolean shutDown;
	public double headingX, headingY, lat, lon, speedKmh; 
	boolean showAllPoints = true;
	/**
	 * Flat list of lat, lon pairs; the initial capacity of 1000 holds 500 fixes before growing.
	 */
	List<Double> coordHistoryLatLon = new ArrayList<Double>(1000);


	public Model(Controller controller, Properties userSessionState, Map map) throws Exception {
		this.controller = controller;
		this.userSessionState = userSessionState;
		this.map = map;
		playbackFilePath = userSessionState.getProperty("GpsReceiver.PlaybackFilePath");
		if (playbackFilePath == null)
			playbackFilePath = "";
		recordDir = userSessionState.getProperty("GpsReceiver.RecordDir");
		if (recordDir == null)
			recordDir = "";
	}
	
	public void saveSessionState() {
		userSessionState.setProperty("GpsReceiver.PlaybackFilePath", playbackFilePath);
		userSessionState.setProperty("GpsReceiver.RecordDir", recordDir);
	}

	/**
	 * A Thread can be started only once, so the first call starts it and later calls interrupt its
	 * sleep so the loop re-reads the speed and parser.
	 */
	private void wakeupThread() {
		setName("GPS Receiver");
		if (getState() == Thread.State.NEW)
			start();
		else
			interrupt();
	}

	void stopReadingPosition() {
		closePort();
	}

	/** Releases the serial port or playback file and ends the reader thread. */
	void shutdown() {
		// The flag is set before the interrupt so the woken loop sees it and exits.
		shutDown = true;
		closePort();
		interrupt();
	}
	
	public void startReadingPosition(String port, int baudRate) throws Exception {
		controller.logger.info("Using port " + port + ", baudrate " + baudRate);
		
		// Live input is not delayed per line; pacing comes from the device and the receive
		// timeout.
		replaying = false;
		closePort();
		
		try {
			// The owner name and a 10 ms wait for the port are passed to the port open call; an
			// unknown port is reported together with the list of ports that exist.
			serialPort = CommPortIdentifier.getPortIdentifier(port).open("GPS Receiver", 10);
		} catch (PortInUseException e) {
			controller.logger.error("Serial port " + port + " in use", e);
			throw new Exception("Serial port " + port + " in use", e);
		} catch (NoSuchPortException e) {
			controller.logger.error("No such serial port (" + port + "): " + e + ", list of available ports:");
			String ports = "";
			
			Enumeration portList = CommPortIdentifier.getPortIdentifiers();
			while (portList.hasMoreElements()) {
			    CommPortIdentifier portId = (CommPortIdentifier) portList.nextElement();
			    ports += " " + portId.getName() + " (" + portId.getPortType() + ")";
			    controller.logger.error("available port: " + portId.getName() + ", type=" + portId.getPortType());
			}
			throw new Exception("No such serial port (" + port + "), available ports:" + ports, e);
		}
		controller.logger.info("Serial port opened");

		try {
			// Each read from the port blocks at most 10 seconds.
			serialPort.enableReceiveTimeout(10000);
		} catch (UnsupportedCommOperationException e) {
			controller.logger.error("enableReceiveTimeout not supported: " + e.getMessage(), e);
			throw new Exception("enableReceiveTimeout not supported", e);
		}
		
		try {
			// Sets the port to 8 data bits, 1 stop bit and no parity at the chosen baud rate.
			serialPort.setSerialPortParams(baudRate, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
		} catch (UnsupportedCommOperationException e) {
			controller.logger.error("Error setting serial line parameters 8N1", e);
			throw new Exception("Error setting serial line parameters 8N1", e);
		}
		
		try {
			nmeaParser = new NmeaParser(serialPort.getInputStream(), 0);
		} catch (IOException e) {
			controller.logger.error("IO error opening input stream: " + e, e);
			throw new Exception("IO error opening input stream", e);
		}

		currentReadSpeedLinesPerSecond = 1.0;
		if (recording)
			setRecording(recording, recordDir); // we must reopen the record file in this case
		
		wakeupThread();
	}

	private void closePort() {
		try {
			if (nmeaParser != null) {
				nmeaParser.close();
				nmeaParser = null;
			}
			if (serialPort != null) {
				serialPort.close();
				serialPort = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		currentReadSpeedLinesPerSecond = 0;
	}
	
	@Override
	public void run() {
		while (!shutDown) {
			// With no parser or a non-positive speed, the thread sleeps in one-minute steps until
			// interrupted.
			if (nmeaParser == null || currentReadSpeedLinesPerSecond <= 0) {
				// slow down or wake-up
				try {
					sleep(60000); // waits until interrupted
				} catch (InterruptedException e) {
				}
			} else {
				try {
					// The state is re-checked here because other threads change it between passes;
					// only replay sleeps, for example 1000/0.3 rounds to 3333 ms.
					if (nmeaParser != null && currentReadSpeedLinesPerSecond > 0 && replaying)
						sleep(Math.round(1000.0/currentReadSpeedLinesPerSecond));

					if (nmeaParser != null && currentReadSpeedLinesPerSecond > 0) {
						if (nmeaParser.readNextPosition()) {
							lat = nmeaParser.latDegree;
							lon = nmeaParser.lonDegree;
							speedKmh = nmeaParser.speedKmh;
							// Converts a compass heading, clockwise from north, into a math angle
							// counter-clockwise from east; heading 0 gives 90° and the vector (0,
							// 1).
							double rotRad = ((90.0 - nmeaParser.headingDegreeNorthClockwise) * Math.PI / 180.0);
							headingX = Math.cos(rotRad);
							headingY = Math.sin(rotRad);
							
							controller.logger.info("lat=" + lat + ", lon=" + lon + ", speed=" + speedKmh + ", heading=" + nmeaParser.headingDegreeNorthClockwise + ", alt=" + nmeaParser.altitude);

							if (followPosition)
								controller.mainComponent.getMapComponent().centerMap(lon, lat, false, !rotateMap);
							if (rotateMap)
								controller.mainComponent.getMapComponent().setRotation(nmeaParser.headingDegreeNorthClockwise);
							
							controller.showPlaybackLine(nmeaParser.currentLineNumber);
							
							// With fewer than two stored values, the previous point is taken as 0,
							// 0.
							double prevLat = coordHistoryLatLon.size() < 2 ? 0 : coordHistoryLatLon.get(coordHistoryLatLon.size() - 2), 
									prevLon = coordHistoryLatLon.size() < 2 ? 0 : coordHistoryLatLon.get(coordHistoryLatLon.size() - 1);
							// A fix is stored only if it differs at five decimal places; 52.123451
							// and 52.123449 both round to 5212345 and are skipped.
							if (Math.round(lat * 100000) != Math.round(prevLat * 100000) || Math.round(lon * 100000) != Math.round(prevLon * 100000)) {
								// The renderer reads the pairs under the same lock.
								synchronized (coordHistoryLatLon) {
									coordHistoryLatLon.add(lat);
									coordHistoryLatLon.add(lon);
								}
							}
						} else {
							// At end of input the speed drops to 0, so the loop idles until the
							// next command.
							currentReadSpeedLinesPerSecond = 0;
						}
					}
					
				} catch (InterruptedException ie) {
					// just continue from the while loop
				} catch (Exception e) {
					controller.logger.error("read error: " + e, e);
				}
			}
		}
	}

	/**
	 * A non-null path is remembered for the session save and opened at 1 line per second, not at
	 * the last chosen speed; null stops playback.
	 */
	void togglePlayback(String filePath) throws Exception {
		if (nmeaParser != null)
			nmeaParser.close();
		nmeaParser = null;
		replaying = filePath != null;
		if (replaying) {
			playbackFilePath = filePath;
			nmeaParser = new NmeaParser(new FileInputStream(filePath), 0);
			currentReadSpeedLinesPerSecond = 1.0;
		} else {
			currentReadSpeedLinesPerSecond = 0.0;
		}
			
		wakeupThread();
	}

	void setSpeed(double newLinesPerSecond) {
		// Both values are set, so a later resume continues at this speed.
		currentReadSpeedLinesPerSecond = chosenSpeedLinesPerSecond = newLinesPerSecond;
		wakeupThread();
	}

	void pausePlayback(boolean pause) {
		if (pause)
			currentReadSpeedLinesPerSecond = 0.0;
		else
			currentReadSpeedLinesPerSecond = chosenSpeedLinesPerSecond;
		wakeupThread();
	}

	/**
	 * Reopens playbackFilePath, the last played or session-saved path. It neither wakes the thread
	 * nor changes the speed.
	 */
	public void setPlaybackLineNumber(int targetLine) throws Exception {
		if (nmeaParser != null)
			nmeaParser.close();
		nmeaParser = null;
		// Reopens the file from the start and reads up to the newline that ends the line before the
		// target. A target of 1 or less reads nothing, and a file shorter than the target leaves the
		// parser at its end.
		InputStream is = new BufferedInputStream(new FileInputStream(playbackFilePath));
		// For a target of 3, bytes are read through two newlines, so line ends at 3 and the parser
		// is created with 2.
		int line = 1;
		while (line < targetLine) {
			int b = is.read();
			if (b < 0)
				break; // end of file reached before the target line
			if (b == '\n')
				line++;
		}
		// The parser numbers the next line read, the target, with its own number.
		nmeaParser = new NmeaParser(is, line - 1);
	}

	/**
	 * Turning recording off stops it on the current parser. Turning it on with an open parser
	 * starts a new file named by the current time as yyyy-MM-dd_HH-mm-ss plus .nmea.
	 */
	public void setRecording(boolean on, String newRecordDir) throws IOException {
		recordDir = newRecordDir;
		if (recording && !on) {
			if (nmeaParser != null)
				nmeaParser.stopRecording();
		}
		recording = on;
		// without an open parser the record file is opened when reading starts
		if (recording && nmeaParser != null) {
			File dir = new File(recordDir);
			if  (!dir.exists())
				dir.mkdirs();
			String recordFilePath = recordDir + "/" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".nmea";
			nmeaParser.startRecording(new BufferedOutputStream(new FileOutputStream(recordFilePath)));
			controller.logger.info("Recording to file " + new File(recordFilePath).getAbsolutePath());
		}
	}

	/**
	 * Only the flag changes here; the controller repaints after calling this.
	 */
	public void showAllPoints(boolean on) {
		showAllPoints = on;
	}
}
