/*
 * Reads an NMEA text stream line by line and turns each $GPRMC sentence into the public position
 * fields. Altitude comes from the latest $GPGGA sentence seen before that fix. readNextPosition
 * returns true once per fix and false at end of input or after close, so callers read the fields
 * right after a true result. While a recording stream is set, every line read is also copied to
 * it.
 */
package com.nokia.rdfviewer.fileimexporter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class NmeaParser {

	public double latDegree, lonDegree, altitude, headingDegreeNorthClockwise, speedKmh;
	public int currentLineNumber;
	
	private BufferedReader inputStream;
	private Logger logger;
	private BufferedWriter recordStream;
	
	public NmeaParser(InputStream inputStream, int startLineNumber) throws Exception {
		this.inputStream = new BufferedReader(new InputStreamReader(inputStream));
		currentLineNumber = startLineNumber;
		logger = Logger.getLogger(getClass());
		logger.setLevel(Level.ALL);
	}
	
	public void close() throws IOException {
		if (inputStream != null) inputStream.close();
		inputStream = null;
	    stopRecording();
	}
	
	public boolean readNextPosition() throws IOException {
		while (inputStream != null) {
			String line = inputStream.readLine();
			if (line == null) return false;
			logger.info(line);
			currentLineNumber++;
			if (recordStream != null) {
				recordStream.write(line + "\n");
				// Flushing every 100th line keeps the copy current without flushing on each write.
				if (currentLineNumber % 100 == 0) recordStream.flush();
			}
			String[] fields = line.split(",");
			if (fields[0].equals("$GPGGA")) {
				if (fields.length > 9 && !fields[9].isEmpty()) altitude = Double.parseDouble(fields[9]);
			} else if (fields[0].equals("$GPRMC")) {
				if (fields.length <= 7 || fields[3].isEmpty()) continue;
				double d = Double.parseDouble(fields[3]);
				// Converts ddmm.mmm to decimal degrees in fixed point with five decimals: for
				// 4807.038, 4807/100*100000 is 4800000, 4807038 % 100000 is 7038, times 100/60 is
				// 11730, and 4811730/100000 gives 48.1173.
				latDegree = ((int)d/100*100000+((int)(d*1000)%100000*100/60)) / 100000.0;
				if (fields[4].equals("S")) latDegree = -latDegree;
				d = Double.parseDouble(fields[5]);
				lonDegree = ((int)d/100*100000+((int)(d*1000)%100000*100/60)) / 100000.0;
				if (fields[6].equals("W")) lonDegree = -lonDegree;
				// Converts the knots field to km/h (one knot is 1.852 km/h); field 8 is the course.
				speedKmh = Double.parseDouble(fields[7]) * 1.852;
				headingDegreeNorthClockwise = Double.parseDouble(fields[8]);
				return true;
			}
		}
		return false;
	}

	public void startRecording(OutputStream outputStream) throws UnsupportedEncodingException {
	    recordStream = new BufferedWriter(new OutputStreamWriter(outputStream, "ISO-8859-1"));
	}
	
	public void stopRecording() throws IOException {
	    if (recordStream != null) recordStream.close();
	    recordStream = null;
	}
	
}
