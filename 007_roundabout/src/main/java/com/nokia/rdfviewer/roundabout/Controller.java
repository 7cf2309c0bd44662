package com.nokia.rdfviewer.roundabout;

import com.navteq.RDF_Viewer.Plugin;
import com.navteq.RDF_Viewer.RDFViewerComponent;

import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/** Controller
 *  - handles interaction between View and Model
 *  - defines actions triggered by buttons / mouse etc.
 */
public class Controller implements Plugin{

	RDFViewerComponent mainComponent;
	Model model;
	ConfigPanel configPanel;
	com.navteq.rdf_psf_lite_mapdisplay.Controller mapDisplayPlugin;
	private String name;
	private Properties userSessionState;
	public Logger logger; // log4j

	public void init1(String name, Element config, Properties userSessionState) throws Exception {
		this.name = name;
		this.userSessionState = userSessionState;
		logger = Logger.getLogger(getClass());
		// Logs every level for this plugin.
		logger.setLevel(Level.ALL);
	}

	/**
	 * Runs after init1, whose name and session state it uses. The model must exist before the
	 * panel, which reads controller.model in its constructor.
	 */
	public void init2(RDFViewerComponent mainComponent) throws Exception {
		this.mainComponent = mainComponent;
		
		// ensure that this plugin is used only in conjunction with the RDF display plugin
		mapDisplayPlugin = (com.navteq.rdf_psf_lite_mapdisplay.Controller) 
				mainComponent.getPluginByName("RDF Display");
		// Rendering checks layer visibility through this plugin, so loading stops here without it.
		if (mapDisplayPlugin == null) {
			throw(new Exception("Roundabout plugin requires 'RDF Display' plugin"));
		}

		// init model, view + controller
		model = new Model(this, userSessionState);
		// Registers itself with the map component on construction; the reference is not kept.
		new MapRenderer(mainComponent, model, this);
		configPanel = new ConfigPanel(this);
		configPanel.setName(name);
		mainComponent.pluginWindowRegister(configPanel, "RDF Content");
	}

	public void redraw() {
		mainComponent.getMapComponent().repaint();
	}

	public void shutdown() {
		// nothing to do on shutdown
	}

	// --------- user interaction ---------
	public void showMessageBox(String text, Throwable e) {
		mainComponent.showErrorMessageBox(text, e);
	}

	public void showRoundabouts(boolean on) {
		model.showRoundabouts = on;
		// update the checkbox only if its state differs
		if (configPanel.showRoundabouts.isSelected() != on) {
			configPanel.showRoundabouts.setSelected(on);
		}
		redraw();
	}
	
	// optionally create roundabout temp tables and indices
	public void createRoundaboutTables() {
		try {
			// The dialog appears only when TEMP_ROUNDABOUT_RDM exists with rows. Cancel or closing
			// it leaves the tables as they are.
			if (model.roundaboutTablesCreated() && JOptionPane.showConfirmDialog(mainComponent, 
					"Tables already exist. Create once again?", "Create again?", 
					JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
				return;
			}
			// Returns at once. The worker thread reports its own errors, so this catch covers
			// only the existence check.
			model.createRoundaboutTables();
		} catch (Exception e) {
			logger.error("Error creating roundabout tables", e);
			showMessageBox("Error creating roundabout tables", e);
		}
	}
	
	// Set / unset map color of enter/exit roundabout connection links.
	// Depends on existence of roundabout temp tables.
	public void drawEnterExitLinks(boolean on) {
		try {
			// On failure the model's link sets stay null, so nothing of this kind is drawn.
			model.drawEnterExitLinks(on);
			redraw();
		} catch (Exception e) {
			logger.error("Error drawing enter/exit links", e);
			showMessageBox("Error drawing enter/exit links", e);
		}
	}
	
	// highlight large (=turbo) roundabouts
	// ie. those with turn conditions of more than 2 links.
	public void highlightTurboRoundabouts(boolean on) {
		try {
			model.highlightTurboRoundabouts(on);
			redraw();
		} catch (Exception e) {
			logger.error("Error highlighting turbo roundabouts", e);
			showMessageBox("Error highlighting turbo roundabouts", e);
		}
	}
}
