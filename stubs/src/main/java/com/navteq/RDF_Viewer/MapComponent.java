/*
 * Stand-in for the map viewer's map component: shows the current view of the map, pans with the
 * mouse, zooms with the wheel, opens the right-click popup menu, and calls every workflow element's
 * render(MDContext) in order on each paint.
 */
package com.navteq.RDF_Viewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.Timer;

import org.apache.log4j.Logger;

import com.navteq.rdf_psf_lite.renderer.MDContext;
import com.navteq.rdf_psf_lite.renderer.MDWorkflowElement;
import com.navteq.rdf_psf_lite.util.WgsRectangle;

public class MapComponent extends JComponent {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(MapComponent.class);
	private static final int REFRESH_MILLIS = 500;

	private final RDFViewerComponent mainComponent;
	private final TreeMap<Integer, List<MDWorkflowElement>> workflowElements = new TreeMap<Integer, List<MDWorkflowElement>>();
	private double centerLon, centerLat, pixelPerDegreeLat = 40000, rotationDegree;
	private int dragX, dragY;

	public MapComponent(RDFViewerComponent mainComponent, double centerLon, double centerLat) {
		this.mainComponent = mainComponent;
		this.centerLon = centerLon;
		this.centerLat = centerLat;
		setBackground(Color.WHITE);
		setOpaque(true);
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				dragX = e.getX();
				dragY = e.getY();
				popup(e);
			}

			public void mouseReleased(MouseEvent e) {
				popup(e);
			}

			public void mouseDragged(MouseEvent e) {
				double[] from = new double[2], to = new double[2];
				MDContext c = getCurrentMDContext();
				c.screenToMap(dragX, dragY, from);
				c.screenToMap(e.getX(), e.getY(), to);
				dragX = e.getX();
				dragY = e.getY();
				MapComponent.this.centerLon -= to[0] - from[0];
				MapComponent.this.centerLat -= to[1] - from[1];
				repaint();
			}

			public void mouseWheelMoved(MouseWheelEvent e) {
				pixelPerDegreeLat *= Math.pow(1.25, -e.getWheelRotation());
				repaint();
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addMouseWheelListener(mouse);
		// what the plugins draw changes as their data arrives (e.g. GPS positions): draw it anew
		new Timer(REFRESH_MILLIS, e -> repaint()).start();
	}

	private void popup(MouseEvent e) {
		if (e.isPopupTrigger())
			mainComponent.showRightClickPopupMenu(this, e.getX(), e.getY());
	}

	public synchronized void addWorkflowElement(MDWorkflowElement e, int order) {
		workflowElements.computeIfAbsent(order, k -> new ArrayList<MDWorkflowElement>()).add(e);
	}

	public MDContext getCurrentMDContext() {
		return new MDContext(this, null, Math.max(1, getWidth()), Math.max(1, getHeight()), centerLon, centerLat,
				pixelPerDegreeLat, rotationDegree);
	}

	public WgsRectangle getCurrentMapRectangle() {
		return getCurrentMDContext().getCurrentMapViewRect();
	}

	/** centres the view on (lon, lat); northUp turns it back so that north points up */
	public void centerMap(double lon, double lat, boolean b3, boolean northUp) {
		centerLon = lon;
		centerLat = lat;
		if (northUp)
			rotationDegree = 0;
		repaint();
	}

	/** turns the view so that this heading (degrees, north clockwise) points up */
	public void setRotation(double headingDegreeNorthClockwise) {
		rotationDegree = headingDegreeNorthClockwise;
		repaint();
	}

	/** zoom: pixels per degree of latitude */
	public void setScale(double pixelPerDegreeLat) {
		this.pixelPerDegreeLat = pixelPerDegreeLat;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		paintMap((Graphics2D) g.create(), getWidth(), getHeight());
	}

	/** draws the current view, w x h pixels, onto g: every workflow element in order */
	public void paintMap(Graphics2D g, int w, int h) {
		g.setColor(getBackground());
		g.fillRect(0, 0, w, h);
		MDContext context = new MDContext(this, g, w, h, centerLon, centerLat, pixelPerDegreeLat, rotationDegree);
		List<MDWorkflowElement> elements = new ArrayList<MDWorkflowElement>();
		synchronized (this) {
			for (Map.Entry<Integer, List<MDWorkflowElement>> e : workflowElements.entrySet())
				elements.addAll(e.getValue());
		}
		for (MDWorkflowElement e : elements) {
			try {
				e.render(context);
			} catch (Exception ex) {
				logger.error("render of " + e.getClass().getName() + " failed", ex);
			}
		}
	}
}
