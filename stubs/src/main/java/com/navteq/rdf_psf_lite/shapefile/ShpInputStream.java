/*
 * Stand-in for the shapefile library's .shp reader: the ESRI main file, record by record. Point 1 and
 * PointZ 11 give EsriPoint / EsriPointZ; PolyLine 3 and PolyLineZ 13 give EsriPolyline / EsriPolylineZ
 * (the points of all parts in one line; z and measures kept); Polygon 5 and PolygonZ 15 give an
 * EsriPolygon for one ring, else an EsriPolygonList of EsriPolygon rings in file order (z dropped).
 * A null shape, or one without points, gives null. Coordinates as (lat, lon) = (y, x) pairs.
 */
package com.navteq.rdf_psf_lite.shapefile;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ShpInputStream {
	private final DataInputStream in;
	private int recordNumber = 0;

	public ShpInputStream(InputStream in) throws IOException {
		this.in = new DataInputStream(new BufferedInputStream(in));
		byte[] header = new byte[ShapeConstants.SHAPE_HEADER_LENGTH];
		this.in.readFully(header);
		int fileCode = ByteBuffer.wrap(header).getInt();
		if (fileCode != ShapeConstants.SHAPE_FILE_CODE)
			throw new IOException("Not a shape file (file code " + fileCode + ")");
	}

	/** the next record's geometry; null for a null shape and at the end of the file */
	public OMGraphic getNextGeometry() throws IOException {
		int first = in.read();
		if (first < 0)
			return null;
		recordNumber++;
		byte[] recordHeader = new byte[8];
		recordHeader[0] = (byte) first;
		try {
			in.readFully(recordHeader, 1, 7);
			int contentWords = ByteBuffer.wrap(recordHeader).getInt(4);
			if (contentWords < 2)
				throw new IOException("Shape record #" + recordNumber + " has content length " + contentWords);
			byte[] content = new byte[contentWords * 2];
			in.readFully(content);
			return geometry(ByteBuffer.wrap(content).order(ByteOrder.LITTLE_ENDIAN));
		} catch (EOFException e) {
			throw new IOException("Shape file ends inside record #" + recordNumber, e);
		} catch (BufferUnderflowException e) {
			throw new IOException("Shape record #" + recordNumber + " is shorter than its content", e);
		}
	}

	private OMGraphic geometry(ByteBuffer b) throws IOException {
		int type = b.getInt();
		switch (type) {
		case ShapeConstants.SHAPE_TYPE_NULL:
			return null;
		case ShapeConstants.SHAPE_TYPE_POINT: {
			double x = b.getDouble(), y = b.getDouble();
			return new EsriPoint(y, x);
		}
		case ShapeConstants.SHAPE_TYPE_POINTZ: {
			double x = b.getDouble(), y = b.getDouble();
			return new EsriPointZ(y, x, b.getDouble());
		}
		case ShapeConstants.SHAPE_TYPE_POLYLINE:
		case ShapeConstants.SHAPE_TYPE_POLYLINEZ:
		case ShapeConstants.SHAPE_TYPE_POLYGON:
		case ShapeConstants.SHAPE_TYPE_POLYGONZ:
			return parts(type, b);
		default:
			throw new IOException("Shape type " + type + " of record #" + recordNumber + " not supported");
		}
	}

	private OMGraphic parts(int type, ByteBuffer b) throws IOException {
		b.position(b.position() + 32); // bounding box
		int nParts = b.getInt();
		int nPoints = b.getInt();
		if (nParts <= 0 || nPoints <= 0)
			return null;
		int[] starts = new int[nParts + 1];
		for (int i = 0; i < nParts; i++) {
			starts[i] = b.getInt();
			if (starts[i] < 0 || starts[i] > nPoints || (i > 0 && starts[i] < starts[i - 1]))
				throw new IOException("Shape record #" + recordNumber + " has a bad part index " + starts[i]);
		}
		starts[nParts] = nPoints;
		double[] latLons = new double[2 * nPoints];
		for (int p = 0; p < nPoints; p++) {
			latLons[2 * p + 1] = b.getDouble();
			latLons[2 * p] = b.getDouble();
		}
		if (type == ShapeConstants.SHAPE_TYPE_POLYLINE)
			return new EsriPolyline(latLons);
		if (type == ShapeConstants.SHAPE_TYPE_POLYLINEZ) {
			EsriPolylineZ line = new EsriPolylineZ(latLons);
			line.addZValues(values(b, nPoints));
			// the measures are optional
			if (b.remaining() >= 8 * (nPoints + 2))
				line.addMeasurementValues(values(b, nPoints));
			return line;
		}
		if (nParts == 1)
			return new EsriPolygon(latLons);
		EsriPolygonList rings = new EsriPolygonList();
		for (int i = 0; i < nParts; i++) {
			double[] ring = new double[2 * (starts[i + 1] - starts[i])];
			System.arraycopy(latLons, 2 * starts[i], ring, 0, ring.length);
			rings.add(new EsriPolygon(ring));
		}
		return rings;
	}

	/** a range (min, max) followed by n values */
	private static double[] values(ByteBuffer b, int n) {
		b.position(b.position() + 16);
		double[] v = new double[n];
		for (int i = 0; i < n; i++)
			v[i] = b.getDouble();
		return v;
	}

	public void close() throws IOException {
		in.close();
	}
}
