/*
 * Saves the current map view as a PNG or SVG file. saveScreenshot proposes a file name built from
 * the view centre and scale and lets the user confirm it in a save dialog. It then renders the
 * current MDContext at screen size, through either a raster image or a Batik SVG generator.
 * Success or any error is reported in a message box.
 */
package com.nokia.rdfviewer.fileimexporter;

import com.navteq.RDF_Viewer.RDFViewerComponent;
import com.navteq.rdf_psf_lite.renderer.MDContext;
import com.navteq.rdf_psf_lite.util.WgsRectangle;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

public class ScreenshotSaver {
	public enum saveMode { svg, png }
	
    public static void saveScreenshot(RDFViewerComponent mainComponent, saveMode mode) {
    	MDContext context = mainComponent.getMapComponent().getCurrentMDContext(); 
    	WgsRectangle viewRect = context.getCurrentMapViewRect();
		// The centre is the mean of the view rectangle's edges, e.g. left 10 and right 12 give
		// longitude 11.
		double lonCenter = (viewRect.left + viewRect.right) / 2;
		double latCenter = (viewRect.bottom + viewRect.top) / 2;
		String fPath = "Screenshot_center_lat_" + latCenter + "_lon_" + lonCenter + "_" + context.getScaleYMeterPerPixel() + "mpp." + (mode==saveMode.svg ? "svg" : "png");
        JFileChooser chooser = new JFileChooser(fPath);
        chooser.setSelectedFile(new File(fPath));
    	if (chooser.showSaveDialog(mainComponent) != JFileChooser.APPROVE_OPTION) return;
    	fPath = chooser.getSelectedFile().getAbsolutePath();
    	if (fPath == null) return;
    	try {
        	if (mode == saveMode.svg) saveScreenshotSvg(context, fPath); else saveScreenshotPng(context, fPath);
			mainComponent.showInfoMessageBox("Saved screenshot image to " + fPath); 
		} catch (Throwable ex) {
			mainComponent.showErrorMessageBox("Error saving screenshot", ex);
		}
	}
    
    public static void saveScreenshotPng(MDContext context, String filePath) throws Exception {
        // create png image
        BufferedImage img = new BufferedImage(context.getScreenWidth(), context.getScreenHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        context.renderToImage(g, context.getScreenWidth(), context.getScreenHeight(), true);
        g.dispose();
        // save image
        ImageIO.write(img, "png", new File(filePath));
    }

    public static void saveScreenshotSvg(MDContext context, String filePath) throws Exception {
        // create svg image
        DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();
        Document document = domImpl.createDocument("http://www.w3.org/2000/svg", "svg", null);
        SVGGraphics2D svgGenerator = new SVGGraphics2D(document);
        // The generator records the drawing calls into the SVG document, which stream then writes
        // out to the file.
        context.renderToImage(svgGenerator, context.getScreenWidth(), context.getScreenHeight(), false);
        // save image
        svgGenerator.stream(filePath);
    }

}
