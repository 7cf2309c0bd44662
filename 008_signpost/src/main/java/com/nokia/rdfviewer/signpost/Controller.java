package com.nokia.rdfviewer.signpost;

import com.navteq.RDF_Viewer.Plugin;
import com.navteq.RDF_Viewer.RDFViewerComponent;
import com.navteq.rdf_psf_lite.MapObjectClickListener;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObject;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectSignpost;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.util.Properties;

import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Controller of the MVC structure. Registers a new Window for the Signpost
 * Plugin.<br>
 * 
 */
public class Controller implements Plugin, MapObjectClickListener {

	RDFViewerComponent mainComponent;
	private Model model;
	protected ConfigPanel configPanel;
	public com.navteq.rdf_psf_lite_mapdisplay.Controller mapDisplayPlugin;
	private String name;
	public Logger logger;

	/**
	 * First init step called by the host application: stores the plugin name
	 * and sets up the logger.
	 */
	public void init1(String name, Element config, Properties userSessionState)
			throws Exception {
		this.name = name;
		logger = Logger.getLogger(getClass());
		// Level.ALL sets this logger to pass every message regardless of the configured default.
		logger.setLevel(Level.ALL);
	}

	/**
	 * Second init step called by the host application: looks up the map
	 * display plugin, creates model, renderer and config panel.
	 */
	public void init2(RDFViewerComponent mainComponent) throws Exception {
		this.mainComponent = mainComponent;
		// Failing here stops the plugin at init, so later uses of mapDisplayPlugin never meet
		// null.
		mapDisplayPlugin = (com.navteq.rdf_psf_lite_mapdisplay.Controller) this.mainComponent
				.getPluginByName("RDF Display");
		if (mapDisplayPlugin == null)
			throw new Exception(
					"Signpost plugin requires 'RDF Display' plugin");
		// The model must exist before the renderer and config panel, which both read it.
		this.model = new Model(this, this.mainComponent.map);

		// Clicks on objects of the signpost layer are routed to mouseClicked below.
		if (this.model.signpostLayer != null) // null when the map has no signpost layer yet
			this.model.signpostLayer.layerWideClickListener = this;

		// The renderer registers itself with the map component in its constructor, so no reference
		// needs keeping.
		new MapRenderer(mainComponent, model);

		// create a panel for drawing the signpost
		configPanel = new ConfigPanel(this, model);
		configPanel.setName(name);

		// register a new Window for the Signpost plugin
		this.mainComponent.pluginWindowRegister(configPanel, "RDF Content");
	}

	/**
	 * Create sign post picture.
	 * 
	 * @param signpost
	 *            signpost map object
	 * @param centerMap
	 *            if true map will be centered at signpost location
	 */
	void createSignpostPicture(MapDisplayObjectSignpost signpost,
			boolean centerMap) {
		// Cleared first so that if collecting the sign info fails, no stale picture of the
		// previous sign remains.
		configPanel.imagePanel.removeAll();
		configPanel.validate();
		configPanel.imagePanel.repaint();

		try {
			logger.info(
					"\n---------------------------------------------\n\n" +
					"Collecting infos on sign_id " + signpost.signId);
			SignDestinationGroup signDestinationRootGroup = model
					.collectSignBoardInfo(signpost);
			if (signDestinationRootGroup == null) return;

			// topLevelPanel: panel that contains the sign board
			JPanel topLevelPanel = new JPanel(new GridLayout(1, 0));
			topLevelPanel.setBackground(Model.SIGN_PANEL_BACKGROUND_COLOR);
			model.drawSignBoard(topLevelPanel, signDestinationRootGroup);

			// Text is replaced only when the ids differ, so an id the user typed with extra spaces
			// is left untouched.
			if (!configPanel.signTextField.getText().trim().equals(
					Integer.toString(signpost.signId)))
				configPanel.signTextField.setText(Integer
						.toString(signpost.signId));

			JPanel coreGraphicPanel = new JPanel();
			coreGraphicPanel.setLayout(new BorderLayout());
			coreGraphicPanel.add(topLevelPanel);
			configPanel.imagePanel.add(coreGraphicPanel);

			configPanel.validate();
			// This also syncs and enables the checkbox, raises the plugin window and repaints the
			// map.
			showSignpost(true);
			if (centerMap)
				mainComponent.getMapComponent().centerMap(
						signpost.latLonZ[1], signpost.latLonZ[0], true, true);
		} catch (Exception e) {
			e.printStackTrace();
			showMessageBox("Error viewing signpost", e);
		}
	}

	/**
	 * redraw the map
	 */
	public void redraw() {
		mainComponent.getMapComponent().repaint();
	}

	/**
	 * Host application tells us to shut down.
	 */
	public void shutdown() {
		// model is still null if init2 failed or never ran.
		if (model != null)
			model.saveSessionState();
	}

	public RDFViewerComponent getMainComponent() {
		return mainComponent;
	}

	public void showMessageBox(String text, Throwable e) {
		// print the stack trace, if there is one, and show an error dialog
		if (e != null)
			e.printStackTrace();
		mainComponent.showErrorMessageBox(text, e);
	}

	public void showSignpost(boolean on) throws Exception {
		model.showSignpost = on;
		// The map is still redrawn when the config panel does not exist yet.
		if (configPanel != null && configPanel.showSignpostChkBox != null) {
			configPanel.showSignpostChkBox.setSelected(on);
			configPanel.showSignpostChkBox
					.setEnabled(model.signOriginLink != null);
			mainComponent.pluginWindowShow(name);
		}
		redraw();
	}

	// --------------------------------------------------
	// MapObjectClickListener
	// --------------------------------------------------
	public void mouseClicked(MapDisplayObject obj, double lon,
			double lat, MouseEvent e) {
		// The cast relies on this listener being set only on the signpost layer.
		createSignpostPicture((MapDisplayObjectSignpost) obj,
				false);
	}
}
