/*
 * Stand-in for the shapefile library's .shx writer: the ESRI index file. The same 100-byte header as the
 * .shp (file length in 16-bit words fixed at close), then per record its offset and content length in
 * 16-bit words (big-endian).
 */
package com.navteq.rdf_psf_lite.shapefile;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ShxOutputStream {
	private final File file;
	private final DataOutputStream out;
	/** file length so far, in 16-bit words */
	private int lengthWords = ShapeConstants.SHAPE_HEADER_LENGTH / 2;

	public ShxOutputStream(File file, int shapeType, double[] bboxYminXminYmaxXmax) throws IOException {
		this.file = file;
		out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
		out.write(ShpOutputStream.header(shapeType, bboxYminXminYmaxXmax));
	}

	public void writeIndex(int offset, int length) throws IOException {
		out.writeInt(offset);
		out.writeInt(length);
		lengthWords += 4;
	}

	public void close() throws IOException {
		out.close();
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			ShpOutputStream.patchFileLength(raf, lengthWords);
		}
	}
}
