/* Stand-in for the map viewer's XML importer: imports XML files into <prefix>* tables. */
package com.navteq.rdf_psf_lite.xml_import;

import java.util.List;

import org.apache.log4j.Logger;

import com.navteq.rdf_psf_lite.Map;

public class ImportXml {
	public ImportXml(Map map, String[] paths, Logger logger, String[] filesToExclude, String tablePrefix)
			throws Exception {
		throw new UnsupportedOperationException("XML import (issue: File import)");
	}

	public List<String> getQueriesToSelectAllContent() {
		throw new UnsupportedOperationException("XML import (issue: File import)");
	}
}
