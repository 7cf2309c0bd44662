/*
 * Draws the Model's tiles onto the map each time the map component runs its workflow. The
 * constructor registers the renderer with the map component. render then outlines each tile,
 * labels it with its id, and plots every grid value at its row latitude and column longitude.
 */
package com.nokia.rdfviewer.dtmREST;

import com.navteq.RDF_Viewer.RDFViewerComponent;
import com.navteq.rdf_psf_lite.renderer.MDContext;
import com.navteq.rdf_psf_lite.renderer.MDWorkflowElement;
import com.navteq.rdf_psf_lite.util.WgsRectangle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.util.ArrayList;

public class MapRenderer implements MDWorkflowElement {
    
	private static final Stroke POINT_STROKE = new BasicStroke(1.0f);

    private Model model;


    public MapRenderer(RDFViewerComponent mainComponent, Model model, Controller controller) {
        this.model = model;

        mainComponent.getMapComponent().addWorkflowElement(this, -100);
    }

    // -- MDWorkflowElement workflow methods

    public void render(MDContext context) throws Exception {
        
    	ArrayList<DtmRESTTile> tiles = model.getTiles();
        
    	for (DtmRESTTile tile : tiles) {
    		
    		WgsRectangle bbox = tile.getBoundingBox();
    		
    	    // Read on every render, so a change to the checkbox shows at the next repaint.
    	    Color tileColor = model.colorTilesDifferently ? tile.getColor() : Color.BLUE;
    	    
            if (bbox != null) {
                // Five vertices of three values each, with the last repeating the first to close
                // the outline.
                double[] rectCoords = new double[] { bbox.top, bbox.left, 0.0,
                                                     bbox.top, bbox.right, 0.0,
                                                     bbox.bottom, bbox.right, 0.0,
                                                     bbox.bottom, bbox.left, 0.0,
                                                     bbox.top, bbox.left, 0.0 };

                context.renderPolyLine(rectCoords, tileColor, null, POINT_STROKE, null, 2200, false, 0.0);
                // The tile id is drawn as a label at the top-right corner.
                context.renderPoint(bbox.top, bbox.right, null, tileColor, POINT_STROKE, tile.getTileId() + "", 2200, null);
            }
            for (int rowCount = 0; rowCount < tile.getGridPoints().size(); rowCount++) {
            	double[] theRow = tile.getGridPoints().get(rowCount);
            	double rowLat = tile.getLatOfMatrixRow(rowCount);
            	// Row length comes from the parsed array itself, not from getNumCols, so a short
            	// row simply draws fewer points.
            	for (int cellCount = 0; cellCount < theRow.length; cellCount++) {
					double colLon = tile.getLonOfMatrixCol(cellCount);
					context.renderPoint(rowLat, colLon, theRow[cellCount], 0.0, 0.0, 0.0, 0, true, tileColor, tileColor, POINT_STROKE,
							theRow[cellCount]+"m", 2200, null, false);
            	}            	
            }
    	}
        
    }
}
