package com.nokia.rdfviewer.mapreporter;

import java.util.HashMap;

public class SubmitMapReportClient {
	public SubmitMapReportClient(HashMap<String, String> diff, String email, String details, String rdfVersion,
			int linkId) {
	}

	public void SubmitMapReport() throws Exception {
		throw new UnsupportedOperationException("Map report (issue: Map reporter)");
	}
}
