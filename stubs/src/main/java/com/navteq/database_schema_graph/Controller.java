/* Stand-in for the viewer's "DB Schema" plugin: a window listing the tables of the map database. */
package com.navteq.database_schema_graph;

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

	public void setTableFilter(String prefix) {
		throw new UnsupportedOperationException("DB Schema plugin (issue: File import)");
	}

	public void setShowAttributes(boolean show) {
		throw new UnsupportedOperationException("DB Schema plugin (issue: File import)");
	}
}
