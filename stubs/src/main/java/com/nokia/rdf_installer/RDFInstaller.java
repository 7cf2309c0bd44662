/* Stand-in for the RDF installer of another program of the same maker: loads a map product into the database. */
package com.nokia.rdf_installer;

import org.apache.log4j.Logger;

import com.navteq.rdf_psf_lite.Map;

public class RDFInstaller {
	public static void installRDF(Map map, Logger log, String sourceDir, String tempDir, boolean restartFromScratch,
			boolean importSDO, boolean importWKTAsSpatial, boolean importWKTAsString, boolean merge, boolean b10)
			throws Exception {
		throw new UnsupportedOperationException("RDF installer (issue: RDF installer)");
	}
}
