/* Stand-in for the viewer's "DB Browser" plugin: the admin hierarchy of a link. */
package com.navteq.database_browser;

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

	/** [7] street name, [10] postal code, [16] city, [25] country of the link */
	public String[] getAdminHierarchy(int linkId, boolean b, int i1, int i2, String objName) throws Exception {
		throw new UnsupportedOperationException("DB Browser plugin (issue: Map reporter)");
	}
}
