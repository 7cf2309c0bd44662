/*
 * Adds file import and export features to the viewer as a plugin, and writes the current query
 * result out as a text file, shapefiles, a KML file or a new database table with WKT geometry. The
 * host must call init1 before init2, because init2 passes the session properties kept by init1 to
 * the new Model and passes the logger to the importers. init2 builds the File menu entries; each
 * export entry calls exportQueryResult, which picks a query plugin, checks that it holds objects
 * and dispatches on the mode constant. Failures and user cancels travel as thrown Exceptions up to
 * the menu listener, which shows them in an error box. shutdown lets the Model persist its session
 * state.
 */
package com.nokia.rdfviewer.fileimexporter;

import com.navteq.RDF_Viewer.Plugin;
import com.navteq.RDF_Viewer.RDFViewerComponent;
import com.navteq.query_display.MapObject;
import com.navteq.query_display.Query;
import com.navteq.rdf_psf_lite.compiler.CompilableMapObject;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObject;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectPoint;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectPolygon;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectPolyline;
import com.navteq.rdf_psf_lite.util.WktUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Its only fields are references to the host, the model and the logger, all set during init1 and
 * init2; the export methods read them and create no lasting state of their own.
 */
public class Controller implements Plugin {

    // Types of "query-export"
    private static final int QUERY_EXPORT_SHAPE = 1;
    /**
     * Mode codes passed from the menu listeners to exportQueryResult; only their distinctness
     * matters, since they are compared with ==.
     */
    private static final int QUERY_EXPORT_TEXT = 2;
    private static final int QUERY_EXPORT_KML = 3;
    private static final int QUERY_EXPORT_WKT_TABLE = 4;

    /**
     * Null until init2 runs, so every export and message method depends on init2 having completed.
     */
    RDFViewerComponent mainComponent;
    /** this plugins model */
    Model model;
    /** session properties of this plugin to read/write session state */
    private java.util.Properties userSessionState;
    /** Log4j logger */
    Logger log;

    /** first initialization step: keeps the session state and sets up logging */
    @Override
    public void init1(String sPlugInName, Element ptrPlugInXMLdefinition, Properties userSessionState) throws Exception {
        // Kept only until init2, which hands it to the Model that reads and later saves the plugin
        // settings.
        this.userSessionState = userSessionState;
        log = org.apache.log4j.Logger.getLogger(this.getClass());
        // Level.ALL makes this logger pass every message, whatever level the log4j configuration
        // sets.
        log.setLevel(Level.ALL);
        
    }

    @Override
    public void init2(RDFViewerComponent aMainComponent) throws Exception {
        mainComponent = aMainComponent;
        // Must follow the assignment above, because the Model receives the map taken from the main
        // component.
        model = new Model(this, userSessionState, mainComponent.getMap());
        
        // add available importer
        new CsvImporter(this,log);
        new ShapeImporter(this,log);
        new DbfImporter(this,log);
        new KmlImporter(this,log);
        new GpxImporter(this,log);
        mainComponent.getMenu("File").add(new XmlImporter(this,log));
        new NmeaImporter(this,log);
        new MsAccessImporter(this,log);
        
        JMenuItem ptrExportShapeItem = new JMenuItem("Export query result(s) to Shape");
        // Every export listener catches any Exception, including the "Cancelled" ones thrown when
        // a dialog is dismissed, and shows it in an error box together with the stack trace on
        // stderr.
        ptrExportShapeItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                try {
                    exportQueryResult(QUERY_EXPORT_SHAPE);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    mainComponent.showErrorMessageBox("Error exporting query result to Shape",e2);
                }
            }
        });
        mainComponent.getMenu("File").add(ptrExportShapeItem);
        JMenuItem ptrExportTextItem = new JMenuItem("Export query result(s) to Textfile");
        ptrExportTextItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                try {
                    exportQueryResult(QUERY_EXPORT_TEXT);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    mainComponent.showErrorMessageBox("Error exporting query result to textfile",e2);
                }
            }
        });
        mainComponent.getMenu("File").add(ptrExportTextItem);
        JMenuItem ptrExportKmlItem = new JMenuItem("Export query result(s) to KML");
        ptrExportKmlItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                try {
                    exportQueryResult(QUERY_EXPORT_KML);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    mainComponent.showErrorMessageBox("Error exporting query result to KML",e2);
                }
            }
        });
        mainComponent.getMenu("File").add(ptrExportKmlItem);
        
        JMenuItem ptrExportWktTableItem = new JMenuItem("Export query result(s) to WKT table");
        ptrExportWktTableItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                try {
                    exportQueryResult(QUERY_EXPORT_WKT_TABLE);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    mainComponent.showErrorMessageBox("Error exporting query result to a WKT table",e2);
                }
            }
        });        
        mainComponent.getMenu("File").add(ptrExportWktTableItem);
        
        JMenuItem screenshotPngItem = new JMenuItem("Screenshot -> PNG");
        screenshotPngItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // Screenshots do not go through exportQueryResult, so they work without any query
                // result.
                ScreenshotSaver.saveScreenshot(mainComponent, ScreenshotSaver.saveMode.png);
            }
        });
        mainComponent.getMenu("File").add(screenshotPngItem);
        JMenuItem screenshotSvgItem = new JMenuItem("Screenshot -> SVG");
        screenshotSvgItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                ScreenshotSaver.saveScreenshot(mainComponent, ScreenshotSaver.saveMode.svg);
            }
        });
        mainComponent.getMenu("File").add(screenshotSvgItem);
    }

    @Override
    public void shutdown() {
        // Persists the model settings, including the text-export choices that exportToTextFile
        // stores in the model.
        model.saveSessionState();
    }
    
    public void showMessageBox(String text, Throwable e) {
        mainComponent.showErrorMessageBox( text, e );
    }

    // ---------------------------------------------------------------------------
    // Functions to Export data
    // ---------------------------------------------------------------------------

    private void exportQueryResult(int exportMode) throws Exception {
        com.navteq.query_display.Controller queryPlugin;
        queryPlugin = chooseQueryPlugin();

        // A null query, a null object list or an empty one all lead here: the Queries window is
        // opened so the user can run a query, and the throw lets the menu listener report the
        // reason.
        if (queryPlugin.getQueryObject()==null || queryPlugin.getQueryObject().mapObjects==null || queryPlugin.getQueryObject().mapObjects.isEmpty()) {
            mainComponent.pluginWindowShow("Queries");
            throw new Exception("Please run a query via Query Plugin first");
        }

        // A mode matching none of the four constants falls through and writes nothing.
        if (exportMode==QUERY_EXPORT_SHAPE)
            exportToShapeFiles(queryPlugin.getQueryObject());
        else if (exportMode==QUERY_EXPORT_TEXT)
            exportToTextFile(queryPlugin.getQueryObject());
        else if (exportMode==QUERY_EXPORT_KML)
            exportToKmlFile(queryPlugin.getQueryObject());
        else if (exportMode==QUERY_EXPORT_WKT_TABLE)
            exportToWktTable(queryPlugin.getQueryObject());
    }

    /** user chooses during runtime one of the query-plugins to export as source
     * returns the chosen plugin
     */
    private com.navteq.query_display.Controller chooseQueryPlugin() throws Exception {
        // Find query-plugin
        com.navteq.query_display.Controller ptrQueryPlugin = (com.navteq.query_display.Controller) mainComponent.getPluginByName("Queries");
        // getPluginByName is cast to the query plugin type before this check, so a plugin of
        // another type under that name fails with a ClassCastException instead.
        if (ptrQueryPlugin==null)
            throw new Exception("To export a query result the query plugin is needed");
        java.util.List<com.navteq.query_display.Controller> listOfQueryPlugins = ptrQueryPlugin.getListOfReplicatedPlugins();
        if ( null ==  listOfQueryPlugins )
            throw new Exception("To export a query result the query plugin is needed",null);

        // A single query plugin is returned directly without asking the user.
        if (listOfQueryPlugins.size()==1) return listOfQueryPlugins.get(0);

        // User chooses a query plugin to export
        Object[] arrayWithQueryPluginNames = new Object[ listOfQueryPlugins.size() ];
        // Display names are gathered in list order, so the dialog's default choice is the first
        // plugin in the list.
        for (int i=0;i<listOfQueryPlugins.size();i++) arrayWithQueryPluginNames[i] = listOfQueryPlugins.get(i).getNameOfThisPlugin();

        // showInputDialog returns the chosen array element, or null when the user cancels, which
        // is then turned into a "Cancelled" exception.
        String chosenPluginName = (String) JOptionPane.showInputDialog(mainComponent,
                "Please choose the Query result to export:",
                "Several Query Results available",
                JOptionPane.PLAIN_MESSAGE, null, arrayWithQueryPluginNames, arrayWithQueryPluginNames[0]);
        if (chosenPluginName==null || chosenPluginName.isEmpty())
            throw new Exception("Cancelled");
        // Matches by display name, so when two plugins share a name the first one in the list is
        // returned.
        for (int i=0;i<listOfQueryPlugins.size();i++)
            if ( chosenPluginName.equals(listOfQueryPlugins.get(i).getNameOfThisPlugin()) )
                return listOfQueryPlugins.get(i);
        throw new Exception("No query result chosen");
    }

    private void exportToTextFile(Query queryObject) throws Exception {
        // The dialog is read straight after construction, so it must block until the user closes
        // it.
        ChooseTextFileFormatDialog diag = new ChooseTextFileFormatDialog(mainComponent, model);
        if (diag.cancelled) throw new Exception("Cancelled");
        // The choices are stored in the model so that shutdown can save them and the next export
        // can offer them again.
        model.writeToTextFileCharset = diag.charsetField.getText();
        // Turns a typed backslash-t into a real tab, e.g. the input \t yields tab-separated
        // output, while ";" stays ";".
        model.writeToTextFileSeparatorChar = diag.separatorField.getText().replace("\\t", "\t");
        model.writeToTextFileFirstLineContainsColumnNames = diag.firstRowColumnNames.isSelected();
        // getPath may be relative; the confirmation message below resolves it to an absolute path.
        model.writeToTextFilePath = diag.fileChooser.getSelectedFile().getPath();

        String columnNames[] = new String[queryObject.getColumnNames().length];
        for (int i = 0; i < columnNames.length; i++)
            columnNames[i] = queryObject.getColumnNames()[i];

        // try-with-resources closes the writer even when a write fails; an unknown charset name
        // from the dialog makes the OutputStreamWriter constructor throw.
        try ( BufferedWriter textOutputWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(model.writeToTextFilePath), model.writeToTextFileCharset)) ) {
            if (model.writeToTextFileFirstLineContainsColumnNames)
                writeTextFile(textOutputWriter, columnNames);

            // Each map object becomes one line built from its attribute array, in the query's
            // column order.
            for (MapObject mo : queryObject.mapObjects)
                writeTextFile(textOutputWriter, mo.attributes);
        }
        mainComponent.showInfoMessageBox("Text file written to " + new File( model.writeToTextFilePath ).getAbsolutePath());
    }

    private void writeTextFile(BufferedWriter textOutputWriter, String[] dataRecord) throws IOException {
        // The separator goes before every field except the first, e.g. ["a","b","c"] with ";"
        // gives a;b;c; values are written as they are, and a null value appears as the text null.
        for (int i = 0; i < dataRecord.length; i++)
            textOutputWriter.write((i == 0 ? "" : model.writeToTextFileSeparatorChar) + dataRecord[i]);
        textOutputWriter.newLine();
    }

    /** writes one or many shapes depending on column values */
    private void exportToShapeFiles(Query q) throws Exception {
        // Like the text dialog, this one must be modal, since its cancelled flag and choices are
        // read at once.
        final ShapeFileExportDialog diag = new ShapeFileExportDialog(this, mainComponent, q.getColumnNames());
        if (diag.cancelled) throw new Exception("Cancelled");
        
        // determine Shape type
		final int shapeType = diag.getSelectedShapeType();	
		
		// Load filepath
        final String shapeFilePath = diag.fileChooser.getSelectedFile().getAbsolutePath();
        
        // Fixed size of each dbf attribute field
        final int[] columnWidths = new int[q.getColumnNames().length];
        // Every dbf attribute field gets the same width of 20 characters, whatever the query's
        // column sizes are.
        for (int i = 0; i < columnWidths.length; i++)
            columnWidths[i] = 20; // set all columns to be 20 chars wide
        
        // resultBBox coordinates are scaled down by 100000
        final double[] boundingBoxYminXminYmaxXmax = new double[] {
                q.resultBBoxBottom / 100000d,
                q.resultBBoxLeft / 100000d,
                q.resultBBoxTop / 100000d,
                q.resultBBoxRight / 100000d,
        };
        
		// which column shall split into multiple shape files?
		final int colPos = diag.getSelectedFileSplitColumnIndex();

        // All shape-files written are kept in here:
        final HashMap<String, ShapeFileWriter> shapeFiles = new HashMap<String, ShapeFileWriter>();
        // The finally block closes every writer created so far, including when a write or the
        // file-count check fails halfway.
        try {
            // Write the features into the shape-files
            for (MapObject qmo : q.mapObjects) {

				// With no split column every object uses the key "", so one writer is shared by
				// all of them.
				final String splitColumnValue = colPos==-1 ? "" : qmo.attributes[colPos];
            
				ShapeFileWriter shapeFile = shapeFiles.get(splitColumnValue);
				if (shapeFile == null) {
                    // Each distinct split value gets its own base name, e.g. path /tmp/out and
                    // value A give /tmp/out_A.
                    final String filename = shapeFilePath + (colPos==-1 ? "" : "_" + splitColumnValue);
                    shapeFile = new ShapeFileWriter(filename,
                            q.getColumnNames(),
                            columnWidths,
                            shapeType,
                            "UTF-8",
                            boundingBoxYminXminYmaxXmax);
                    shapeFiles.put(splitColumnValue,shapeFile);
					// The check runs after the put, so the 101st writer has already been created
					// and stored when the exception fires; the finally block still closes it.
					if ( shapeFiles.size() > 100 ) 
						throw new Exception("Selected column has too many unique values.  Exporter cannot write to > 100 files.",null);
                }
                // Write geometry and attributes:
                shapeFile.writeMapObject(qmo.mo,qmo.attributes);
            }
        } finally {
            // Close all shapefiles
            for (ShapeFileWriter f : shapeFiles.values()) 
				f.close();
        }
		
        // The message lists the file extensions written next to the base path.
        mainComponent.showInfoMessageBox("Shape files written to " + new File( shapeFilePath ).getAbsolutePath() + ".cpg/.dbf/.prj/.shp/.shx");
    }

  /** exports the query result to a kml file chosen by the user */
  private void exportToKmlFile(Query query) throws Exception {
	    
	  // ask for output file name
	  String strFilePath = "";
	  // The empty start path lets JFileChooser use its default directory.
	  JFileChooser fchoose = new JFileChooser (strFilePath);
	  int res = fchoose.showSaveDialog(mainComponent);
	  fchoose.setVisible(false);	  
	  // Any result other than approve throws "Cancelled", so the writing below only runs with a
	  // chosen path.
	  switch (res) {
	  case JFileChooser.APPROVE_OPTION: 	strFilePath = fchoose.getSelectedFile().getAbsolutePath(); break;
	  case JFileChooser.CANCEL_OPTION:
	  case JFileChooser.ERROR_OPTION:		throw new Exception("Cancelled");
	  }
	  // The extension test is case-sensitive, e.g. out becomes out.kml, and out.KML becomes
	  // out.KML.kml.
	  if (!strFilePath.endsWith(".kml")) strFilePath+=".kml";
	  
	  //	write KML file	  
	    try (BufferedWriter w = new BufferedWriter(
	            new OutputStreamWriter(new FileOutputStream(strFilePath), StandardCharsets.UTF_8))) {
	    	
	    	// The header leaves the Document element open; it is closed after the last placemark.
	    	w.write(KML_HEADER);
	      	    	
	    	for ( MapObject q : query.mapObjects ) {
	    						
	    	    // Objects without coordinates produce no placemark instead of an empty geometry.
	    	    if (q.mo.latLonZ==null || q.mo.latLonZ.length == 0) continue;
	    	    
	    		// write one record
	    	    writeKmlRecord(w, q.attributes, q.mo.latLonZ, q.mo.name, q.mo.getPointOrLineColor(), q.mo.getFillColor(), q.mo.featureType.stroke);			
			}
	    	w.write("</Document>\n</kml>");
	    }
	    mainComponent.showInfoMessageBox("KML file written.");
	  }
  
	/** writes one record */
	public void writeKmlRecord(BufferedWriter w,String[] straAttributes,final double[] dLatLonZ, String strText,Color colorPointLine, Color colorFill,Stroke stroke) 
	throws IOException {
	      	    							    			   
	     // latLonZ is a flat array of lat, lon, z triples; exactly one triple (length 3) is
	     // written as a Point, and anything longer, e.g. length 6 for two vertices, as a
	     // LineString, polygons included.
	     boolean isPoint = dLatLonZ.length/3 == 1;
	   
	     w.write("<Placemark>\n");
	     		 								
		 // Description
		 w.write("<name>"+ String.valueOf(strText).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</name>\n");
		 w.write("<visibility>1</visibility>\n");		
		 
		 // write points
		 w.write( isPoint ? "<Point>\n"  
				 		  : "<LineString>\n");
		 w.write("<extrude>1</extrude>\n"); 
		 w.write("<tessellate>0</tessellate>\n");
		 w.write("<coordinates>\n");
		 for (int i=0;i<dLatLonZ.length/3;i++) {
			 // Swaps the stored order to lon,lat,z as KML expects, e.g. the triple 52.5, 13.4, 0.0
			 // is written as 13.4,52.5,0.0 followed by a space.
			 w.write(dLatLonZ[i*3+1]+","+dLatLonZ[i*3]+","+dLatLonZ[i*3+2] + " ");
		 }
		 w.write("</coordinates>\n");
		 w.write( isPoint ? "</Point\n>"
				 		  : "</LineString>\n");
		 
		 // write style
		 w.write("<Style>\n");
		 w.write("<LineStyle>\n");
		 
		   // color string is AABBGGRR
	       int iColor = isPoint ? colorPointLine.getRGB() 
	    		   				: colorFill!=null ? colorFill.getRGB() : colorPointLine.getRGB();
	       // The four channels are pulled out of Java's ARGB int and repacked as alpha, blue,
	       // green, red, e.g. 0xFF112233 becomes 0xFF332211.
	       int iAlpha = (iColor >> 24) & 0xFF;
	       int iRed   = (iColor >> 16) & 0xFF;
	       int iGreen = (iColor >>  8) & 0xFF;
	       int iBlue  = (iColor >>  0) & 0xFF;
	       int iColorOut = (iAlpha<<24) | (iBlue<<16) | (iGreen<<8) | (iRed<<0);
	       
		 w.write("<color>" + Integer.toHexString( iColorOut ) + "</color>\n"); 
		 // The stroke must be a BasicStroke; any other Stroke implementation makes this cast throw
		 // a ClassCastException.
		 w.write("<width>" + ((BasicStroke) stroke).getLineWidth() + "</width>\n");
		 w.write("</LineStyle>\n");
		 w.write("</Style>\n");
		 w.write("</Placemark>\n");
	    }
	   /**
	    * XML declaration, kml root and an opened Document with a fixed name and description;
	    * exportToKmlFile appends placemarks and the closing tags.
	    */
	   static final String KML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + 
	  		"<kml xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.opengis.net/kml/2.2 ogckml22.xsd\">\n" + 
	  		"<Document>\n" +
	  		"<name>KML Export</name>\n" + 
	  		"<description>KML Export</description>\n";
	  
  /**
   * The millisecond timestamp gives each export call its own table name with the fixed prefix.
   */
  private void exportToWktTable(Query ptrQuery) throws Exception {
        
    String strTableName = "EXP_QUERY_WKT_"+System.currentTimeMillis();
    if (ptrQuery.mapObjects==null || ptrQuery.mapObjects.size()<=0) {
      log.info("Query did not return any objects to export.");
      mainComponent.showErrorMessageBox("Query did not return any objects to export." , null);
      return;
    
    }
    
    // Every exception below, SQL errors included, is caught at the end of this method, logged and
    // shown, and not rethrown, so the menu listener never sees it.
    try {
      createWktExportTable(strTableName,ptrQuery.getColumnNames(),ptrQuery.getColumnTypes(), ptrQuery.getColumnSizes(), ptrQuery.getColumnsUsedForStyle(), ptrQuery.getColumnsUsedForGeometry() );
    
    String strInsertStmt = "INSERT INTO "+strTableName+" VALUES ( ";
    
    int iColumnsAdded = 0;
    
    // One placeholder is added for each column that is used neither for style nor for geometry;
    // the same filter is used in createWktExportTable and in the binding loops below, and all of
    // them must stay in step, e.g. four columns with one geometry column give "? , ? , ?".
    for (int i=0;i<ptrQuery.getColumnNames().length;i++ ) {
      if ( ptrQuery.getColumnsUsedForStyle()[i] == null && ptrQuery.getColumnsUsedForGeometry()[i]==null) {
        if (iColumnsAdded>0) strInsertStmt+=" , ";
        strInsertStmt+="? ";
        iColumnsAdded++;
      }
    }
    
    
    int iDbType = mainComponent.getMap().getDatabaseType();
    // The text-to-geometry function is chosen by database type code; for any other code it is
    // empty, which leaves only parentheses around the placeholder.
    String strConvertFunction = iDbType == 2 ? "GeomFromText" 
                                                        : iDbType == 5 ? "ST_GeographyFromText"
                                                        : iDbType == 3 ? "geography::STGeomFromText" : "";
    
    // The SRID argument is appended for all types except 1, 4 and 5, e.g. type 2 with two plain
    // columns gives INSERT INTO T VALUES ( ? , ? , GeomFromText( ? , 4326 ) ).
    String strSridArgument = iDbType == 5 || iDbType == 1 || iDbType == 4 ? "" : ", 4326";
    
    
    if (iColumnsAdded>0) strInsertStmt+=" , ";
    
    strInsertStmt+=strConvertFunction+"( ? "+strSridArgument+" )";
    
    strInsertStmt+=" )";
    
    // try-with-resources closes the prepared statement after the batch runs or when any step
    // fails.
    try ( PreparedStatement ptrInsertStmt = mainComponent.getMap().prepareForAnyDB(strInsertStmt) ) {
      CompilableMapObject.GeometryType eMapObjectType = CompilableMapObject.GeometryType.GEOM_UNKNOWN;
      
      // The geometry type is taken from the first object that is a point, polyline or polygon; the
      // rest of the export treats every object as that type, and if none matches no rows are
      // added, leaving the new table empty.
      for (MapObject ptrResult : ptrQuery.mapObjects ) {
        
        if (ptrResult.mo instanceof MapDisplayObjectPoint) {
          eMapObjectType = CompilableMapObject.GeometryType.GEOM_POINT;
          break;
        } else if ( ptrResult.mo instanceof MapDisplayObjectPolyline) {
          eMapObjectType = CompilableMapObject.GeometryType.GEOM_LINE;
          break;
        } else if ( ptrResult.mo instanceof MapDisplayObjectPolygon) {
          eMapObjectType = CompilableMapObject.GeometryType.GEOM_POLYGON;
          break;
        }
      }
      
      // Looks for a column named POLYGON_ID, ignoring case, only when the objects are polygons.
      int iPolygonIdForGroupingFoundinColumn = -1;
      
      if (eMapObjectType == CompilableMapObject.GeometryType.GEOM_POLYGON) {
        for (int i=0;i<ptrQuery.getColumnNames().length;i++) {
          String strColumnName = ptrQuery.getColumnNames()[i];
          if ( strColumnName != null && strColumnName.equalsIgnoreCase("POLYGON_ID")) {
            iPolygonIdForGroupingFoundinColumn = i;
            break;
          }
        }
      }
      
      HashMap<String, List<MapObject>> hashPolygonGrouping = new HashMap<String, List<MapObject>>();
      List<List<MapObject>> listMakeWktStringOutOfThesePolygons = new ArrayList<>();
      List<MapObject> listMakeWktStringsOutOfTheseLinesOrPoints = new ArrayList<>();
      

      if (eMapObjectType == CompilableMapObject.GeometryType.GEOM_POLYGON) {
        if (iPolygonIdForGroupingFoundinColumn!=-1) {
          // Polygons sharing a POLYGON_ID value are collected in one list, so each id later
          // becomes a single row; rows follow the HashMap's iteration order, not the query order.
          for (MapObject ptrPoly : ptrQuery.mapObjects) {
            String strPolyId = ptrPoly.attributes[iPolygonIdForGroupingFoundinColumn];
            
            if (hashPolygonGrouping.containsKey(strPolyId)) {
              hashPolygonGrouping.get(strPolyId).add(ptrPoly);
            } else {
              List<MapObject> listPolys = new ArrayList<>();
              listPolys.add(ptrPoly);
              hashPolygonGrouping.put(strPolyId, listPolys);
              
            }
          }
          
          Set<String> setPolygonId = hashPolygonGrouping.keySet();
          
          for (String strId : setPolygonId ) {
            List<MapObject> listPolys = hashPolygonGrouping.get(strId);
            
            listMakeWktStringOutOfThesePolygons.add(listPolys);
            
          }
        } else {
          // Just write polygons without doing anything
          
          for (MapObject ptrPoly : ptrQuery.mapObjects) {
            List<MapObject> listPolys = new ArrayList<>();
            listPolys.add(ptrPoly);
            listMakeWktStringOutOfThesePolygons.add(listPolys);
            
          }
        }
      } else if (eMapObjectType == CompilableMapObject.GeometryType.GEOM_POINT || eMapObjectType == CompilableMapObject.GeometryType.GEOM_LINE) {
        for (MapObject ptrPoly : ptrQuery.mapObjects) {
          listMakeWktStringsOutOfTheseLinesOrPoints.add(ptrPoly);
            
        }
      } 
      
      
      
      // Clear hash-map 
      hashPolygonGrouping.clear();
      // The grouping map is no longer needed once its lists are held in
      // listMakeWktStringOutOfThesePolygons.
      hashPolygonGrouping = null;      
      
      if (eMapObjectType == CompilableMapObject.GeometryType.GEOM_POINT) {
        for (MapObject ptrMapObject : listMakeWktStringsOutOfTheseLinesOrPoints) {
          String strWktPoint = WktUtil.generateWktPointString(ptrMapObject.mo);
          // An object for which no WKT could be built is skipped and gets no row.
          if ( strWktPoint== null ) continue;
          
          // JDBC parameter indexes start at 1; attributes are bound in column order, skipping the
          // same columns that got no placeholder.
          int iIndexCount = 1;
          
          for (int i=0;i<ptrQuery.getColumnNames().length;i++ ) {
            if ( ptrQuery.getColumnsUsedForStyle()[i] == null && ptrQuery.getColumnsUsedForGeometry()[i]==null) {
              ptrInsertStmt.setString(iIndexCount, ptrMapObject.attributes[i]);
             
              iIndexCount++;
            }
          }
          // The geometry is bound last, matching the conversion placeholder appended after the
          // attribute placeholders.
          ptrInsertStmt.setString(iIndexCount, strWktPoint);
          ptrInsertStmt.addBatch();
        }
      } else if (eMapObjectType == CompilableMapObject.GeometryType.GEOM_LINE) {
        for (MapObject ptrMapObject : listMakeWktStringsOutOfTheseLinesOrPoints) {
          String strWktLine = WktUtil.generateWktLineString(ptrMapObject.mo);
          if ( strWktLine== null ) continue;
          
          int iIndexCount = 1;
          
          for (int i=0;i<ptrQuery.getColumnNames().length;i++ ) {
            if ( ptrQuery.getColumnsUsedForStyle()[i] == null && ptrQuery.getColumnsUsedForGeometry()[i]==null) {
              ptrInsertStmt.setString(iIndexCount, ptrMapObject.attributes[i]);
             
              iIndexCount++;
            }
          }
          ptrInsertStmt.setString(iIndexCount, strWktLine);
          ptrInsertStmt.addBatch();
        }
        
      } else if (eMapObjectType == CompilableMapObject.GeometryType.GEOM_POLYGON) {
        for ( List<MapObject> listMapObjects : listMakeWktStringOutOfThesePolygons ) {
          List<List<MapDisplayObject>> listPolygons = new ArrayList<>();
          
          for (MapObject ptrMapObject : listMapObjects) {
            // Each polygon is wrapped in its own one-element list before the whole group is turned
            // into a single WKT string.
            List<MapDisplayObject> listPolygon = new ArrayList<>();
            listPolygon.add(ptrMapObject.mo);
            listPolygons.add(listPolygon);
          }
          
          String strWktPoly = WktUtil.generateWktPolygonsString(listPolygons);
          if ( strWktPoly== null) 
            continue;
          
          
        
          int iIndexCount = 1;
          
          for (int i=0;i<ptrQuery.getColumnNames().length;i++ ) {
            if ( ptrQuery.getColumnsUsedForStyle()[i] == null && ptrQuery.getColumnsUsedForGeometry()[i] == null ) {
              // The attributes of a grouped row come from the first polygon in the group; those of
              // the other members are not written.
              ptrInsertStmt.setString(iIndexCount, listMapObjects.get(0).attributes[i]);
             
              iIndexCount++;
            }
          }
          ptrInsertStmt.setString(iIndexCount, strWktPoly);
          ptrInsertStmt.addBatch();
          
        } 
      }
      
      // All rows are sent in one batch and then committed through the map's connection, so nothing
      // is committed if any step before this fails.
      ptrInsertStmt.executeBatch();
      mainComponent.getMap().commit();
    } 
    // Reached only when the table was created and the batch was committed without an exception.
    log.info("WKT information written to "+strTableName+".");
    
    mainComponent.showInfoMessageBox("WKT information written to "+strTableName+".");
    } catch (Exception e) {
      log.error("An error occured during exporting query result to WKT table.", e);
      mainComponent.showErrorMessageBox("An error occured during exporting query result to WKT table, please check logging area for more details.",null);
    }
  }
  
  
  /**
   * Builds and runs the CREATE TABLE for exportToWktTable: one column per plain query column plus
   * a final GEOM column.
   */
  private void createWktExportTable(String strTableName, String[] listColumnNames, int[] listColumnTypes, int[] listColumnSizes, String[] listColumnsUsedForStyle, String[] listColumnsUsedForGeometry) throws SQLException {
    // On mismatched array lengths it only logs and returns, so no table is created.
    if (listColumnNames.length != listColumnTypes.length || listColumnNames.length != listColumnSizes.length) {
      log.info("Export table could not be created due to internal error which never should happen.");
      return;
    }
    
		// Create table
    String strCreateTable = "CREATE TABLE "+strTableName+" (";

    int iColumnsAdded = 0;
    
    for (int i=0;i<listColumnNames.length;i++ ) {
      if (listColumnsUsedForStyle[i]==null && listColumnsUsedForGeometry[i]==null) {
        if (iColumnsAdded>0) strCreateTable+=" , ";
        // Each column is declared as name, the type string the map returns for the query type, and
        // the size in parentheses, e.g. NAME X(50) when that string is X and the size is 50.
        strCreateTable+=listColumnNames[i]+" "+mainComponent.getMap().getSqlColumnTypeString(listColumnTypes[i] )+"("+listColumnSizes[i]+") ";
        iColumnsAdded++;
      }
    }
    
    // The separator is only needed when at least one plain column came before GEOM.
    if (iColumnsAdded>0) strCreateTable+=" , ";
   
        
    String strGeoDataType = null;
    // The GEOM column type depends on the database type code; any unlisted code falls back to a
    // 10000-character VARCHAR, into which the plain WKT text is inserted.
    switch (mainComponent.getMap().getDatabaseType()) {
        case 5:
            strGeoDataType = "geography";
            break;
        case 3:
            strGeoDataType = "geography";
            break;
        case 2:
            strGeoDataType = "geometry";
            break;
        case 1:
            strGeoDataType = "CLOB";
            break;
        default:
            strGeoDataType = " VARCHAR(10000)";
            break;
    }
    strCreateTable += " GEOM " + strGeoDataType;
    
    strCreateTable+=" )";
        
        
    try ( PreparedStatement ptrCreateTable = mainComponent.getMap().prepareForAnyDB(strCreateTable) ) {
      ptrCreateTable.execute();
    } catch (SQLException e) {
      // Logs and then rethrows, so the catch in exportToWktTable reports the failure to the user.
      log.info("Error creating table for query result.",e);
      throw e;
    }
    
    
  }
  
/** Shows the 'DB Schema' plugin filtered by the given table prefix */
public void showSchemaBrowser(String tableFilterString) throws Exception {
    // get schema plugin
    com.navteq.database_schema_graph.Controller p = (com.navteq.database_schema_graph.Controller) mainComponent.getPluginByName("DB Schema");
    // Fails with a message when no plugin is registered under the name DB Schema; a plugin of
    // another type there fails the cast above instead.
    if ( p == null ) 
        throw new Exception("File-Importer/Exporter requires 'DB Schema' plugin");
    
    // set filter and show window
    p.setTableFilter(tableFilterString);
    // The filter and attribute display are set before the window is shown, so it opens already
    // filtered to the given table prefix.
    p.setShowAttributes(true);
    
    mainComponent.pluginWindowShow("DB Schema");
}
	
}
