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
 * Shows the JFileChooser components together with the target table settings of the importer.
 *
 */
public class ChooseGenericFileDialog extends JDialog {

	private static final long serialVersionUID = -7261233158144444597L;

	/** Gives access to the model holding the selected file and import settings. */
    protected Controller controller;

    /** Shows 'Open file' and triggers the import on approval. */
    private JFileChooser fileChooser;

    /** Field for table-name. */
    private JTextField tableNameField;
    
    /** For shapefiles: geometry tables. */
    private JCheckBox createGeometryTablesCheckBox;

    /** Which file type to import. */
    protected Importer importer;

    /** If already opened. */
    private boolean isOpened;

	/**
     * Constructor.
     *
     * @param owner	parent window
     * @param importer which type to import
     */
    public ChooseGenericFileDialog(Controller controller, JFrame owner, Importer importer) {
        super(owner, importer.getImportDialogTitle(), true);
        this.importer=importer;
        this.controller=controller;
    }

    /**
     * If becoming visible, open.
     *
     * @param visible	show/hide
     */
    @Override
    public final void setVisible(boolean visible) {
        if(visible && !isOpened) openDialog();
        super.setVisible(visible);
    }

    /**
     * @return	the selected file
     */
    public String getSelectedFile() {
    	return fileChooser.getSelectedFile().getAbsolutePath();
    }

    /**
     * Open.
     */
    private void openDialog() {
    	setCloseAction();
        setupFileChooser();
    	setup();
        setLocationRelativeTo(getParent());
        pack();
        isOpened=true;
    }
    
    /**
     * Setup the dialog.
     */
    protected void setup() {
        // initialize text fields for table name etc.
        JPanel rows = new JPanel(new GridLayout(0, 1));
        
        // table name
        JPanel p = new JPanel();
        p.add(new JLabel("Table Name: "));
        tableNameField = new JTextField(importer.getDefaultTableName(), 60);
        tableNameField.setToolTipText("Table name may end with * (star). Then the filename will be appended.");
        p.add(tableNameField);
        rows.add(p);

        // geometry tables
        JPanel pnl = new JPanel();
        createGeometryTablesCheckBox = new JCheckBox();
        createGeometryTablesCheckBox.setSelected(false);
        createGeometryTablesCheckBox.setToolTipText("Check if geometry tables should be created (only for shape-files)");
        pnl.add(createGeometryTablesCheckBox);
        pnl.add(new JLabel("Create geometry tables (only for shape-file polygons)"));
        rows.add(pnl);

        // finalize
        finishSetup(rows);
    }

    /**
     * Finish the setup, add to dialog.
     * 
     * @param p the text fields
     */
    protected void finishSetup(JPanel p) {
        JPanel top=new JPanel(new BorderLayout());
        if (p != null) top.add(p, BorderLayout.NORTH);
        top.add(fileChooser, BorderLayout.CENTER);
        add(top);
    }
    
    /**
     * Setup a new FileChooser.
     *
    */
    protected void setupFileChooser() {
    	fileChooser=new JFileChooser();
        fileChooser.setSelectedFile(new File(controller.model.selectedFile));

        fileChooser.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
 				if(e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION)) {
 					controller.model.selectedFile=fileChooser.getSelectedFile().getAbsolutePath();
 					// run the import
 					importer.doImport(controller.model.selectedFile, getTablename(), true, createGeometryTables());
 				}
            	setVisible(false);
                dispose();
            }
        });
    }

    /**
     * Get table name from dialog.
     * 
     * @return table name
     */
    protected String getTablename() {
        if (tableNameField != null) return tableNameField.getText();
        return null;
    }

    /**
     * Get state of the 'Create geometry tables' checkbox.
     * 
     * @return state
     */
    protected boolean createGeometryTables() {
        if (createGeometryTablesCheckBox != null) return createGeometryTablesCheckBox.isSelected();
        return false;
    }
    
    /**
     * Close-operation.
     */
    protected void setCloseAction() {
    	setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
                
        addWindowListener(new WindowAdapter() {
            @Override
        	public void windowClosing(WindowEvent e) {
        	    setVisible(false);
            	dispose();
        	}
        });
    }
}
