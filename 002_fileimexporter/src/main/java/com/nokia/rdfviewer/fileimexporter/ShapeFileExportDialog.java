/*
 * Asks in a modal dialog which shape object type to write, and which result column, if any, should
 * split the output into several files, above a file chooser for the target. Each choice is a
 * radio-button group whose first button starts selected. The constructor blocks until the chooser
 * approves or cancels or the window is closed. Afterwards the caller checks cancelled and reads
 * the choices through the two getters and fileChooser.
 */
package com.nokia.rdfviewer.fileimexporter;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ShapeFileExportDialog extends JDialog {
	private static final long serialVersionUID = -7261233158144444597L;
	private static final String[] SHAPE_OBJECT_TYPE_STRINGS = { "Polylines", "Polygons", "Polylines Z", "Point", "Point Z" };
	/**
	 * Parallel to SHAPE_OBJECT_TYPE_STRINGS: the label at index i stands for the type code at the
	 * same index, so both arrays must keep the same order and length.
	 */
	private static final int[] SHAPE_OBJECT_TYPES = { 3, 5, 13, 1, 11 };
	JFileChooser fileChooser;
	/**
	 * Starts true and is cleared only on ApproveSelection, so closing the window or pressing
	 * cancel both leave it true.
	 */
	boolean cancelled = true;
	private JRadioButton[] chooseRadioButton, chooseSplitColumnRadioButton;

	public ShapeFileExportDialog(final Controller controller, JFrame owner, String[] columnNames) {
		super(owner, "Export Query Result into Shapefile(s)", true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				setVisible(false);
				dispose();
			}
		});
		setLayout(new BorderLayout());
		JPanel rows = new JPanel(new GridLayout(0, 1));
		
		// object type to write into shape file?
	    rows.add(new JLabel("Which objects to create in Shapefile?"));
	    JPanel p = new JPanel(new GridLayout(1, 0));
	    ButtonGroup objectChooseButtonGroup = new ButtonGroup();
	    chooseRadioButton = new JRadioButton[SHAPE_OBJECT_TYPE_STRINGS.length];
	    for (int i=0; i<SHAPE_OBJECT_TYPE_STRINGS.length; i++) {
	    	chooseRadioButton[i] = new JRadioButton(SHAPE_OBJECT_TYPE_STRINGS[i], i==0);
			objectChooseButtonGroup.add(chooseRadioButton[i]);
			p.add(chooseRadioButton[i]);
	    }
	    rows.add(p);

	    // write into different files, depending on value in which column?
	    rows.add(new JLabel("Write into different files depending on value of...?"));
	    p = new JPanel(new GridLayout(1, 0));
	    ButtonGroup fileSwitchButtonGroup = new ButtonGroup();
	    // One extra button for "No" comes first, so button i stands for column i-1.
	    chooseSplitColumnRadioButton = new JRadioButton[columnNames.length+1];
	    for (int i=0; i<columnNames.length+1; i++) {
	    	chooseSplitColumnRadioButton[i] = new JRadioButton(i==0 ? "No" : columnNames[i-1], i==0);
			fileSwitchButtonGroup.add(chooseSplitColumnRadioButton[i]);
			p.add(chooseSplitColumnRadioButton[i]);
	    }
	    rows.add(p);
	    
	    add(rows, BorderLayout.NORTH);
	    
		fileChooser = new JFileChooser();
		fileChooser.setSelectedFile(new File(controller.model.selectedFile));
		fileChooser.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getActionCommand().equals("ApproveSelection")) cancelled = false;
				setVisible(false);
				dispose();
			}
		});
		add(fileChooser, BorderLayout.CENTER);
		
		setLocationRelativeTo(owner);
		pack();
		setVisible(true);
	}

	/**
	 * @return the selected shape object type constant
	 * @throws Exception if no object type is selected
	 */
	public int getSelectedShapeType() throws Exception {
		// Returns the code paired with the selected label, e.g. the third button, "Polylines Z",
		// gives 13.
		for (int i=0; i<SHAPE_OBJECT_TYPES.length; i++) if (chooseRadioButton[i].isSelected()) return SHAPE_OBJECT_TYPES[i];
		throw new Exception("No object type radio button is selected");
	}

	/**
	 * @return The column index to split the record set into multiple shape files, -1 if none
	 * @throws Exception if no split column option is selected
	 */
	public int getSelectedFileSplitColumnIndex() throws Exception {
		// Maps button 0 ("No") to -1 and button i to column index i-1, e.g. the second button
		// gives column 0.
		for (int i=0; i < chooseSplitColumnRadioButton.length+1; i++) if (chooseSplitColumnRadioButton[i].isSelected()) return i-1;
		throw new Exception("No split columnv radio button is selected");
	}
	
}
