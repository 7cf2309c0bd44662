/*
 * Builds the plugin's settings panel and turns each user action into a call on the Controller. The
 * rows cover the live receiver, the display switches, recording, playback file and line, and
 * playback pause and speed. Initial checkbox states and paths come from the Model, and text fields
 * are read only when an event fires. Number-parsing and I/O failures are logged through the
 * controller's logger and shown in an error dialog, so a bad entry leaves the current state
 * unchanged. The reader thread pushes the current playback line back in through showPlaybackLine.
 */
package com.nokia.rdfviewer.gps_receiver;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ConfigPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private Controller controller;
	/**
	 * The text fields are assigned further down the constructor, but the listeners read them only
	 * when an event fires, after construction has finished.
	 */
	private JCheckBox showPositionChkBox, followPositionChkBox, readPositionChkBox, rotateChkBox, recordChkBox;
	private JTextField portTextField, baudTextField, playbackFilePath, recordDir, playbackLineField;
	private JCheckBox playbackCheckbox;
	private JButton pauseButton;
	private JTextField speedField;
	private JCheckBox traceChkBox;
	
	public ConfigPanel(Controller controller, Model model) {
		this.controller = controller;
		JPanel dataPanel = new JPanel();
		// Zero rows and one column stacks each row panel vertically, one per block below.
		dataPanel.setLayout(new GridLayout(0, 1));
		{
			JPanel p = new JPanel();
			readPositionChkBox = new JCheckBox("Read from GPS Receiver", false);
			readPositionChkBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// The baud rate is parsed first, so an entry such as "38k" throws before
						// the playback box or the reading state is touched.
						int baudRate = Integer.parseInt(baudTextField.getText());
						// Live reading and playback share the parser, so the playback box is
						// cleared when live reading is toggled.
						playbackCheckbox.setSelected(false);
						ConfigPanel.this.controller.setReadPosition(readPositionChkBox.isSelected(), portTextField.getText(), baudRate);
					} catch (NumberFormatException ex) {
						controller.logger.error("Invalid baud rate: " + baudTextField.getText(), ex);
						JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			// JPanel.add returns the component it was given, so the checkbox itself is what gets
			// added to the row and becomes a child of p.
			p.add(new JPanel().add(readPositionChkBox));
			p.add(new JLabel("Port "));
			portTextField = new JTextField("COM9", 5);
			p.add(portTextField);
			p.add(new JLabel("Baudrate "));
			baudTextField = new JTextField("38400");
			p.add(baudTextField);
			
			dataPanel.add(p);
		}
		{
			JPanel p = new JPanel();
			showPositionChkBox = new JCheckBox("Show position", model.showPosition);
			showPositionChkBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// This flag is written straight into the model, not through a controller
					// setter, so the repaint has to be asked for here.
					ConfigPanel.this.controller.model.showPosition = showPositionChkBox.isSelected();
					ConfigPanel.this.controller.redraw();
				}
			});
			p.add(showPositionChkBox);

			followPositionChkBox = new JCheckBox("Follow position", model.followPosition);
			followPositionChkBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ConfigPanel.this.controller.setFollowPosition(followPositionChkBox.isSelected());
				}
			});
			p.add(followPositionChkBox);

			rotateChkBox = new JCheckBox("Rotate", model.rotateMap);
			rotateChkBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ConfigPanel.this.controller.setRotateMap(rotateChkBox.isSelected());
				}
			});
			p.add(rotateChkBox);

			traceChkBox = new JCheckBox("Show Trace", model.showAllPoints);
			traceChkBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ConfigPanel.this.controller.showAllPoints(traceChkBox.isSelected());
				}
			});
			p.add(traceChkBox);
			
			dataPanel.add(p);
		}
		
		{
			JPanel p = new JPanel();
			recordChkBox = new JCheckBox("Record into Directory", false);
			recordChkBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						ConfigPanel.this.controller.setRecording(recordChkBox.isSelected(), recordDir.getText());
					} catch (IOException ex) {
						controller.logger.error("Cannot record GPS trace: ", ex);
						JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			p.add(recordChkBox);
			
			// Starts with the directory restored from the session properties, or empty if none was
			// saved.
			recordDir = new JTextField(controller.model.recordDir, 20);
			p.add(recordDir);
			
			dataPanel.add(p);
		}

		{
			JPanel p = new JPanel();
			playbackCheckbox = new JCheckBox("Playback File");
			p.add(playbackCheckbox);
			playbackCheckbox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try { 
						readPositionChkBox.setSelected(false);
						// Live reading stops with its box, which releases the port.
						ConfigPanel.this.controller.setReadPosition(false, null, 0);
						// Passing null turns playback off; a path opens that file and replays it
						// at one line per second.
						controller.togglePlayback(playbackCheckbox.isSelected() ? playbackFilePath.getText() : null);
					} catch (Exception t) {
						controller.logger.error(t.getMessage(), t);
						JOptionPane.showMessageDialog(null, t.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			
			playbackFilePath = new JTextField(controller.model.playbackFilePath, 20);
			p.add(playbackFilePath);
			
			JButton gotoLineButton = new JButton("Goto Line");
			gotoLineButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// The model reopens the playback file and skips to this line; a
						// non-numeric entry raises NumberFormatException, which is shown in the
						// dialog.
						controller.setPlaybackLineNumber(Integer.parseInt(playbackLineField.getText().trim()));
					} 
					catch (Throwable t) { 
						controller.logger.error("Cannot go to playback line number: " + playbackLineField.getText(), t);
						JOptionPane.showMessageDialog(null, t.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			p.add(gotoLineButton);
			
			// Besides taking user input, this field is overwritten with the current line each time
			// the reader thread reads a position.
			playbackLineField =  new JTextField("1", 4);
			p.add(playbackLineField);
			
			dataPanel.add(p);
		}
		
		{
			final JPanel p = new JPanel();
			
			pauseButton = new JButton("Pause Playback");
			pauseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The button label holds the pause state, so the compared string and both
					// setText strings must change together. Resuming goes on at the speed last set
					// with the speed button, 1 line per second before that.
					if (pauseButton.getText().equals("Pause Playback")) {
						controller.pausePlayback(true);
						pauseButton.setText("Continue Playback");
					} else	{
						controller.pausePlayback(false);
						pauseButton.setText("Pause Playback");
					}
				}
			});
			p.add(pauseButton);
			JButton setSpeedButton = new JButton("Playback Speed");
			setSpeedButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// The value becomes both the current and the remembered speed; 2.0 gives a
						// 500 ms wait between replayed lines, and 0 or less stops reading.
						controller.setPlaybackSpeed(Double.parseDouble(speedField.getText().trim())); 
					} catch (Throwable t) { 
						controller.logger.error("Cannot set playback speed to " + speedField.getText(), t);
						JOptionPane.showMessageDialog(null, t.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			p.add(setSpeedButton);
			speedField =  new JTextField("1.0", 4);
			p.add(speedField);
			p.add(new JLabel("lines/sec"));
			dataPanel.add(p);
		}
		
		setLayout(new BorderLayout());
		add(dataPanel, BorderLayout.NORTH);
	}
	
	/**
	 * Called through Controller.showPlaybackLine from the model's reader loop after each position
	 * is read.
	 */
	public void showPlaybackLine(int lineNum) {
		playbackLineField.setText(Integer.toString(lineNum));
	}
}
