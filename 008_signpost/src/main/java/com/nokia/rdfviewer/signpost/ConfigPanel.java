/*
 * Builds the signpost settings UI: a sign id field, two checkboxes, a layer button or a warning,
 * and a legend at the top, with imagePanel in the center for the picture. Pressing Enter in the id
 * field clears imagePanel, looks up the sign through the model and asks the controller to draw it
 * and center the map. Any failure in parsing or lookup is shown in a message box. The fields are
 * public so that Controller can fill imagePanel, sync the text field and toggle the checkbox.
 */
package com.nokia.rdfviewer.signpost;

import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectSignpost;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Signpost config panel
 */
public class ConfigPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	// components that needs to be accessible from other classes
	public JCheckBox showSignpostChkBox;
	Controller controller;
	Model model;
	public JPanel settingsPanel;
	public JPanel imagePanel;
	public JTextField signTextField;
	public JCheckBox showPhonemesCheckBox;

	// creates the ConfigPanel
	public ConfigPanel(Controller controller, Model model) {
		this.controller = controller;
		this.model = model;
		setLayout(new BorderLayout());

		// settings panel
		settingsPanel = new JPanel(new GridLayout(0, 1));
		settingsPanel
				.add(new JLabel(
						"Enter sign id + press enter, or click on a blue signpost dot in the map"));

		JPanel signIdPanel = new JPanel();
		signIdPanel.setLayout(new BoxLayout(signIdPanel, BoxLayout.X_AXIS));
		signIdPanel.add(new JLabel("Sign Id: "));
		signTextField = new JTextField();
		signTextField.setToolTipText("Enter sign id and press enter");
		signTextField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Removes the previous picture before the lookup, so a failed lookup leaves the
				// area empty rather than showing a stale sign.
				imagePanel.removeAll();
				validate();
				imagePanel.repaint();
				try {
					// Surrounding spaces are tolerated; non-numeric text throws, and the catch
					// below reports it.
					int signId = Integer.parseInt(signTextField.getText().trim());
					controller.createSignpostPicture((MapDisplayObjectSignpost) model
							.getSignObjBySignId(signId), true);
				} catch (Exception e2) {
					controller.showMessageBox("Error looking up sign_id", e2);
				}
			}
		});
		signIdPanel.add(signTextField);
		settingsPanel.add(signIdPanel);

		JPanel checkBoxPanel = new JPanel();

		showSignpostChkBox = new JCheckBox(
				"Show origin + destination links", false);
		// Starts disabled; Controller.showSignpost enables it only when the model has an origin
		// link.
		showSignpostChkBox.setEnabled(false);
		showSignpostChkBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					controller.showSignpost(showSignpostChkBox.isSelected());
				} catch (Exception e2) {
					controller.showMessageBox(
							"Error toggling show origin + destination links",
							e2);
				}
			}
		});
		checkBoxPanel.add(showSignpostChkBox);
		showPhonemesCheckBox = new JCheckBox("Show phonemes", false);

		checkBoxPanel.add(showPhonemesCheckBox);
		settingsPanel.add(checkBoxPanel);
		// The button passes signpostLayer to the map display plugin, so it is added only when that
		// layer exists; otherwise a warning label takes its row.
		if (this.model.signpostLayer == null) {
			settingsPanel
					.add(new JLabel("Warning: Signpost layer is not yet compiled"));
		} else {
			JButton showAllButton = new JButton(
					"Show/Hide all signpost locations");
			showAllButton
					.setToolTipText("Opens Display Layers window, highlights the signpost layer");
			showAllButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						controller.mapDisplayPlugin
								.undockWindowAndHighlightLayers(new LayerTileLoaderMapDisplay[] { ConfigPanel.this.model.signpostLayer });
					} catch (Exception e2) {
						controller.showMessageBox(
								"Error opening display layers window", e2);
					}
				}
			});
			settingsPanel.add(showAllButton);
		}

		settingsPanel
				.add(new JLabel(
						"Text numbers: destNr.entryNr.textNr, -->=Towards, red=routeNr"));
		add(settingsPanel, BorderLayout.NORTH);

		// add image panel (empty for now)
		imagePanel = new JPanel(new BorderLayout());
		add(imagePanel, BorderLayout.CENTER);
	}

}
