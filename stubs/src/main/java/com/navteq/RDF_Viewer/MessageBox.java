/* Stand-in for the map viewer's message box: constructing it shows the message. */
package com.navteq.RDF_Viewer;

public class MessageBox {
	public MessageBox(RDFViewerComponent parent, String text, boolean b) {
		parent.showInfoMessageBox(text);
	}
}
