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

/*
 * This class lets the user enter the XML import parameters and choose the XML files
 */
public class XmlImporterFileChooserDialog extends JDialog {

	/*
	 * Class variables
	 */
	private static final long serialVersionUID = 1L;
	
	private JFileChooser fileChooser;
	private JTextField tablePrefixField;

	JTextField fileExcludeField;
	private Model model;
	private XmlImporter xmlImporter;
	
	/*
	 * Class constructor
	 */
	
	public XmlImporterFileChooserDialog(XmlImporter xmlImporter, Model model, JFrame parent) {
		super(parent, "Import XML Files", true); // true = modal dialog
		this.xmlImporter = xmlImporter;
		this.model = model;
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		// Closing via the window frame disposes the dialog without changing
		// fileChooserDialogCancelled.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closeDialog();
			}
		});
		
	  JPanel fileSelector = new JPanel(new BorderLayout()); 
	  
	  JPanel topRow = new JPanel(new GridLayout(0, 1));
	  JPanel topCol1 = new JPanel(new GridLayout(0, 2));
	  topCol1.add(new JLabel("Table Prefix: "));
	  tablePrefixField = new JTextField(model.tablePrefix);
	  topCol1.add(tablePrefixField);
	  topRow.add(topCol1);
	  JPanel topCol2 = new JPanel(new GridLayout(0, 2));
	  topCol2.add(new JLabel("Files/Dirs to Exclude: "));
	  fileExcludeField = new JTextField("DEFINITIONS;ReleaseInformation.xml");
	  topCol2.add(fileExcludeField);
	  topRow.add(topCol2);
	  fileSelector.add(topRow, BorderLayout.NORTH);
		
		// create a file chooser
		fileChooser = new JFileChooser();
		fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
	  fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fileChooser.setSelectedFile(new File(model.selectedFile));
	  fileSelector.add(fileChooser, BorderLayout.CENTER);
		fileChooser.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// selected a file - store the import parameters
				if (e.getActionCommand().equals("ApproveSelection")) {
					model.tablePrefix = tablePrefixField.getText();
					if (model.tablePrefix.isEmpty()) {
						model.controller.showMessageBox("Please enter a table prefix", null);
						// Returning skips closeDialog(), so the dialog stays open and the user can
						// correct the prefix.
						return;				
					}
					// The underscore is appended before the length check, so the limit counts it.
					if (!model.tablePrefix.endsWith("_"))
						model.tablePrefix += "_";
					if (model.tablePrefix.length() > 8) {
						model.controller.showMessageBox("Table prefix shouldn't be longer than 8 letters, including '_' at the end", null);
						return;
					}
					// The flag is cleared and the selected path stored only after the prefix has
					// passed validation, so closing the window after a rejected prefix cancels.
					xmlImporter.fileChooserDialogCancelled = false;
					model.selectedFile = fileChooser.getSelectedFile().getPath();
				}
				else {
					// pressed cancel - just close the window
					xmlImporter.fileChooserDialogCancelled = true;
				}
				closeDialog();
			}
		});
		add(fileSelector);
		
		// show the dialog
		setLocationRelativeTo(parent);
		pack();
		// The dialog is modal, so this call blocks until closeDialog() hides it, and the
		// constructor returns only after the user has approved or cancelled.
		setVisible(true);
	}
	
	/*
	 * Closes the dialog
	 */
	private void closeDialog() {
		setVisible(false);
		dispose();
	}
	
}
