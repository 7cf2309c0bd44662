/*
 * Builds the side panel that starts and drops terrain-tile downloads and shows a busy icon while
 * one runs. The load button runs Model.downloadDTMData on a new thread; on failure it goes back to
 * the event thread to clear the icon and show the message. The clear button and the checkbox act
 * on the Model directly from the event thread. Status icons arrive through setStatus, which
 * Controller calls on the event thread.
 */
package com.nokia.rdfviewer.dtmREST;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DisplayPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private Model model;

	private JButton loadButton;

	private JButton clearButton;

	ImageIcon waiting;
	private JLabel statusLabel;

	private JCheckBox colorCheckBox;

	
	public DisplayPanel(Model panelModel) {
		model = panelModel;

		setLayout(new BorderLayout());

		// One column: the row holding the buttons and the status label on top, the checkbox
		// beneath it.
		JPanel upper = new JPanel(new GridLayout(0, 1));

		JPanel p = new JPanel();

		loadButton = new JButton("Download DTM tiles for current map view");
		loadButton
				.setToolTipText("<html>Load Digital Terrain Data tiles from Earthcore REST Service<br/>for current map view</html>");
		loadButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The download runs on its own thread, so the event thread stays free to paint.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							model.downloadDTMData();
						} catch (final Exception e1) {
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									// The busy icon would otherwise stay up, since downloadDTMData
									// leaves through the exception before it sets finished.
									setStatus(Controller.ProcessingStatus.none);
									JOptionPane.showMessageDialog(null, e1
											.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
								}
							});
						}
					}
				}).start();
			}
		});

		p.add(loadButton);

		
		// ImageIcon takes a file name here, so the relative path resolves against the working
		// directory.
		waiting = new ImageIcon("icons/plugins/status/nokia_waiting.gif");
		statusLabel = new JLabel();
		p.add(statusLabel);

		upper.add(p);

		clearButton = new JButton("Drop DTM Tiles");
		clearButton.setToolTipText("Remove the downloaded DTM tiles.");
		clearButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					model.clearTiles();
				} catch (Exception e1) {
					JOptionPane.showMessageDialog(null, e1.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		p.add(clearButton);

		
		// Starts checked because Model sets the flag to true. The flag is only read when the map
		// next renders, and this listener does not repaint.
		colorCheckBox = new JCheckBox("Color tiles differently", model.colorTilesDifferently);
		
		colorCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					model.colorTilesDifferently = colorCheckBox.isSelected();
				} catch (Exception e1) {
					JOptionPane.showMessageDialog(null, e1.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		
		upper.add(colorCheckBox);
		
		add(upper, BorderLayout.NORTH);
	}

	public void setStatus(Controller.ProcessingStatus status) {
		switch (status) {
		case none:
		case finished:
			statusLabel.setIcon(null);
			break;

		case requested:
		case processing:
			statusLabel.setIcon(waiting);
			break;

		default:
			break;
		}
	}
}
