/*
 * Serves as the plugin entry point that the host viewer drives. init1 stores the name and session
 * properties and sets up the logger. init2 then builds the Model, the MapRenderer and this
 * plugin's ConfigPanel, and registers the panel. Because init2 uses what init1 stored, init1 must
 * be called first. Most other methods pass panel actions on to the Model, redraw repaints the map,
 * and shutdown saves session state and stops the reader.
 */
package com.nokia.rdfviewer.gps_receiver;

import com.navteq.RDF_Viewer.Plugin;
import com.navteq.RDF_Viewer.RDFViewerComponent;

import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class Controller implements Plugin {

	RDFViewerComponent mainComponent;
	Model model;
	ConfigPanel configPanel;
	private String name;
	private Properties userSessionState;
	Logger logger;

	@Override
	public void init1(String name, Element config, Properties userSessionState) throws Exception {
		this.name = name;
		this.userSessionState = userSessionState;
		logger = Logger.getLogger(getClass());
		// Level.ALL lets every position report from the reader loop through at info level.
		logger.setLevel(Level.ALL);
	}

	@Override
	public void init2(RDFViewerComponent mainComponent) throws Exception {
		this.mainComponent = mainComponent;
		model = new Model(this, userSessionState, mainComponent.getMap());
		// The renderer registers itself with the map component in its constructor, so no reference
		// to it is kept here.
		new MapRenderer(mainComponent, model);
		configPanel = new ConfigPanel(this, model);
		configPanel.setName(name);

		mainComponent.pluginWindowRegister(configPanel, "Other");
	}

	@Override
	public void redraw() {
		mainComponent.getMapComponent().repaint();
	}

	@Override
	public void shutdown() {
		// Model is still null when init2 never ran, so shutdown then does nothing.
		if (model != null) {
			model.saveSessionState();
			model.shutdown();
		}
	}

	public RDFViewerComponent getMainComponent() {
		return mainComponent;
	}

	public void showMessageBox(String text, Throwable e) {
		mainComponent.showErrorMessageBox(text, e);
	}

	public void setFollowPosition(boolean on) {
		model.followPosition = on;
	}

	public void setRotateMap(boolean on) {
		model.rotateMap = on;
	}

	/**
	 * Starts or stops the reader only when the requested state differs from the current one;
	 * failures go to the host's message box instead of being thrown.
	 */
	public void setReadPosition(boolean on, String port, int baudrate) {
		try {
			if (on && !model.readingPosition) {
				model.startReadingPosition(port, baudrate);
			} else if (!on && model.readingPosition) {
				model.stopReadingPosition();
			}
			// If starting throws, this line is skipped, so readingPosition stays false and a later
			// attempt retries.
			model.readingPosition = on;
		} catch (Exception e) {
			showMessageBox(e.getMessage(), e);
		}
	}

	/**
	 * Exceptions propagate so the panel can log them and show its own dialog.
	 */
	public void setPlaybackLineNumber(int lineNum) throws Exception {
		model.setPlaybackLineNumber(lineNum);
	}

	public void showPlaybackLine(int lineNum) {
		configPanel.showPlaybackLine(lineNum);
	}

	public void setRecording(boolean on, String recordDir) throws IOException {
		model.setRecording(on, recordDir);
	}

	public void togglePlayback(String filePath) throws Exception {
		model.togglePlayback(filePath);
	}

	public void pausePlayback(boolean pause) {
		model.pausePlayback(pause);
	}
	
	public void setPlaybackSpeed(double linesPerSecond) {
		model.setSpeed(linesPerSecond);
	}

	/**
	 * Repaints at once so the trace appears or disappears without waiting for the next position.
	 */
	public void showAllPoints(boolean on) {
		model.showAllPoints(on);
		redraw();
	}
}
