package com.nokia.rdfviewer.mapreporter;

public class SubmitMapReportOutput {
}
