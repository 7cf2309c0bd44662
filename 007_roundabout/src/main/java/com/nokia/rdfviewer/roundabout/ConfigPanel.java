/*
 * Builds the roundabout plugin's control panel as a single column of three checkboxes, a hint
 * label and a button, placed at the top of a BorderLayout. The model's compiled and empty flags
 * are read once, at construction, to set the labels and enabled state, and they are not checked
 * again later. Each control passes its state to the matching controller method, which updates the
 * model and redraws the map.
 */
package com.nokia.rdfviewer.roundabout;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** Panel: shows control elements */
public class ConfigPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private Controller controller;
	private Model model;
	// widgets
	JCheckBox showRoundabouts;
	private JCheckBox drawEnterExitLinks, highlightTurboRoundabouts;
	/**
	 * Package-private so the table-building thread in Model can relabel and disable this button
	 * while it runs, then restore it when it finishes.
	 */
	JButton writeRoundaboutTables;
	
	public ConfigPanel(Controller controller) throws Exception {
		this.controller = controller;
		// The model is taken from the controller, so the controller must create its model before
		// building this panel, as init2 does.
		this.model = controller.model;
		setLayout(new BorderLayout());
		
		// ------ main line -------------
		JPanel mainPanel = new JPanel(new GridLayout(0, 1));
		
		boolean compiled = model.roundaboutLayersCompiled;
		boolean empty = model.roundaboutLayersEmpty;
		
		// --- showRoundabouts ---
		String txt = "Show roundabouts";
		// "Not compiled" takes precedence over "empty": compiled=false gives "Show roundabouts
		// (layers not compiled)" whatever the empty flag says.
		if (!compiled) txt += " (layers not compiled)";
		else if (empty) txt += " (layers empty)";
		showRoundabouts = new JCheckBox(txt);
		showRoundabouts.setToolTipText("Highlights the roundabouts " +
				"[yellow] of the visible links (depends on zoom level).");
		// Every control uses this same condition, so they are all enabled or all disabled
		// together.
		showRoundabouts.setEnabled(compiled && !empty);
		showRoundabouts.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The controller stores the flag in the model and repaints; while the flag is
				// false, the renderer draws nothing.
				ConfigPanel.this.controller.showRoundabouts(showRoundabouts.isSelected());
			}
		});
		mainPanel.add(showRoundabouts);
		
		// --- drawEnterExitLinks ---
		drawEnterExitLinks = new JCheckBox("Show enter/exit/both links");
		drawEnterExitLinks.setToolTipText("<html>" +
				"Highlights the currently visible roundabout connection links" +
				" (depends on zoom level).<br/>" +
				"Green=Enter, Red=Exit, Blue=Both</html>");
		drawEnterExitLinks.setEnabled(compiled && !empty);
		drawEnterExitLinks.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Turning this on needs the analysis tables; if they are missing, the model throws
				// and the controller shows an error box.
				ConfigPanel.this.controller.drawEnterExitLinks(drawEnterExitLinks.isSelected());
			} 
		});
		mainPanel.add(drawEnterExitLinks);
		
		// --- highlightTurboRoundabouts ---
		highlightTurboRoundabouts = new JCheckBox("Highlight Turbo Roundabouts");
		highlightTurboRoundabouts.setToolTipText("<html>" +
				"Highlights roundabouts [Orange] that have turn conditions with more than 2 links.<br/>" +
				"Shows only visible links (depends on zoom level).</html>");
		highlightTurboRoundabouts.setEnabled(compiled && !empty);
		highlightTurboRoundabouts.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ConfigPanel.this.controller.highlightTurboRoundabouts(
						highlightTurboRoundabouts.isSelected());
			}
		});
		mainPanel.add(highlightTurboRoundabouts);
		
		// --- hint ---
		mainPanel.add(new JLabel("To show the condtions in roundabouts, use the condition plugin " +
				"(type 7 RDMs)"));
		
		// --- writeRoundaboutTables ---
		writeRoundaboutTables = new JButton("Create Roundabout analysis tables");
		writeRoundaboutTables.setToolTipText(
				"<html>" +
				"Generate following tables:<br/>" +
				"TEMP_ROUNDABOUT = minimum link_id per roundabout<br/>" +
				"TEMP_ROUNDABOUT_LINK = links per roundabout<br/>" +
				"TEMP_ROUNDABOUT_CONN_LINK = links connecting to roundabout<br/>" +
				"TEMP_ROUNDABOUT_RDM = turn restrictions in roundabouts<br/>");
		writeRoundaboutTables.setEnabled(compiled && !empty);
		writeRoundaboutTables.setHorizontalAlignment(SwingConstants.LEFT);
		writeRoundaboutTables.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// If the tables already exist, the controller asks for confirmation first; the
				// tables are then built on a separate thread, so this call returns at once.
				ConfigPanel.this.controller.createRoundaboutTables();
			}
		});
		mainPanel.add(writeRoundaboutTables);
		
		// --- finish the panel ---
		add(mainPanel, BorderLayout.NORTH);
	}
}
