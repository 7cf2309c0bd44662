package com.nokia.rdfviewer.fileimexporter;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows the JFileChooser components for text files.
 * The user can choose the charset and separation char, whose values are stored in the model for further usage.
 *
 */
public class ChooseTextFileDialog extends ChooseGenericFileDialog {
	/**
	 * UID
	 */
	private static final long serialVersionUID = -8243436059773209602L;
	
	/** Where to type text file charset. */
    JTextField charsetField;

    /** Where to type separation char (TAB = \t). */
    JTextField separatorField;

    /** Are there field names or just values in the first line of the text file. */
    JCheckBox firstRowColumnNames;
    /**
     * Are less columns than expected in a line accepted
     */
    private JCheckBox lessColumnsTolerated;

    /**
     * Constructor.
     *
     */
    public ChooseTextFileDialog(Controller controller, JFrame owner, Importer importer) {
        super(controller, owner, importer);
    }
        
	/**
	 * Create the text fields and initalize with default values for charset and separation char.
	 */
	@Override
	protected void setup() {
        JPanel p = new JPanel(new GridLayout(0, 2));
        
        // charset
        p.add(new JLabel("Charset: "));
        charsetField = new JTextField(controller.model.charset);
        p.add(charsetField);

        // separation char
        p.add(new JLabel("Separation Char (tab=\\t): "));
        separatorField = new JTextField(controller.model.separatorChar);
        p.add(separatorField);

        // first row field names
        p.add(new JLabel("First row contains colmun names"));
        firstRowColumnNames = new JCheckBox();
        firstRowColumnNames.setSelected(controller.model.firstLineContainsColumnNames);
        p.add(firstRowColumnNames);
        p.add(new JLabel("Some rows may have less columns"));
        lessColumnsTolerated = new JCheckBox();
        lessColumnsTolerated.setSelected(controller.model.lessColumnsAreTolerated);
        p.add(lessColumnsTolerated);
        p.add(new JLabel("Single file Zip archives and .gz files are also accepted"), BorderLayout.SOUTH);

        // finalize
        finishSetup(p);
    }

    /**
     * @return whether rows with less columns are tolerated
     */
    boolean isLessColumnsTolerated() {
        return lessColumnsTolerated.isSelected();
    }
}
