/*
 * Holds the map's 2D landmark layers and applies display settings to them. The constructor
 * collects the layers by table-name prefix once. Each setter then writes the same value into a
 * public field of every collected layer, and repainting is left to the Controller.
 */
package com.nokia.rdfviewer.landmarks_2D;

import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderLandmark2D;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;

/****************************************************************************************************
* Model
****************************************************************************************************/
public class Model
{
	public Controller controller;
    com.navteq.rdf_psf_lite_mapdisplay.Controller rdfDisplayPlugin;
	/**
	 * Filled once in the constructor; if no layer matches, the array is empty and each setter does
	 * nothing.
	 */
	LayerTileLoaderMapDisplay[] landmark2DLayers;
    
	//Constructor
	public Model(Controller controller,com.navteq.rdf_psf_lite_mapdisplay.Controller rdfDisplayPlugin) throws Exception
	{
		this.controller=controller;
		this.rdfDisplayPlugin=rdfDisplayPlugin;
		
        //2D landmark layers
        LayerTileLoader list[]=controller.mainComponent.getMap().layers.getLayerByTableNamePrefix("RDFPL_LANDMARK_2D_");
        landmark2DLayers=new LayerTileLoaderMapDisplay[list.length];
        for (int i=0;i<list.length;i++)
            landmark2DLayers[i]=(LayerTileLoaderMapDisplay)list[i];		
	}
	
	//set high resolution
	public void setHighResolution(boolean on)
	{
		for (LayerTileLoaderMapDisplay layer: landmark2DLayers)
			((LayerTileLoaderLandmark2D)layer).highResolution=on;
	}
	
	//set show background
	public void setShowBackground(boolean on)
	{
		for (LayerTileLoaderMapDisplay layer: landmark2DLayers)
			((LayerTileLoaderLandmark2D)layer).showBackground=on;
	}
	
	//set outline
	public void setOutline(boolean on)
	{
		for (LayerTileLoaderMapDisplay layer: landmark2DLayers)
			((LayerTileLoaderLandmark2D)layer).outline=on;
	}

	//set draw icons
	public void setDrawIcon(boolean on)
	{
		for (LayerTileLoaderMapDisplay layer: landmark2DLayers)
			((LayerTileLoaderLandmark2D)layer).drawIcon=on;
	}

	//set scale
	public void setScale(double scale)
	{
		// The value is stored as given, so entering 2.0 in the scale field sets scaleFactor to 2.0
		// on every layer.
		for (LayerTileLoaderMapDisplay layer: landmark2DLayers)
			((LayerTileLoaderLandmark2D)layer).scaleFactor=scale;
	}
}
