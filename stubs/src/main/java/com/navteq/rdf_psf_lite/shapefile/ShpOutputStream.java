/*
 * Stand-in for the shapefile library's .shp writer: the ESRI main file. A 100-byte header (file length in
 * 16-bit words fixed at close), then per geometry a record header (number, content length; big-endian) and
 * the content (little-endian): point 1, polyline 3, polygon 5, PointZ 11, PolyLineZ 13; null geometry 0.
 * x = lon, y = lat in degrees. Polygon rings are written closed, outer rings clockwise, holes (rings inside an
 * odd number of other rings) counter-clockwise, as the format asks.
 */
package com.navteq.rdf_psf_lite.shapefile;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import com.navteq.rdf_psf_lite.util.Tesselator;

public class ShpOutputStream {
	private final File file;
	private final int shapeType;
	private final DataOutputStream out;
	/** file length so far, in 16-bit words */
	private int lengthWords = ShapeConstants.SHAPE_HEADER_LENGTH / 2;
	private int recordNumber = 0;
	private double zMin = Double.MAX_VALUE, zMax = -Double.MAX_VALUE;
	private double mMin = Double.MAX_VALUE, mMax = -Double.MAX_VALUE;

	public ShpOutputStream(File file, int shapeType, double[] bboxYminXminYmaxXmax) throws IOException {
		this.file = file;
		this.shapeType = shapeType;
		out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
		out.write(header(shapeType, bboxYminXminYmaxXmax));
	}

	/** the 100-byte header of a .shp or .shx file; its file length is patched at close */
	static byte[] header(int shapeType, double[] bboxYminXminYmaxXmax) {
		ByteBuffer b = ByteBuffer.allocate(ShapeConstants.SHAPE_HEADER_LENGTH);
		b.putInt(ShapeConstants.SHAPE_FILE_CODE);
		b.position(24);
		b.putInt(ShapeConstants.SHAPE_HEADER_LENGTH / 2);
		b.order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(ShapeConstants.SHAPE_FILE_VERSION);
		b.putInt(shapeType);
		if (bboxYminXminYmaxXmax != null) {
			b.putDouble(bboxYminXminYmaxXmax[1]);
			b.putDouble(bboxYminXminYmaxXmax[0]);
			b.putDouble(bboxYminXminYmaxXmax[3]);
			b.putDouble(bboxYminXminYmaxXmax[2]);
		}
		return b.array();
	}

	/** writes the file length (in 16-bit words) into the header of a closed .shp or .shx file */
	static void patchFileLength(RandomAccessFile raf, int lengthWords) throws IOException {
		raf.seek(24);
		raf.writeInt(lengthWords);
	}

	/** @return {offset, content length} of the record, in 16-bit words */
	public int[] writeGeometry(OMGraphic g) throws IOException {
		byte[] content = content(g);
		int offset = lengthWords;
		int contentWords = content.length / 2;
		out.writeInt(++recordNumber);
		out.writeInt(contentWords);
		out.write(content);
		lengthWords += 4 + contentWords;
		return new int[] { offset, contentWords };
	}

	private byte[] content(OMGraphic g) throws IOException {
		ByteBuffer b;
		int type;
		if (g instanceof EsriPoint) {
			EsriPoint p = (EsriPoint) g;
			type = ShapeConstants.SHAPE_TYPE_POINT;
			b = buffer(20, type, g);
			b.putDouble(p.getLon()).putDouble(p.getLat());
		} else if (g instanceof EsriPointZ) {
			EsriPointZ p = (EsriPointZ) g;
			type = ShapeConstants.SHAPE_TYPE_POINTZ;
			b = buffer(36, type, g);
			b.putDouble(p.getLon()).putDouble(p.getLat()).putDouble(p.getZ()).putDouble(0);
			zRange(new double[] { p.getZ() });
			mRange(new double[] { 0 });
		} else if (g instanceof EsriPolyline) {
			List<double[]> parts = new ArrayList<double[]>();
			parts.add(((EsriPolyline) g).getLatLonArray());
			return parts(ShapeConstants.SHAPE_TYPE_POLYLINE, g, parts, null, null);
		} else if (g instanceof EsriPolylineZ) {
			EsriPolylineZ pl = (EsriPolylineZ) g;
			List<double[]> parts = new ArrayList<double[]>();
			parts.add(pl.getLatLonArray());
			return parts(ShapeConstants.SHAPE_TYPE_POLYLINEZ, g, parts, pl.getZValues(), pl.m);
		} else if (g instanceof EsriPolygon || g instanceof EsriPolygonList) {
			List<double[]> rings = new ArrayList<double[]>();
			if (g instanceof EsriPolygon) {
				rings.add(((EsriPolygon) g).getLatLonArray());
			} else {
				EsriPolygonList list = (EsriPolygonList) g;
				for (int i = 0; i < list.size(); i++) {
					if (!(list.getOMGraphicAt(i) instanceof EsriPolygon))
						throw new IOException("Polygon list holds a " + list.getOMGraphicAt(i).getClass().getSimpleName());
					rings.add(((EsriPolygon) list.getOMGraphicAt(i)).getLatLonArray());
				}
			}
			return parts(ShapeConstants.SHAPE_TYPE_POLYGON, g, orient(close(rings)), null, null);
		} else if (g == null) {
			return nullShape();
		} else {
			throw new IOException("Geometry " + g.getClass().getName() + " not supported");
		}
		return b.array();
	}

	private ByteBuffer buffer(int size, int type, OMGraphic g) throws IOException {
		if (type != shapeType)
			throw new IOException("Cannot write a " + g.getClass().getSimpleName() + " (shape type " + type
					+ ") into a file of shape type " + shapeType);
		ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(type);
		return b;
	}

	private static byte[] nullShape() {
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(ShapeConstants.SHAPE_TYPE_NULL).array();
	}

	/** a polyline or polygon record; without any point it becomes a null shape */
	private byte[] parts(int type, OMGraphic g, List<double[]> parts, double[] z, double[] m) throws IOException {
		int nPoints = 0;
		for (double[] part : parts)
			nPoints += part.length / 2;
		if (nPoints == 0)
			return nullShape();
		boolean zType = type == ShapeConstants.SHAPE_TYPE_POLYLINEZ;
		if (zType && (z == null || z.length < nPoints))
			throw new IOException("PolyLineZ has " + (z == null ? 0 : z.length) + " z values for " + nPoints + " points");
		if (m != null && m.length < nPoints)
			throw new IOException("PolyLineZ has " + m.length + " measures for " + nPoints + " points");
		int size = 44 + 4 * parts.size() + 16 * nPoints + (zType ? 16 + 8 * nPoints : 0)
				+ (zType && m != null ? 16 + 8 * nPoints : 0);
		ByteBuffer b = buffer(size, type, g);
		double minLat = Double.MAX_VALUE, minLon = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, maxLon = -Double.MAX_VALUE;
		for (double[] part : parts) {
			for (int i = 0; i + 1 < part.length; i += 2) {
				minLat = Math.min(minLat, part[i]);
				maxLat = Math.max(maxLat, part[i]);
				minLon = Math.min(minLon, part[i + 1]);
				maxLon = Math.max(maxLon, part[i + 1]);
			}
		}
		b.putDouble(minLon).putDouble(minLat).putDouble(maxLon).putDouble(maxLat);
		b.putInt(parts.size());
		b.putInt(nPoints);
		int start = 0;
		for (double[] part : parts) {
			b.putInt(start);
			start += part.length / 2;
		}
		for (double[] part : parts)
			for (int i = 0; i + 1 < part.length; i += 2)
				b.putDouble(part[i + 1]).putDouble(part[i]);
		if (zType) {
			putRange(b, z, nPoints);
			zRange(z);
			if (m != null) {
				putRange(b, m, nPoints);
				mRange(m);
			}
		}
		return b.array();
	}

	private static void putRange(ByteBuffer b, double[] values, int n) {
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int i = 0; i < n; i++) {
			min = Math.min(min, values[i]);
			max = Math.max(max, values[i]);
		}
		b.putDouble(min).putDouble(max);
		for (int i = 0; i < n; i++)
			b.putDouble(values[i]);
	}

	private void zRange(double[] z) {
		for (double v : z) {
			zMin = Math.min(zMin, v);
			zMax = Math.max(zMax, v);
		}
	}

	private void mRange(double[] m) {
		for (double v : m) {
			mMin = Math.min(mMin, v);
			mMax = Math.max(mMax, v);
		}
	}

	/** rings with their first point repeated at the end, as the format asks */
	private static List<double[]> close(List<double[]> rings) {
		List<double[]> result = new ArrayList<double[]>();
		for (double[] ring : rings) {
			int n = ring.length / 2 * 2;
			if (n >= 2 && (ring[0] != ring[n - 2] || ring[1] != ring[n - 1])) {
				double[] closed = new double[n + 2];
				System.arraycopy(ring, 0, closed, 0, n);
				closed[n] = ring[0];
				closed[n + 1] = ring[1];
				ring = closed;
			}
			result.add(ring);
		}
		return result;
	}

	/** outer rings clockwise, holes (inside an odd number of other rings) counter-clockwise */
	private static List<double[]> orient(List<double[]> rings) {
		List<double[]> result = new ArrayList<double[]>();
		for (int i = 0; i < rings.size(); i++) {
			double[] ring = rings.get(i);
			int depth = 0;
			for (int j = 0; j < rings.size(); j++)
				if (j != i && ring.length >= 2 && contains(rings.get(j), ring[0], ring[1]))
					depth++;
			double[] latLonZ = new double[ring.length / 2 * 3];
			for (int p = 0; p < ring.length / 2; p++) {
				latLonZ[3 * p] = ring[2 * p];
				latLonZ[3 * p + 1] = ring[2 * p + 1];
			}
			int orientation = Tesselator.polygonRunsClockwise(latLonZ);
			if (orientation == (depth % 2 == 0 ? -1 : 1)) {
				double[] reversed = new double[ring.length / 2 * 2];
				for (int p = 0; p < ring.length / 2; p++) {
					reversed[2 * p] = ring[ring.length / 2 * 2 - 2 - 2 * p];
					reversed[2 * p + 1] = ring[ring.length / 2 * 2 - 1 - 2 * p];
				}
				ring = reversed;
			}
			result.add(ring);
		}
		return result;
	}

	/** even-odd test: does the ring of (lat, lon) pairs contain the point? */
	private static boolean contains(double[] ring, double lat, double lon) {
		boolean inside = false;
		int n = ring.length / 2;
		for (int i = 0, j = n - 1; i < n; j = i++) {
			double latI = ring[2 * i], lonI = ring[2 * i + 1], latJ = ring[2 * j], lonJ = ring[2 * j + 1];
			if ((latI > lat) != (latJ > lat) && lon < (lonJ - lonI) * (lat - latI) / (latJ - latI) + lonI)
				inside = !inside;
		}
		return inside;
	}

	public void close() throws IOException {
		out.close();
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			patchFileLength(raf, lengthWords);
			if (zMin <= zMax) {
				ByteBuffer b = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
				b.putDouble(zMin).putDouble(zMax);
				b.putDouble(mMin <= mMax ? mMin : 0).putDouble(mMin <= mMax ? mMax : 0);
				raf.seek(68);
				raf.write(b.array());
			}
		}
	}
}
