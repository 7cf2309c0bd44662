/*
 * Reads the selected text file's header line and first data line to propose a column name and SQL
 * type for each field, and shows them as editable rows in a modal dialog. The constructor must
 * fill both field arrays before calling setup, which lays them out and wires the buttons. Ticking
 * "Table exists already" reads the named table's columns from the database and overwrites the
 * proposed names and types when the counts match. Import hands the edited names and types to the
 * CSV importer. Cancel and the window close button both just dispose the dialog.
 */
package com.nokia.rdfviewer.fileimexporter;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class DefineColumnsDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private Importer importer;
	private JTextField[] attrNamesField;
	private JComboBox<String>[] attrTypesField;
	private JTextField tableNameField;
	private JCheckBox tableAlreadyExistsCheckbox;
	private JCheckBox appendCheckbox;
	private JCheckBox bulkInsertCheckbox;

	public DefineColumnsDialog(Importer importer, JFrame owner)
			throws Exception {
		// The dialog is modal, so setVisible(true) at the end of the constructor blocks until the
		// dialog is closed.
		super(owner, "Define Column Types", true);
		Controller controller = importer.controller;
		this.importer = importer;

		try (BufferedReader reader = controller.model.openPlainOrZipFile(
				controller.model.selectedFile, controller.model.charset)) {
			String line = reader.readLine();
			// For an empty file only a message is shown; no fields are built and the dialog is
			// never made visible.
			if (line == null) {
				controller.showMessageBox(
						"File " + controller.model.selectedFile + " is empty",
						null);
				reader.close();
				return;
			}
			// The separator is taken literally (a typed \t stands for a tab), and trailing empty fields
			// are kept, so a line ending in a separator yields an empty last value.
			String[] attrNames = line.split(Pattern.quote(controller.model.separatorChar.replace("\\t", "\t")), -1);
			// Every column starts as varchar(4000), and the first data line may refine this below.
			String[] attrTypes = new String[attrNames.length];
			for (int i = 0; i < attrNames.length; i++)
				attrTypes[i] = "varchar(4000)";
			// With a header, the second line is the sample; otherwise the first line gives both
			// the column count and the sample values.
			if (controller.model.firstLineContainsColumnNames)
				line = reader.readLine();
			// A null line here means the file has a header only, so the default types stay.
			if (line != null) {
				String[] attrVals = line.split(Pattern.quote(controller.model.separatorChar.replace("\\t", "\t")), -1);
				// Fewer values are accepted only when lessColumnsAreTolerated is set, but more
				// values are always rejected; for example, header "a;b;c" with data "1;2" fails
				// unless tolerated.
				if (attrVals.length < attrNames.length
						&& !controller.model.lessColumnsAreTolerated) {
					reader.close();
					throw new SQLException(
							"First (non-header) line of text file has not enough ("
									+ attrVals.length
									+ ") column values, exepected "
									+ attrNames.length);
				} else if (attrVals.length > attrNames.length) {
					reader.close();
					throw new SQLException(
							"First (non-header) line of text file has too many ("
									+ attrVals.length
									+ ") column values, exepected "
									+ attrNames.length);
				}
				// A value that parses as a double becomes number; a longer non-numeric value gets
				// its length plus 10 (a 55-character value gives varchar(65)); a value of 40
				// characters or fewer, or a missing trailing value, keeps varchar(4000).
				for (int i = 0; i < attrNames.length; i++) {
					if (i >= attrVals.length)
						attrTypes[i] = "varchar(4000)";
					else
						try {
							Double.parseDouble(attrVals[i]);
							attrTypes[i] = "number";
						} catch (NumberFormatException e) {
							if (attrVals[i].length() > 40)
								attrTypes[i] = "varchar("
										+ (attrVals[i].length() + 10) + ")";
						}
				}
			}
			attrNamesField = new JTextField[attrNames.length];
			attrTypesField = new JComboBox[attrNames.length];
			for (int i = 0; i < attrNames.length; i++) {
				// Without a header, columns are named A0, A1, and so on.
				String name = controller.model.firstLineContainsColumnNames ? attrNames[i]
						: ("A" + i);
				// The field width is the name length, clamped to between 10 and 25 columns.
				attrNamesField[i] = new JTextField(name, Math.max(
						Math.min(name.length(), 25), 10));
				// The inferred type comes first, so it is preselected, and the editable combo box
				// lets the user type any other type.
				String[] types = { attrTypes[i], "varchar(4000)", "number" };
				attrTypesField[i] = new JComboBox<String>(types);
				attrTypesField[i].setEditable(true);
			}
			setup();
			setLocationRelativeTo(owner);
			pack();
			setVisible(true);
		}
	}

	private void setup() {
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeDialog();
			};
		});
		// The grid has two columns filled row by row: the table name row, two checkbox rows
		// (padded by the empty label), then one name/type pair per column.
		JPanel p = new JPanel(new GridLayout(0, 2));
		p.add(new JLabel("Database Table Name"));
		// The default table name is the file name up to its first dot, so "trips.csv.gz" gives
		// "trips".
		String tabName = new File(importer.controller.model.selectedFile)
				.getName();
		int dot = tabName.indexOf('.');
		if (dot >= 0)
			tabName = tabName.substring(0, dot);
		tableNameField = new JTextField(tabName);
		p.add(tableNameField);
		tableAlreadyExistsCheckbox = new JCheckBox("Table exists already");
		p.add(tableAlreadyExistsCheckbox);
		tableAlreadyExistsCheckbox.setSelected(false);
		tableAlreadyExistsCheckbox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Unticking restores nothing; the fields keep whatever the last lookup wrote.
					if (!tableAlreadyExistsCheckbox.isSelected())
						return;
					String[] attrNames = getTableColumns(tableNameField
							.getText());
					// getTableColumns returns flattened name/type pairs, so a matching table
					// yields exactly twice as many entries as there are fields.
					if (attrNames.length == 2 * attrNamesField.length) {
						for (int i = 0; i < attrNames.length / 2; i++) {
							attrNamesField[i].setText(attrNames[2 * i]);
							// The database type is appended as a new item and selected, so ticking
							// again adds it once more.
							attrTypesField[i].addItem(attrNames[2 * i + 1]);
							attrTypesField[i].setSelectedIndex(attrTypesField[i]
									.getItemCount() - 1);
						}
					} else {
						importer.controller
								.showMessageBox(
										"Error: Table has "
												+ (attrNames.length / 2)
												+ " columns, text file has "
												+ attrNamesField.length, null);
						// The tick is cleared on a count mismatch or a lookup error, so a failed
						// lookup never reaches importTable as "table exists".
						tableAlreadyExistsCheckbox.setSelected(false);
						return;
					}
				} catch (SQLException e1) {
					importer.controller.showMessageBox(
							"Error looking up column names", e1);
					tableAlreadyExistsCheckbox.setSelected(false);
					return;
				}
			}
		});
		bulkInsertCheckbox = new JCheckBox("Bulk insert (faster)");
		bulkInsertCheckbox.setSelected(true);
		p.add(bulkInsertCheckbox);
		appendCheckbox = new JCheckBox("Append records");
		appendCheckbox.setSelected(false);
		p.add(appendCheckbox);
		p.add(new JLabel());
		for (int l = 0; l < attrNamesField.length; l++) {
			p.add(attrNamesField[l]);
			p.add(attrTypesField[l]);
		}
		JButton ok = new JButton("Import");
		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String[] names = new String[attrNamesField.length];
				String[] types = new String[attrNamesField.length];
				for (int i = 0; i < attrNamesField.length; i++) {
					// Names are trimmed and inner spaces become underscores, so " first name "
					// becomes "first_name".
					names[i] = attrNamesField[i].getText().trim()
							.replace(" ", "_");
					types[i] = (String) attrTypesField[i].getSelectedItem();
				}
				((CsvImporter) importer).importTable(tableNameField.getText(),
						tableAlreadyExistsCheckbox.isSelected(),
						appendCheckbox.isSelected(),
						bulkInsertCheckbox.isSelected(),
						importer.controller.model.firstLineContainsColumnNames,
						names, types);
				// The dialog is closed only after importTable returns.
				closeDialog();
			}
		});
		p.add(ok);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		});
		p.add(cancel);
		add(new JScrollPane(p));
	}

	// if the user would like to import csv file to a existed table
	// we will first retrieve the columns from the table
	private String[] getTableColumns(String tabName) throws SQLException {
		// The query is run only to read its metadata; JDBC column indexes start at 1, hence i + 1,
		// and the result is laid out as name0, type0, name1, type1, and so on.
		try (PreparedStatement statement = importer.controller.model.map
				.prepareForAnyDB("select * from " + tabName)) {
			try (ResultSet rs = statement.executeQuery()) {

				// try with resources will take care the closing for rs
				// and statement.
				ResultSetMetaData rsm = rs.getMetaData();
				int nCols = rsm.getColumnCount();
				String[] colNames = new String[nCols * 2];
				for (int i = 0; i < nCols; i++) {
					colNames[2 * i] = rsm.getColumnName(i + 1);
					colNames[2 * i + 1] = rsm.getColumnTypeName(i + 1);
				}
				return colNames;
			}
		}
	}

	/**
	 * The window listener routes the close button here too, so the dialog is disposed rather than
	 * only hidden.
	 */
	private void closeDialog() {
		setVisible(false);
		dispose();
	}
}
