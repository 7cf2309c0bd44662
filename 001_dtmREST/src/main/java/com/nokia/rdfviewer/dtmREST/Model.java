/*
 * Fetches terrain tiles for the visible map area from a REST service, parses the JSON reply into
 * DtmRESTTile objects and keeps them for MapRenderer. downloadDTMData reports requested, issues
 * the HTTP request and reports processing. It then builds each tile and hands it to the event
 * thread, reports finished and repaints. clearTiles empties the list and repaints, and
 * DisplayPanel calls it on the event thread. getTiles returns that same list, not a copy.
 */
package com.nokia.rdfviewer.dtmREST;

import com.navteq.rdf_psf_lite.Map;
import com.navteq.rdf_psf_lite.util.WgsRectangle;

import java.awt.Color;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.MissingNode;

public class Model {
	
	private static final String DTMREST_ENDPOINT = "http://dtm-web.example/dtm-web/published/";
	private static final Color[] TILE_COLOR = new Color[]{Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.PINK, Color.ORANGE};
	
	private Controller controller;

    //List of loaded DTM tiles
	private ArrayList<DtmRESTTile> tiles;

	
    /**
     * Read by MapRenderer on each render and written by the panel's checkbox. When false, every
     * tile is drawn blue.
     */
    public boolean colorTilesDifferently = true;
	
    public Model(Controller aController, Properties userSessionState, Map theMap) throws Exception {

        controller = aController;
        
        tiles = new ArrayList<DtmRESTTile>();
	}
    
    public ArrayList<DtmRESTTile> getTiles() {
    	return tiles;
    }
    
    public void clearTiles() {
    	tiles.clear();
    	repaint();
	}
    
    public void repaint() {
    	controller.mainComponent.getMapComponent().repaint();
    }

	public void downloadDTMData() throws Exception { 

    	controller.setStatus(Controller.ProcessingStatus.requested);

    	// The bounds are fixed when the download starts, so panning during the download does not
    	// change the request.
    	WgsRectangle currentWorldRect = controller.mainComponent.getMapComponent().getCurrentMapRectangle();    					
  
		double west = currentWorldRect.left;
		double east = currentWorldRect.right;
		double south = currentWorldRect.bottom;
		double north = currentWorldRect.top;
		
 		// Edges go in as plain double text: for north 52.5, south 52.4, east 13.5 and west 13.3
 		// the query ends box?north=52.5&south=52.4&east=13.5&west=13.3.
 		String request = DTMREST_ENDPOINT+"box?north="+north+"&south="+south+"&east="+east+"&west="+west;		
		controller.logger.info("RestDTMRequest: " + request);
		
		long start = System.currentTimeMillis();
		// Runs on the calling thread, which for the download button is a thread of its own.
		InputStream is = controller.mainComponent.httpRequest(request, null, null, 
									new String[]{"application/octet-stream"},new String[] {null} );

		long end = System.currentTimeMillis();
		long diff = end - start;
		controller.logger.info("DownloadTime: "+(diff/1000.0)+" secs");

		ObjectMapper m = new ObjectMapper(); 
		// The reply is read into one tree, and each top-level element is handled as one tile.
		JsonNode rootNode = m.readValue(is, JsonNode.class); 		
		
		controller.setStatus(Controller.ProcessingStatus.processing);
		
        for (int index = 0; index < rootNode.size(); index++) {
            
            JsonNode cur = rootNode.get(index);       
            
            // findPath searches the whole element, not just its direct fields. An element without
            // tileMetadata or boundingBox is skipped, but it still uses up its colour index.
            JsonNode metaDataNode = cur.findPath("tileMetadata");

            if (! (metaDataNode instanceof MissingNode)) {
                JsonNode boundingBoxNode = metaDataNode.findPath("boundingBox");
                
                if (! (boundingBoxNode instanceof MissingNode)) {
                    
                	double n = boundingBoxNode.path("north").getDoubleValue();            
                    double e = boundingBoxNode.path("east").getDoubleValue();
                    double s = boundingBoxNode.path("south").getDoubleValue();  
                    double w = boundingBoxNode.path("west").getDoubleValue();
                    
                    int rows = metaDataNode.path("numRows").getIntValue();
                    int cols = metaDataNode.path("numColumns").getIntValue();
                    double size = metaDataNode.path("cellSize").getDoubleValue();
                    
                    long id = Long.parseLong(cur.findValue("tileId").getValueAsText());
                    
                    // The gridPoints value is JSON held inside a string, so its text is parsed a
                    // second time into an array of rows.
                    JsonNode gridTextNode = cur.findValue("gridPoints");
                    //get that escaped gridPoints array out here
                    
                    ObjectMapper mapper = new ObjectMapper();
                    JsonFactory factory = mapper.getJsonFactory();
                    JsonParser jp = factory.createJsonParser(gridTextNode.getValueAsText());
                    JsonNode gridArrayNode = mapper.readTree(jp);
                    
                    ArrayList<double[]> points = new ArrayList<double[]>();
                    
                    // If the inner text is not an array, the tile is still added with no grid
                    // rows, so only its outline and id are drawn.
                    if (gridArrayNode.isArray()) {
                    	for (int i = 0; i < gridArrayNode.size(); i++) {
                    		JsonNode curArrayNode = gridArrayNode.get(i);
                    		ArrayList<Double> interimList = new ArrayList<Double>();
                    		// Each row is copied into a double[] of its own length, so rows need
                    		// not match numColumns.
                    		for (JsonNode p : curArrayNode) {
                    			interimList.add(p.getDoubleValue());
                    		}
                    		double[] gridRow = new double[interimList.size()];
                    		for (int j = 0; j < interimList.size(); j++) {
                    			gridRow[j] = interimList.get(j).doubleValue();
                    		}
                    		points.add(gridRow); 
                    	}
                    } 
                    
                    // New tiles are appended, so earlier downloads stay until clearTiles. Colours
                    // cycle by response position, so index 8 is red again.
                    // The renderer reads the tiles on the event thread, so they are added there.
                    final DtmRESTTile tile = new DtmRESTTile(n, s, e, w, rows, cols, size, id, getReversed(points), TILE_COLOR[index % TILE_COLOR.length]);
                    SwingUtilities.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            tiles.add(tile);
                        }
                    });
                }
            }
        }
        
        // Reached only when every element parsed. An exception leaves the status as last set and
        // returns to the caller.
        controller.setStatus(Controller.ProcessingStatus.finished);

        repaint();
    }

	/**
	 * Reverses a shallow copy, so the caller's list keeps its order while the row arrays
	 * themselves are shared. For rows [a, b, c] it returns [c, b, a].
	 */
	public ArrayList<double[]> getReversed(ArrayList<double[]> original) {
		ArrayList<double[]> copy = new ArrayList<double[]>(original);
		Collections.reverse(copy);
		return copy;
	}
	
}
