/*
 * Stand-in for the viewer's "RDF Display" plugin: draws the map layers (road links, polygons,
 * 2D landmarks, signposts), hands a left click on an object to its layer's click listener, and
 * has the "Display Layers" window with a visibility checkbox per layer.
 */
package com.navteq.rdf_psf_lite_mapdisplay;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import com.navteq.RDF_Viewer.Plugin;
import com.navteq.RDF_Viewer.RDFViewerComponent;
import com.navteq.rdf_psf_lite.Map;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderLandmark2D;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObject;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectPolygon;
import com.navteq.rdf_psf_lite.map_object.MapObject;
import com.navteq.rdf_psf_lite.renderer.MDContext;
import com.navteq.rdf_psf_lite.renderer.MDWorkflowElement;
import com.navteq.rdf_psf_lite.util.WgsRectangle;

public class Controller implements Plugin, MDWorkflowElement {
	private static final Logger logger = Logger.getLogger(Controller.class);
	/** a click this many pixels from an object hits it */
	private static final int CLICK_TOLERANCE_PIXEL = 6;
	private static final Stroke ROAD_STROKE = new BasicStroke(3, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	private static final Stroke POINT_STROKE = new BasicStroke(8);
	private static final Color HIGHLIGHT = new Color(255, 230, 120);

	private RDFViewerComponent mainComponent;
	private Map map;
	private final java.util.Map<LayerTileLoaderMapDisplay, JCheckBox> layerCheckBoxes = new LinkedHashMap<LayerTileLoaderMapDisplay, JCheckBox>();
	private JFrame displayLayersWindow;

	public void init1(String name, Element settings, Properties userSessionState) throws Exception {
	}

	public void init2(RDFViewerComponent c) throws Exception {
		mainComponent = c;
		map = c.getMap();
		c.getMapComponent().addWorkflowElement(this, 0);
		c.getMapComponent().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e))
					click(e);
			}
		});
		JPanel panel = new JPanel(new GridLayout(0, 1));
		for (LayerTileLoader layer : map.layers.list)
			if (layer instanceof LayerTileLoaderMapDisplay) {
				final LayerTileLoaderMapDisplay l = (LayerTileLoaderMapDisplay) layer;
				JCheckBox box = new JCheckBox(layer.tableName, l.visible);
				box.setOpaque(true);
				box.addActionListener(e -> {
					l.visible = box.isSelected();
					mainComponent.getMapComponent().repaint();
				});
				layerCheckBoxes.put(l, box);
				panel.add(box);
			}
		displayLayersWindow = new JFrame("Display Layers");
		displayLayersWindow.getContentPane().add(panel);
		displayLayersWindow.pack();
	}

	public void shutdown() {
	}

	public boolean isLayerVisible(LayerTileLoaderMapDisplay layer) {
		return layer.visible;
	}

	/** opens the "Display Layers" window with these layers highlighted */
	public void undockWindowAndHighlightLayers(LayerTileLoaderMapDisplay[] layers) {
		List<LayerTileLoaderMapDisplay> highlighted = Arrays.asList(layers);
		for (java.util.Map.Entry<LayerTileLoaderMapDisplay, JCheckBox> e : layerCheckBoxes.entrySet()) {
			boolean h = highlighted.contains(e.getKey());
			e.getValue().setBackground(h ? HIGHLIGHT : null);
			e.getValue().setFont(e.getValue().getFont().deriveFont(h ? Font.BOLD : Font.PLAIN));
		}
		SwingUtilities.invokeLater(() -> {
			displayLayersWindow.setVisible(true);
			displayLayersWindow.toFront();
		});
	}

	public JFrame getDisplayLayersWindow() {
		return displayLayersWindow;
	}

	public JCheckBox getLayerCheckBox(LayerTileLoaderMapDisplay layer) {
		return layerCheckBoxes.get(layer);
	}

	/** a left click near an object of a layer with a click listener goes to that listener */
	private void click(MouseEvent e) {
		MDContext context = mainComponent.getMapComponent().getCurrentMDContext();
		double[] lonLat = new double[2];
		context.screenToMap(e.getX(), e.getY(), lonLat);
		double tolerance = CLICK_TOLERANCE_PIXEL * context.getScaleYMeterPerPixel() / 111320;
		for (LayerTileLoaderMapDisplay layer : layerCheckBoxes.keySet()) {
			if (layer.layerWideClickListener == null || !layer.visible)
				continue;
			List<MapDisplayObject> found = map.findNearestPointObjects(lonLat[0], lonLat[1], lonLat[0] - tolerance,
					lonLat[0] + tolerance, lonLat[1] - tolerance, lonLat[1] + tolerance, 0, layer);
			if (!found.isEmpty() && found.get(0).distanceTo(lonLat[0], lonLat[1], false) <= tolerance) {
				layer.layerWideClickListener.mouseClicked(found.get(0), lonLat[0], lonLat[1], e);
				return;
			}
		}
	}

	public void render(MDContext context) throws Exception {
		WgsRectangle r = context.getCurrentMapViewRect();
		for (LayerTileLoaderMapDisplay layer : layerCheckBoxes.keySet()) {
			if (!layer.visible)
				continue;
			for (List<MapObject> tile : map.getMapObjects(layer, r.left, r.right, r.bottom, r.top, false).values())
				for (MapObject o : tile) {
					MapDisplayObject mo = (MapDisplayObject) o;
					if (layer instanceof LayerTileLoaderLandmark2D)
						renderLandmark(context, (LayerTileLoaderLandmark2D) layer, (MapDisplayObjectPolygon) mo);
					else if (mo instanceof MapDisplayObjectPolygon)
						renderPolygon(context, mo.latLonZ, mo.getFillColor(), mo.getPointOrLineColor());
					else if (mo.latLonZ.length == 3)
						context.renderPoint(mo.latLonZ[0], mo.latLonZ[1], mo.getPointOrLineColor(), null,
								POINT_STROKE, null, 1000, null);
					else
						context.renderPolyLine(mo.latLonZ, mo.getPointOrLineColor(), null, ROAD_STROKE, null, 1000,
								false, 0);
				}
		}
	}

	private static void renderPolygon(MDContext context, double[] latLonZ, Color fill, Color line) {
		Path2D.Double path = new Path2D.Double();
		for (int i = 0; i + 2 < latLonZ.length; i += 3) {
			Point2D p = context.toScreen(latLonZ[i], latLonZ[i + 1]);
			if (i == 0)
				path.moveTo(p.getX(), p.getY());
			else
				path.lineTo(p.getX(), p.getY());
		}
		path.closePath();
		if (fill != null) {
			context.g.setColor(fill);
			context.g.fill(path);
		}
		if (line != null) {
			context.g.setColor(line);
			context.g.setStroke(new BasicStroke(1.5f));
			context.g.draw(path);
		}
	}

	/** a landmark as its layer's fields say: resolution, background, outline, icon, scale about its centre */
	private static void renderLandmark(MDContext context, LayerTileLoaderLandmark2D layer, MapDisplayObjectPolygon mo) {
		double[] src = mo.latLonZ;
		int n = src.length / 3;
		double centerLat = 0, centerLon = 0;
		for (int i = 0; i < n; i++) {
			centerLat += src[3 * i] / n;
			centerLon += src[3 * i + 1] / n;
		}
		// low resolution: every third vertex of the outline
		int step = layer.highResolution ? 1 : 3;
		double[] latLonZ = new double[3 * ((n + step - 1) / step)];
		for (int i = 0, j = 0; i < n; i += step, j += 3) {
			latLonZ[j] = centerLat + (src[3 * i] - centerLat) * layer.scaleFactor;
			latLonZ[j + 1] = centerLon + (src[3 * i + 1] - centerLon) * layer.scaleFactor;
		}
		renderPolygon(context, latLonZ, layer.showBackground ? new Color(240, 200, 150) : null,
				layer.outline ? new Color(150, 60, 0) : null);
		Point2D c = context.toScreen(centerLat, centerLon);
		int x = (int) c.getX(), y = (int) c.getY();
		if (layer.drawIcon) {
			// the landmark's symbol: a small house
			context.g.setColor(new Color(150, 60, 0));
			context.g.fillPolygon(new int[] { x - 7, x, x + 7 }, new int[] { y - 2, y - 9, y - 2 }, 3);
			context.g.fillRect(x - 5, y - 2, 10, 8);
			context.g.setColor(Color.WHITE);
			context.g.fillRect(x - 1, y + 2, 3, 4);
		} else {
			context.g.setColor(Color.WHITE);
			context.g.fillOval(x - 4, y - 4, 8, 8);
			context.g.setColor(Color.BLACK);
			context.g.drawOval(x - 4, y - 4, 8, 8);
		}
		context.g.setColor(Color.BLACK);
		context.g.setFont(MDContext.DEFAULT_FONT);
		context.g.drawString(mo.name == null ? "" : mo.name, x + 9, y + 4);
	}
}
