/*
 * Draws two fixed-size pins on the map for the selected link's reference node (pin A) and
 * non-reference node (pin B). The constructor loads both images, then registers this element with
 * the map component at priority 300. Each render call reads the shared Model's current
 * LinkAttributes, so a new selection or reset shows on the next redraw.
 */
package com.nokia.rdfviewer.mapreporter;

import com.navteq.RDF_Viewer.RDFViewerComponent;
import com.navteq.rdf_psf_lite.renderer.MDContext;
import com.navteq.rdf_psf_lite.renderer.MDWorkflowElement;
import com.navteq.rdf_psf_lite.util.ImageLoader;

import java.awt.image.BufferedImage;
import java.io.IOException;

public class MapRenderer implements MDWorkflowElement
{
	private Model							model;
	private BufferedImage					imgB;
	private BufferedImage					imgA;

	/**
	 * Renders a pin for the reference and non-reference node of a geometry.
	 * 
	 * @param mainComponent
	 * @param model
	 * @throws IOException
	 */
	public MapRenderer(RDFViewerComponent mainComponent, Model model) throws IOException
	{
		this.model = model;

		imgA = ImageLoader.readImage("icons/pin-A.png");
		imgB = ImageLoader.readImage("icons/pin-B.png");

		// Registration comes after both images are loaded, so render never runs with a null image.
		mainComponent.getMapComponent().addWorkflowElement(this, 300);
	}

	/* (non-Javadoc)
	 * @see com.navteq.rdf_psf_lite.renderer.MDWorkflowElement#render(com.navteq.rdf_psf_lite.renderer.MDContext) */
	@Override
	public void render(MDContext context) throws Exception
	{
		// A linkId of -1 means no link is selected, so nothing is drawn; both pins are 16 by 16
		// pixels with rotation 0.
		if (model.getLinkAttributesObj().linkId != -1)
		{
			LinkAttributes attr = model.getLinkAttributesObj();
			context.renderImageNonScalable(new double[] { attr.refNodeLatitude, attr.refNodeLongitude, 0 }, imgA, 16, 16, 0);
			context.renderImageNonScalable(new double[] { attr.nonRefNodeLatitude, attr.nonRefNodeLongitude, 0 }, imgB, 16, 16, 0);
		}
	}
}
