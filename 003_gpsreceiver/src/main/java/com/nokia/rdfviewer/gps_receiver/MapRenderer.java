/*
 * Draws the latest GPS fix on the map as a point plus a short heading line labelled with the speed
 * rounded to whole km/h. When enabled, it also draws every recorded history point in grey. It
 * registers itself into the map component's render workflow when constructed. It reads the Model's
 * public fields and history list, which the model's reader thread writes.
 */
package com.nokia.rdfviewer.gps_receiver;

import com.navteq.RDF_Viewer.RDFViewerComponent;
import com.navteq.rdf_psf_lite.renderer.MDContext;
import com.navteq.rdf_psf_lite.renderer.MDWorkflowElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

public class MapRenderer implements MDWorkflowElement {
	private static final Color POSITION_COLOR = Color.MAGENTA;
	private static final Color POSITION_COLOR_HISTORY = Color.GRAY;
	private static final Stroke POSITION_LINE_STROKE = new BasicStroke(5.0f);
	private static final Stroke POSITION_POINT_STROKE = new BasicStroke(9.0f);
	private static final Stroke POSITION_POINT_STROKE_HISTORY = new BasicStroke(3.0f);
	/**
	 * The heading line is this many degrees long along the unit vector (headingX, headingY);
	 * heading east gives (1, 0), so the line ends at lon + 0.0001.
	 */
	private static final double LINE_LENGTH_DEGREE = 0.0001;
	private Model model;

	public MapRenderer(RDFViewerComponent mainComponent, Model model) {
		this.model = model;
		mainComponent.getMapComponent().addWorkflowElement(this, 300);
	}

	@Override
	public void render(MDContext context) throws Exception {
		// A fix of exactly 0, 0 is treated as no fix yet, since lat and lon start at zero.
		if (model.showPosition && (model.lat != 0 || model.lon != 0)) {
			context.renderLine(model.lat, model.lon, 0, model.lat + model.headingY * LINE_LENGTH_DEGREE,
					model.lon + model.headingX * LINE_LENGTH_DEGREE, 0, POSITION_COLOR, Color.BLACK,
					POSITION_LINE_STROKE, Integer.toString((int) Math.round(model.speedKmh)), 2200);
			context.renderPoint(model.lat, model.lon, 0, POSITION_COLOR, POSITION_POINT_STROKE, 2200);
		}

		if (model.showAllPoints) {
			// History is a flat list of lat, lon pairs, so it is walked in steps of 2 and must
			// keep an even size. The reader thread adds each pair under the list's lock.
			synchronized (model.coordHistoryLatLon) {
				for (int i = 0; i < model.coordHistoryLatLon.size(); i += 2) {
					context.renderPoint(model.coordHistoryLatLon.get(i), model.coordHistoryLatLon.get(i + 1), 0,
							POSITION_COLOR_HISTORY, POSITION_POINT_STROKE_HISTORY, 2199);
				}
			}
		}
	}

}
