package com.nokia.rdfviewer.mapreporter;

public class SingleAttribute extends AttributeType {
}
