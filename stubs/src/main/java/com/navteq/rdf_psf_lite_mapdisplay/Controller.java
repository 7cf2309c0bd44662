/* Stand-in for the viewer's "RDF Display" plugin: draws the map layers and has the "Display Layers" window. */
package com.navteq.rdf_psf_lite_mapdisplay;

import java.util.Properties;

import org.w3c.dom.Element;

import com.navteq.RDF_Viewer.Plugin;
import com.navteq.RDF_Viewer.RDFViewerComponent;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;

public class Controller implements Plugin {
	public void init1(String name, Element settings, Properties userSessionState) throws Exception {
	}

	public void init2(RDFViewerComponent c) throws Exception {
	}

	public void shutdown() {
	}

	public boolean isLayerVisible(LayerTileLoaderMapDisplay layer) {
		throw new UnsupportedOperationException("Display Layers window (issue: 2D landmarks)");
	}

	public void undockWindowAndHighlightLayers(LayerTileLoaderMapDisplay[] layers) {
		throw new UnsupportedOperationException("Display Layers window (issue: 2D landmarks)");
	}
}
