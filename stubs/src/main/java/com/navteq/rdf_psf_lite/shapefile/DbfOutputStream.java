/*
 * Stand-in for the shapefile library's .dbf writer: a dBASE III table. A 32-byte header (record count fixed
 * at close), a 32-byte descriptor per field (name cut to 10 bytes, type, length 1..254, decimal count),
 * 0x0D, the records (flag ' ', then each value in the given charset, cut to its field length: N and F
 * right-aligned, others left-aligned, null blank), and 0x1A at the end.
 */
package com.navteq.rdf_psf_lite.shapefile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.time.LocalDate;
import java.util.Arrays;

public class DbfOutputStream {
	private final File file;
	private final Charset charset;
	private final DbfTable table;
	private final OutputStream out;
	private final byte[] record;
	private int recordCount = 0;

	public DbfOutputStream(File file, String charset, DbfTable table) throws IOException {
		this.file = file;
		this.charset = Charset.forName(charset);
		this.table = table;
		int columns = table.names.length;
		int recordLength = 1;
		for (int i = 0; i < columns; i++) {
			if (table.lengths[i] < 1 || table.lengths[i] > 254)
				throw new IOException("Field " + table.names[i] + " has length " + table.lengths[i] + ", not 1..254");
			recordLength += table.lengths[i];
		}
		record = new byte[recordLength];
		ByteBuffer b = ByteBuffer.allocate(32 + 32 * columns + 1).order(ByteOrder.LITTLE_ENDIAN);
		LocalDate today = LocalDate.now();
		b.put((byte) 0x03);
		b.put((byte) (today.getYear() - 1900)).put((byte) today.getMonthValue()).put((byte) today.getDayOfMonth());
		b.putInt(0);
		b.putShort((short) (32 + 32 * columns + 1));
		b.putShort((short) recordLength);
		for (int i = 0; i < columns; i++) {
			b.position(32 + 32 * i);
			b.put(cut(table.names[i] == null ? "" : table.names[i], 10));
			b.position(32 + 32 * i + 11);
			b.put(table.types[i]);
			b.position(32 + 32 * i + 16);
			b.put((byte) table.lengths[i]);
			b.put(table.decimals[i]);
		}
		b.position(32 + 32 * columns);
		b.put((byte) 0x0D);
		out = new BufferedOutputStream(new FileOutputStream(file));
		out.write(b.array());
	}

	/** the text in this file's charset, cut at a character boundary to at most max bytes */
	private byte[] cut(String s, int max) {
		if (s.length() > max)
			s = s.substring(0, max);
		byte[] bytes = s.getBytes(charset);
		while (bytes.length > max) {
			s = s.substring(0, s.length() - 1);
			bytes = s.getBytes(charset);
		}
		return bytes;
	}

	public void writeRecord(String[] values) throws IOException {
		Arrays.fill(record, (byte) ' ');
		int pos = 1;
		for (int i = 0; i < table.names.length; i++) {
			int length = table.lengths[i];
			String value = values == null || i >= values.length || values[i] == null ? "" : values[i];
			byte[] bytes = cut(value, length);
			boolean right = table.types[i] == 'N' || table.types[i] == 'F';
			System.arraycopy(bytes, 0, record, right ? pos + length - bytes.length : pos, bytes.length);
			pos += length;
		}
		out.write(record);
		recordCount++;
	}

	public void close() throws IOException {
		out.write(0x1A);
		out.close();
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.seek(4);
			raf.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(recordCount).array());
		}
	}
}
