/* Stand-in for the viewer's "Queries" plugin: a window with an SQL statement and "Run Query"; the result drawn on the map. */
package com.navteq.query_display;

import java.util.List;
import java.util.Properties;

import org.w3c.dom.Element;

import com.navteq.RDF_Viewer.Plugin;
import com.navteq.RDF_Viewer.RDFViewerComponent;

public class Controller implements Plugin {
	public void init1(String name, Element settings, Properties userSessionState) throws Exception {
	}

	public void init2(RDFViewerComponent c) throws Exception {
	}

	public void shutdown() {
	}

	public Query getQueryObject() {
		throw new UnsupportedOperationException("Queries plugin (issue: File import)");
	}

	public List<Controller> getListOfReplicatedPlugins() {
		throw new UnsupportedOperationException("Queries plugin (issue: File import)");
	}

	public String getNameOfThisPlugin() {
		throw new UnsupportedOperationException("Queries plugin (issue: File import)");
	}

	public Controller replicatePlugin(String name) {
		throw new UnsupportedOperationException("Queries plugin (issue: File import)");
	}

	public void setStatementText(String sql) {
		throw new UnsupportedOperationException("Queries plugin (issue: File import)");
	}
}
