/* Stand-in for the map viewer's XML helper: parses a document (not namespace-aware). */
package com.navteq.RDF_Viewer.util;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class XMLTools {
	public Document parseDocument(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(false);
		return factory.newDocumentBuilder().parse(in);
	}
}
