package com.nokia.rdfviewer.signpost;

import com.navteq.RDF_Viewer.RDFViewerComponent;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObject;
import com.navteq.rdf_psf_lite.renderer.MDContext;
import com.navteq.rdf_psf_lite.renderer.MDWorkflowElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * Class for drawing signpost link
 * <ul>
 * <li>MDWorkflowElement</li>
 * </ul>
 */
public class MapRenderer implements MDWorkflowElement {

	/**
	 * The alpha of 150 out of 255 keeps the map under the drawn links partly visible.
	 */
	private static final Stroke SIGN_LINK_STROKE = new BasicStroke(7.0f);
	private static final Color SIGN_ORIGIN_COLOR = new java.awt.Color(140, 83,
			198, 150);
	private static final Color SIGN_DESTINATION_COLOR = new java.awt.Color(102,
			51, 153, 150);

	private Model model;

	/**
	 * Constructor for the map renderer
	 * 
	 * @param mainComponent
	 *            main component
	 * @param model
	 *            model containing the signpost data
	 */
	public MapRenderer(RDFViewerComponent mainComponent, Model model) {
		this.model = model;

		// register a workflow element
		mainComponent.getMapComponent().addWorkflowElement(this, 300);
	}

	/**
	 * implements method render from interface MDWorkflowElement
	 */
	public void render(MDContext context) throws Exception {
		// Nothing is drawn while the toggle is off or no sign is selected. Destination links are
		// therefore only drawn together with an origin link.
		if (!model.showSignpost || model.signOriginLink == null)
			return;

		// draw selected signpost source link
		if (model.signOriginLink != null)
			context.renderPolyLine(model.signOriginLink.latLonZ,
					SIGN_ORIGIN_COLOR, null, SIGN_LINK_STROKE,
					"Origin Link", 2200, true, 1.0);

		// draw selected signpost destination link
		if (model.displayDestinationLinks != null) {
			for (MapDisplayObject destLink : model.displayDestinationLinks) {
				// Unlike the origin link, Color.BLACK is passed here as the second colour.
				context.renderPolyLine(destLink.latLonZ,
						SIGN_DESTINATION_COLOR, Color.BLACK, SIGN_LINK_STROKE, "Destination Link",
						2200, true, 1.0);
			}
		}
	}
}
