/*
 * Plugin entry point that wires the 2D landmark controls to the map. The host calls init1 to
 * supply the name, then init2 to look up the "RDF Display" plugin, build the Model and register
 * the ConfigPanel under "Visuals". Each setter forwards a value to the Model and then repaints the
 * map component so the change becomes visible.
 */
package com.nokia.rdfviewer.landmarks_2D;

import com.navteq.RDF_Viewer.Plugin;
import com.navteq.RDF_Viewer.RDFViewerComponent;

import java.util.Properties;

import org.w3c.dom.Element;

/****************************************************************************************************
* Controller
****************************************************************************************************/
public class Controller implements Plugin
{
	// data
	RDFViewerComponent mainComponent;
	Model model;
	private ConfigPanel configPanel;
	private com.navteq.rdf_psf_lite_mapdisplay.Controller rdfDisplayPlugin;
	String name;

	public Controller(){}

	//initialization phase 1
	public void init1(String name,Element config,Properties userSessionState) throws Exception
	{
		this.name=name;
	}

	//initialization phase 2
	public void init2(RDFViewerComponent mainComponent) throws Exception
	{
		//references
		this.mainComponent=mainComponent;
		rdfDisplayPlugin=(com.navteq.rdf_psf_lite_mapdisplay.Controller)mainComponent.getPluginByName("RDF Display");
        // Only absence is checked here; a plugin of that name but of another type already fails at
        // the cast above.
        if (rdfDisplayPlugin==null)
            throw new Exception("Plugin "+name+" requires 'RDF Display' plugin");
		
		//create Model
		model=new Model(this,rdfDisplayPlugin);
		
		//create config panel and register it
		configPanel=new ConfigPanel(this);
		configPanel.setName(name);
		mainComponent.pluginWindowRegister(configPanel,"Visuals");
	}
	
	//redraw
	public void redraw()
	{
		mainComponent.getMapComponent().repaint();
	}	
	
	public void shutdown(){}

	//mainComponent getter
	public RDFViewerComponent getMainComponent()
	{
		return mainComponent;
	}

	//show error message box
	public void showMessageBox(String text,Throwable e)
	{
		mainComponent.showErrorMessageBox(text,e);
	}
	
	//set high resolution
	public void setHighResolution(boolean on)
	{
		model.setHighResolution(on);
		redraw();
	}
	
	//set show background
	public void setShowBackground(boolean on)
	{
		model.setShowBackground(on);
		redraw();
	}
	
	//set outline
	public void setOutline(boolean on)
	{
		model.setOutline(on);
		redraw();
	}
	
	//set draw icons
	public void setDrawIcon(boolean on)
	{
		model.setDrawIcon(on);
		redraw();
	}
	
	//set scale
	public void setScale(double scale)
	{
		model.setScale(scale);
		redraw();
	}	
	
	//pop-up and highlight layers
	public void popupAndHighlightLayers()
	{
		// Passes the layer array collected by the Model. Any exception is shown in an error box
		// instead of being thrown back into the button listener.
		try {rdfDisplayPlugin.undockWindowAndHighlightLayers(model.landmark2DLayers);}
        catch (Exception e) {showMessageBox("Error showing Map Display plugin",e);}
		
	}
}
