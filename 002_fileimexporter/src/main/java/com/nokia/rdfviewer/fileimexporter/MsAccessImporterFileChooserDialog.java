/*
 * Shows a modal dialog with a table-prefix field above a file chooser and starts the Access import
 * once a file is approved. The constructor does not return until the dialog closes, because
 * setVisible(true) on a modal dialog blocks. On approval the prefix is checked and normalised, and
 * prefix and path are stored in the shared Model, where saveSessionState can pick them up. The
 * dialog is then hidden and only after that is the import run; failures are reported in a message
 * box.
 */
package com.nokia.rdfviewer.fileimexporter;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MsAccessImporterFileChooserDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private JFileChooser fileChooser;
	private JTextField tablePrefixField;
	private Model model;
	private MsAccessImporter importer; 
	
	public MsAccessImporterFileChooserDialog(MsAccessImporter importer, Model model, JFrame frame) {
		super(frame, "Import Ms Access Files", true);
		this.importer = importer;
		this.model = model;
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closeDialog();
			}
		});
	    JPanel top = new JPanel(new BorderLayout());

	    JPanel top2 = new JPanel(new GridLayout(0, 1));
	    JPanel p = new JPanel(new GridLayout(0, 2));
	    p.add(new JLabel("Table Prefix: "));
	    // Falls back to "CP_" when the model holds no prefix, whether it is empty or null.
	    tablePrefixField = new JTextField(model.tablePrefix != null && !model.tablePrefix.isEmpty() ? model.tablePrefix : "CP_");
	    p.add(tablePrefixField);
	    top2.add(p);
	    top.add(top2, BorderLayout.NORTH);
	    
	    fileChooser = new JFileChooser();
	    fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
	    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	    fileChooser.setSelectedFile(new File(model.selectedFile));
	    top.add(fileChooser, BorderLayout.CENTER);
	    fileChooser.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getActionCommand().equals("ApproveSelection")) {
					model.tablePrefix = tablePrefixField.getText();
					if (model.tablePrefix.isEmpty()) {
						model.controller.showMessageBox("Please enter a table prefix", null);
						return;
					}
					// An underscore is appended when missing, e.g. "AB" becomes "AB_"; the length
					// check runs afterwards, so that underscore counts toward the length.
					if (!model.tablePrefix.endsWith("_")) model.tablePrefix = model.tablePrefix + "_";
					if (model.tablePrefix.length() > 10) {
						model.controller.showMessageBox("Table prefix shouldn't be longer than 8 letters, including '_' at the end", null);
						return;
					}
					model.selectedFile = fileChooser.getSelectedFile().getPath();
				}
				// The dialog closes for approve and cancel alike before the import starts, so the
				// import runs with the dialog already gone.
				closeDialog();
				// cancelling the chooser must not start an import
				if (!e.getActionCommand().equals("ApproveSelection")) return;
		    	try {
					importer.importFile(model.selectedFile, model.tablePrefix);
				} catch (Exception e1) {
					e1.printStackTrace();
					model.controller.showMessageBox("Error importing MS Access Database", e1);
				}
		    }} );
	    
	    add(top);
	    setLocationRelativeTo(frame);
	    pack();
	    setVisible(true);
	  }
	  
	  private void closeDialog() {
	    setVisible(false);
	    dispose();
	  }
}
