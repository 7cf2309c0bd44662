/*
 * Stand-in for the shapefile library's .dbf reader: a dBASE III table (header, field descriptors up to 0x0D,
 * fixed-length records with a deletion flag). Text is decoded with the charset named in a .cpg file next to
 * the .dbf, else ISO-8859-1. Deleted records are skipped and not counted.
 */
package com.navteq.rdf_psf_lite.shapefile;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DbfInputStream {
	private static final Logger logger = Logger.getLogger(DbfInputStream.class);

	private final Charset charset;
	private final InputStream in;
	private final String[] names;
	private final byte[] types;
	private final int[] lengths;
	private final int recordLength;
	/** records in the file, deleted ones included */
	private final int recordCount;
	private final int liveRecords;
	private final boolean trim;
	private int recordsRead = 0;

	/** @param trim whether getNextRecord trims the values (the callers pass true) */
	public DbfInputStream(String path, boolean trim) throws IOException {
		this.trim = trim;
		File file = new File(path);
		charset = charset(file);
		byte[] header = new byte[32];
		InputStream in = new BufferedInputStream(new FileInputStream(file), 1 << 16);
		try {
			readFully(in, header, "header");
			ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
			recordCount = b.getInt(4);
			int headerLength = b.getShort(8) & 0xffff;
			recordLength = b.getShort(10) & 0xffff;
			if (headerLength < 33)
				throw new IOException(path + ": bad dBASE header length " + headerLength);
			byte[] descriptors = new byte[headerLength - 32];
			readFully(in, descriptors, "field descriptors");
			List<String> nameList = new ArrayList<String>();
			List<Byte> typeList = new ArrayList<Byte>();
			List<Integer> lengthList = new ArrayList<Integer>();
			int width = 1;
			for (int pos = 0; pos + 32 <= descriptors.length && descriptors[pos] != 0x0D; pos += 32) {
				int end = 0;
				while (end < 11 && descriptors[pos + end] != 0)
					end++;
				nameList.add(new String(descriptors, pos, end, charset).trim());
				typeList.add(descriptors[pos + 11]);
				lengthList.add(descriptors[pos + 16] & 0xff);
				width += descriptors[pos + 16] & 0xff;
			}
			if (recordCount < 0 || recordLength < width)
				throw new IOException(path + ": bad dBASE header (" + recordCount + " records of " + recordLength
						+ " bytes for fields of " + width + " bytes)");
			names = nameList.toArray(new String[0]);
			types = new byte[typeList.size()];
			lengths = new int[lengthList.size()];
			for (int i = 0; i < types.length; i++) {
				types[i] = typeList.get(i);
				lengths[i] = lengthList.get(i);
			}
			liveRecords = countLiveRecords(file, headerLength);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		this.in = in;
	}

	private static void readFully(InputStream in, byte[] b, String what) throws IOException {
		if (in.readNBytes(b, 0, b.length) < b.length)
			throw new EOFException("dBASE file ends inside its " + what);
	}

	/** the charset named in the .cpg file next to the .dbf, else ISO-8859-1 */
	private static Charset charset(File dbf) {
		String base = dbf.getPath().replaceFirst("\\.[^./\\\\]*$", "");
		for (String ext : new String[] { ".cpg", ".CPG" }) {
			File cpg = new File(base + ext);
			if (!cpg.isFile())
				continue;
			String name = "";
			try {
				name = new String(Files.readAllBytes(cpg.toPath()), StandardCharsets.ISO_8859_1).trim();
				if (name.matches("(?i)(ANSI )?125\\d"))
					name = "windows-" + name.replaceAll("\\D", "");
				else if (name.matches("8859\\d+"))
					name = "ISO-8859-" + name.substring(4);
				return Charset.forName(name);
			} catch (IOException | IllegalArgumentException e) {
				logger.warn("Unknown code page '" + name + "' in " + cpg + ", reading ISO-8859-1");
			}
		}
		return StandardCharsets.ISO_8859_1;
	}

	/** the records that are not marked deleted, up to the end marker or the end of the file */
	private int countLiveRecords(File file, int headerLength) throws IOException {
		int live = 0;
		try (InputStream scan = new BufferedInputStream(new FileInputStream(file), 1 << 16)) {
			scan.skipNBytes(headerLength);
			for (int i = 0; i < recordCount; i++) {
				int flag = scan.read();
				if (flag < 0 || flag == 0x1A)
					break;
				if (flag != '*')
					live++;
				scan.skipNBytes(recordLength - 1);
			}
		} catch (EOFException e) {
			// a cut file: the last record is incomplete
		}
		return live;
	}

	public int getRowCount() {
		return liveRecords;
	}

	public int getColumnCount() {
		return names.length;
	}

	public String[] getColumnNames() {
		return names.clone();
	}

	public byte[] getTypes() {
		return types.clone();
	}

	public int[] getLengths() {
		return lengths.clone();
	}

	/** the next record that is not deleted; blank values of fields other than C are null; null at the end */
	public String[] getNextRecord() throws IOException {
		byte[] record = new byte[recordLength];
		while (recordsRead < recordCount) {
			recordsRead++;
			int n = in.readNBytes(record, 0, recordLength);
			if (n < recordLength || record[0] == 0x1A) {
				recordsRead = recordCount;
				return null;
			}
			if (record[0] == '*')
				continue;
			String[] values = new String[names.length];
			for (int i = 0, pos = 1; i < names.length; pos += lengths[i], i++) {
				String value = new String(record, pos, lengths[i], charset);
				if (trim)
					value = value.trim();
				values[i] = types[i] != 'C' && value.trim().isEmpty() ? null : value;
			}
			return values;
		}
		return null;
	}

	public void close() throws IOException {
		in.close();
	}
}
