/*
 * Builds a modal save dialog in its constructor. It pairs a JFileChooser with fields for the
 * charset, the separator and a column-name header checkbox, all prefilled from the Model's
 * write-to-text-file settings. The dialog is modal and shown as the constructor's last step, so
 * construction returns only after the user approves, cancels or closes the window. The caller then
 * reads cancelled and the package-visible fields. This class writes nothing back to the Model.
 */
package com.nokia.rdfviewer.fileimexporter;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Lets the user choose the target text file and its format for writing query results.
 *
 */
public class ChooseTextFileFormatDialog extends JDialog {
	/**
	 * UID
	 */
	private static final long serialVersionUID = 1L;
	
	JFileChooser fileChooser;
	JTextField charsetField;
	JTextField separatorField;
    JCheckBox firstRowColumnNames;
	
	private Model model;
	/**
	 * True after closing the window or after any chooser action other than approval; false only
	 * when the user approved a file.
	 */
	boolean cancelled;
	
    public ChooseTextFileFormatDialog(JFrame owner, Model model) {
        super(owner, "Write Query Results to File", true);
        this.model = model;

        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        
        addWindowListener(new WindowAdapter() {
            @Override
        	public void windowClosing(WindowEvent e) {
        		cancelled=true;
        		closeDialog();
        	}
        });
        
        JPanel top=new JPanel(new BorderLayout());
        JPanel p = new JPanel(new GridLayout(0, 2));
        
        p.add(new JLabel("Charset: "));
        charsetField = new JTextField(model.writeToTextFileCharset);
        p.add(charsetField);
        
        p.add(new JLabel("Separation Char (tab=\\t): "));
        // A real tab is shown as the two characters backslash and t, so the field holds typeable
        // text; the caller must turn it back into a tab.
        separatorField = new JTextField(model.writeToTextFileSeparatorChar.replace("\t","\\t"));
        p.add(separatorField);

        p.add(new JLabel("First row contains colmun names"));
        firstRowColumnNames = new JCheckBox();
        firstRowColumnNames.setSelected(model.writeToTextFileFirstLineContainsColumnNames);
        p.add(firstRowColumnNames);
        
        top.add(p, BorderLayout.NORTH);

        fileChooser = new JFileChooser();
        fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        fileChooser.setSelectedFile(new File(model.writeToTextFilePath));
        top.add(fileChooser, BorderLayout.CENTER);

        fileChooser.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	// The chooser's Cancel button fires CANCEL_SELECTION, which lands here and sets
            	// cancelled to true.
            	cancelled=!e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION);
            	closeDialog();
            }
        });
        
        add(top);
        pack();
        setLocationRelativeTo(owner);
        // Blocks until closeDialog hides the dialog, because the dialog is modal.
        setVisible(true);
    }

    private void closeDialog() {
	   setVisible(false);
       dispose();
   }
    
}
