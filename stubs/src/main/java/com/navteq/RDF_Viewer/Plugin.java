/* Stand-in for the map viewer's plugin interface (the viewer itself is not part of this project). */
package com.navteq.RDF_Viewer;

import java.util.Properties;

import org.w3c.dom.Element;

public interface Plugin {
	/** first phase: name, settings element of the plugin list, session state to read and to write at shutdown */
	void init1(String name, Element settings, Properties userSessionState) throws Exception;

	/** second phase: the viewer's main component is there */
	void init2(RDFViewerComponent c) throws Exception;

	void shutdown();

	default void redraw() {
	}
}
