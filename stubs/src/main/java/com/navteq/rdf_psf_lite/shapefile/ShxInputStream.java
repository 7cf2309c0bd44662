/* Stand-in for the shapefile library's .shx reader: the ESRI index file, whose header gives the number of records. */
package com.navteq.rdf_psf_lite.shapefile;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ShxInputStream {
	private final DataInputStream in;
	private final int fileLengthWords;

	public ShxInputStream(InputStream in) throws IOException {
		this.in = new DataInputStream(in);
		byte[] header = new byte[ShapeConstants.SHAPE_HEADER_LENGTH];
		this.in.readFully(header);
		ByteBuffer b = ByteBuffer.wrap(header);
		if (b.getInt(0) != ShapeConstants.SHAPE_FILE_CODE)
			throw new IOException("Not a shape index file (file code " + b.getInt(0) + ")");
		fileLengthWords = b.getInt(24);
	}

	/** the number of index records (8 bytes each after the 100-byte header) */
	public int getIndexDataLength() throws IOException {
		return Math.max(0, (fileLengthWords * 2 - ShapeConstants.SHAPE_HEADER_LENGTH) / 8);
	}

	public void close() throws IOException {
		in.close();
	}
}
