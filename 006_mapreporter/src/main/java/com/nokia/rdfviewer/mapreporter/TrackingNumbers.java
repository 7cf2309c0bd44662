package com.nokia.rdfviewer.mapreporter;

public class TrackingNumbers {
}
