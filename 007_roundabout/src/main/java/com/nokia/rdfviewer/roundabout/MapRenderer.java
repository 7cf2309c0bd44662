package com.nokia.rdfviewer.roundabout;

import com.navteq.RDF_Viewer.RDFViewerComponent;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;
import com.navteq.rdf_psf_lite.map_object.MapObject;
import com.navteq.rdf_psf_lite.map_object.MapObjectRoundabout;
import com.navteq.rdf_psf_lite.renderer.MDContext;
import com.navteq.rdf_psf_lite.renderer.MDWorkflowElement;
import com.navteq.rdf_psf_lite.util.WgsRectangle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/** Renderer plugin for MapDisplay. 
 * Renders the roundabouts of the visible links. */
public class MapRenderer implements MDWorkflowElement {
	
	/**
	 * Alpha 100 makes the roundabout highlights translucent; the connecting-link colours below are
	 * opaque.
	 */
	private static final Color LINE_COLOR = new Color(0xff, 0xff, 100, 100);
	private static final Color TURBO_COLOR = new Color(0xff, 80, 100, 100);
	private static final Color BOTH_COLOR = new Color(0x00, 0x00, 0xff);
	private static final Color ENTER_COLOR = new Color(0x00, 0xff, 0x00);
	private static final Color EXIT_COLOR = new Color(0xff, 0x00, 0x00);
	private static final Color FONT_COLOR = Color.BLACK;
	private static final Stroke STROKE = new BasicStroke(5);
	private static final Stroke CONNECTING_LINK_STROKE = new BasicStroke(2);

	private Model model;
	private Controller controller;

	/**
	 * Adds itself as workflow element to the MDWorkflow.
	 * The MDWorkflow calls the render() method of this object whenever a redraw occurs.
	 */
	public MapRenderer(RDFViewerComponent mainComponent, Model model, Controller controller) {
		this.model = model;
		this.controller = controller;
		mainComponent.getMapComponent().addWorkflowElement(this, 300);
	}

	public void render(MDContext context) throws Exception {
		// Everything here, including enter/exit and turbo colouring, is drawn only while
		// roundabouts are shown. The panel enables that only with compiled, non-empty layers;
		// otherwise roundaboutLayersSortedByFc is null.
		if (!model.showRoundabouts) return;

		// paint new links in visible viewport rectangle
		WgsRectangle r = context.getCurrentMapViewRect();
		// fc 0..4 must address matching entries in both navLinkLayersSortedByFc and
		// roundaboutLayersSortedByFc.
		for (int fc = 0; fc < 5; fc++) {
			// skip the layer if it is not visible (user can make layer 
			// invisible in the <map display> plugin; if invisible, don't query database)
			if (!controller.mapDisplayPlugin.isLayerVisible(
					(LayerTileLoaderMapDisplay) model.navLinkLayersSortedByFc[fc])) {
				continue;
			}

			// get roundabouts in current map view
			HashMap<Long, MapObjectRoundabout> roundaboutTiledKeyIndex = new HashMap<Long, MapObjectRoundabout>();
			// Rebuilt on each render for the current view. It is keyed by tiledKey, the same key
			// the table build uses to join geometry to roundabouts.
			Iterator<List<MapObject>> roundaboutTiles = model.map.getMapObjects(
							model.roundaboutLayersSortedByFc.get(fc), r.left, r.right, r.bottom, r.top,
							false).values().iterator();
			while (roundaboutTiles.hasNext()) {
				for (MapObject o: roundaboutTiles.next()) {
					MapObjectRoundabout ro = (MapObjectRoundabout) o;
					roundaboutTiledKeyIndex.put(ro.tiledKey, ro);
				}
			}
			// get links in current map view
			Iterator<List<MapObject>> linkTilesInRect = model.map.getMapObjects(
							model.navLinkLayersSortedByFc[fc], r.left, r.right, r.bottom, r.top,
							false).values().iterator();
			while (linkTilesInRect.hasNext()) {
				for (MapObject o: linkTilesInRect.next()) {
					MapDisplayObjectRoadLink lo = (MapDisplayObjectRoadLink) o;
					// paint in roundabouts
					MapObjectRoundabout ro = roundaboutTiledKeyIndex.get(lo.tiledKey);
					// A link belongs to a roundabout when its tiledKey occurs in that fc's
					// roundabout layer.
					if (ro != null) {
						// Null until turbo highlighting is on.
						boolean turbo = model.turboRoundaboutLinkIds != null && 
							model.turboRoundaboutLinkIds.contains(lo.linkId);
						context.renderPolyLine(lo.latLonZ, 
								turbo ? TURBO_COLOR : LINE_COLOR,
								FONT_COLOR,
								STROKE,
								"(" + ro.minLinkId + ")",
								2200,
								false,
								1.0);
					}
					// paint in both links
					if (model.bothLinks != null &&
							model.bothLinks.contains(lo.linkId)) {
						// Connecting links are drawn after the roundabout line and thinner, so
						// they show on top of it.
						context.renderPolyLine(lo.latLonZ, 
								BOTH_COLOR,
								null, // no font color
								CONNECTING_LINK_STROKE, 
								null,  // no description
								2200,
								false,
								1.0);
					}
					// paint in enter links
					if (model.enterLinks != null &&
							model.enterLinks.contains(lo.linkId)) {
						context.renderPolyLine(lo.latLonZ, 
								ENTER_COLOR,
								null,  // no font color
								CONNECTING_LINK_STROKE, 
								null,  // no description
								2200,
								false,
								1.0);
					}
					// paint in exit links
					if (model.exitLinks != null &&
							model.exitLinks.contains(lo.linkId)) {
						context.renderPolyLine(lo.latLonZ, 
								EXIT_COLOR,
								null,  // no font color
								CONNECTING_LINK_STROKE, 
								null,  // no description
								2200,
								false,
								1.0);
					}
				}
			}
		}
	}
}
