/*
 * Stand-in for the map viewer's renderer context: draws the render calls of the plugins onto the
 * Graphics2D of the current view, with a plain projection of lat/lon to pixels (no real renderer).
 * Lat comes first in every render call.
 */
package com.navteq.rdf_psf_lite.renderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import com.navteq.RDF_Viewer.MapComponent;
import com.navteq.rdf_psf_lite.util.WgsRectangle;

public class MDContext {
	public static final Font DEFAULT_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 11);

	private static final double METER_PER_DEGREE_LAT = 111320;

	private final MapComponent mapComponent;
	public final Graphics2D g;
	private final double centerLon, centerLat, pixelPerDegreeLat, cosLat;
	private final int width, height;
	/** screen turned so that this heading (degrees, north clockwise) points up */
	private final double rotationDegree;
	private final AffineTransform mapToScreen;

	public MDContext(MapComponent mapComponent, Graphics2D g, int width, int height, double centerLon,
			double centerLat, double pixelPerDegreeLat, double rotationDegree) {
		this.mapComponent = mapComponent;
		this.g = g;
		this.width = width;
		this.height = height;
		this.centerLon = centerLon;
		this.centerLat = centerLat;
		this.pixelPerDegreeLat = pixelPerDegreeLat;
		this.rotationDegree = rotationDegree;
		this.cosLat = Math.cos(Math.toRadians(centerLat));
		mapToScreen = AffineTransform.getRotateInstance(Math.toRadians(-rotationDegree), width / 2.0, height / 2.0);
		if (g != null) {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setFont(DEFAULT_FONT);
		}
	}

	/** pixel of (lat, lon) in the turned view */
	public Point2D toScreen(double lat, double lon) {
		Point2D p = new Point2D.Double(width / 2.0 + (lon - centerLon) * pixelPerDegreeLat * cosLat,
				height / 2.0 - (lat - centerLat) * pixelPerDegreeLat);
		return mapToScreen.transform(p, p);
	}

	/** lonLat[0] = lon, lonLat[1] = lat of pixel (x, y) */
	public void screenToMap(int x, int y, double[] lonLat) {
		Point2D p = new Point2D.Double(x, y);
		try {
			mapToScreen.inverseTransform(p, p);
		} catch (java.awt.geom.NoninvertibleTransformException e) {
			throw new IllegalStateException(e);
		}
		lonLat[0] = centerLon + (p.getX() - width / 2.0) / (pixelPerDegreeLat * cosLat);
		lonLat[1] = centerLat - (p.getY() - height / 2.0) / pixelPerDegreeLat;
	}

	/** the lat/lon rectangle around everything visible in the (turned) view */
	public WgsRectangle getCurrentMapViewRect() {
		WgsRectangle r = new WgsRectangle(Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE);
		double[] lonLat = new double[2];
		for (int[] corner : new int[][] { { 0, 0 }, { width, 0 }, { 0, height }, { width, height } }) {
			screenToMap(corner[0], corner[1], lonLat);
			r.left = Math.min(r.left, lonLat[0]);
			r.right = Math.max(r.right, lonLat[0]);
			r.bottom = Math.min(r.bottom, lonLat[1]);
			r.top = Math.max(r.top, lonLat[1]);
		}
		return r;
	}

	public double getScaleYMeterPerPixel() {
		return METER_PER_DEGREE_LAT / pixelPerDegreeLat;
	}

	public int getScreenWidth() {
		return width;
	}

	public int getScreenHeight() {
		return height;
	}

	public double getRotationDegree() {
		return rotationDegree;
	}

	/** draws the whole current view (layers and every workflow element) onto g */
	public void renderToImage(Graphics2D g, int w, int h, boolean b) {
		mapComponent.paintMap(g, w, h);
	}

	private static float strokeWidth(Stroke s) {
		return s instanceof BasicStroke ? ((BasicStroke) s).getLineWidth() : 1;
	}

	private void label(String label, Color fontColor, Point2D p) {
		if (label == null || fontColor == null)
			return;
		g.setColor(fontColor);
		g.drawString(label, (float) p.getX() + 4, (float) p.getY() - 4);
	}

	public void renderPolyLine(double[] latLonZ, Color lineColor, Color fontColor, Stroke stroke, String label,
			int prio, boolean b, double d) {
		if (latLonZ == null || latLonZ.length < 3)
			return;
		Path2D.Double path = new Path2D.Double();
		for (int i = 0; i + 2 < latLonZ.length; i += 3) {
			Point2D p = toScreen(latLonZ[i], latLonZ[i + 1]);
			if (i == 0)
				path.moveTo(p.getX(), p.getY());
			else
				path.lineTo(p.getX(), p.getY());
		}
		if (lineColor != null) {
			g.setColor(lineColor);
			g.setStroke(stroke == null ? new BasicStroke(1) : stroke);
			g.draw(path);
		}
		int n = latLonZ.length / 3;
		int mid = (n - 1) / 2;
		Point2D a = toScreen(latLonZ[3 * mid], latLonZ[3 * mid + 1]);
		Point2D c = n > 1 ? toScreen(latLonZ[3 * mid + 3], latLonZ[3 * mid + 4]) : a;
		label(label, fontColor, new Point2D.Double((a.getX() + c.getX()) / 2, (a.getY() + c.getY()) / 2));
	}

	public void renderPoint(double lat, double lon, Color pointColor, Color fontColor, Stroke stroke, String label,
			int prio, Object o) {
		Point2D p = toScreen(lat, lon);
		if (pointColor != null) {
			double d = Math.max(3, strokeWidth(stroke));
			g.setColor(pointColor);
			g.fill(new java.awt.geom.Ellipse2D.Double(p.getX() - d / 2, p.getY() - d / 2, d, d));
		}
		label(label, fontColor, p);
	}

	public void renderPoint(double lat, double lon, double z, double d1, double d2, double d3, int i, boolean b,
			Color pointColor, Color fontColor, Stroke stroke, String label, int prio, Object o, boolean b2) {
		renderPoint(lat, lon, pointColor, fontColor, stroke, label, prio, o);
	}

	public void renderPoint(double lat, double lon, double z, Color pointColor, Stroke stroke, int prio) {
		renderPoint(lat, lon, pointColor, null, stroke, null, prio, null);
	}

	public void renderLine(double lat1, double lon1, double z1, double lat2, double lon2, double z2, Color lineColor,
			Color fontColor, Stroke stroke, String label, int prio) {
		renderPolyLine(new double[] { lat1, lon1, z1, lat2, lon2, z2 }, lineColor, fontColor, stroke, label, prio,
				false, 0);
	}

	/** draws img centred on the first point of latLonZ, w x h pixels, not turned with the map */
	public void renderImageNonScalable(double[] latLonZ, BufferedImage img, int w, int h, int prio) {
		Point2D p = toScreen(latLonZ[0], latLonZ[1]);
		g.drawImage(img, (int) Math.round(p.getX() - w / 2.0), (int) Math.round(p.getY() - h / 2.0), w, h, null);
	}
}
