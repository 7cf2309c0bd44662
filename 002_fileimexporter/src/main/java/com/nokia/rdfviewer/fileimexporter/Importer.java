package com.nokia.rdfviewer.fileimexporter;

import com.navteq.rdf_psf_lite.Map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * template for import Engines Should be able to run 2 ways (1) called by a GUI
 * , afterwards show success or failure (2) called from the API, return success
 * or failure
 */
public abstract class Importer {
	/**
	 * The import is completely OK.
	 */
	public static final int SUCCESS = 0;
	/**
	 * The import succeeded, but some issues may be resolved in the imported
	 * file.
	 */
	public static final int SUCCESS_WITH_WARNINGS = 1;
	protected String importDialogTitle;

	protected String defaultTableName;
	/**
	 * Table name to import to
	 */
	protected String tableName;
	protected String prefix;
	protected Controller controller;
	private JDialog dialog;
	protected Exception ex;
	protected Logger logger;
	protected Map map;

	/**
	 * 
	 * @param name
	 *            Name of the import, to be displayed in JMenu
	 */
	public Importer(String name, Controller controller, Logger logger) {
		this.importDialogTitle = name;
		this.controller = controller;
		this.logger = logger;
		this.map = controller.model.map;
		JMenuItem menuItem = new JMenuItem(name);
		controller.mainComponent.getMenu("File").add(menuItem);
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openDialog();
			}
		});
	}

	public void setDialog(JDialog dialog) {
		this.dialog = dialog;
	}

	public JDialog getDialog() {
		return dialog;
	}

	public String getImportDialogTitle() {
		return importDialogTitle;
	}

	public String getDefaultTableName() {
		return defaultTableName;
	}

	protected void openDialog() {
		dialog.setVisible(true);
	}

	/**
	 * Imports the file into the given table.
	 * 
	 * @param filePath
	 *            Path to the file to import
	 * @return {@link #SUCCESS}, {@link #SUCCESS_WITH_WARNINGS} or another
	 *         value on failure
	 */
	public abstract int importFile(String filePath, String tableName,
			String prefix, boolean createGeometryTables) throws Exception;

	public abstract String getImporterDescriptionForQuery();

	public void doImport(String filePath, String tabName,
			boolean checkIfTableExists,
			boolean createGeometryTables) {
		if (tabName != null) {
			this.tableName = tabName;
			// A trailing "*" is replaced by the file name. With "GPX_*" and "my track.dbf", the
			// prefix is "GPX_" and the name becomes "GPX_mytrack". Only .DBF is removed as an
			// extension, so "a.gpx" becomes "GPX_agpx". A bare "*" leaves prefix unchanged.
			if (tableName.endsWith("*")) {
				// a trailing asterisk is replaced by the file name
				if (tableName.length() > 1)
					prefix = tableName.substring(0, tableName.length() - 1);
				tableName += new File(filePath).getName();
				// remove extension
				if (tableName.toUpperCase().endsWith(".DBF"))
					tableName = tableName.substring(0, tableName.length() - 4);
				// remove all non-alphanumeric characters except underscore
				boolean invalidCharFound = true;
				while (invalidCharFound) {
					invalidCharFound = false;
					for (int i = 0; i < tableName.length(); i++) {
						char c = tableName.charAt(i);
						if (!(c >= '0' && c <= '9'
								|| c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
										|| c == '_')) {
							invalidCharFound = true;
							tableName = tableName.substring(0, i)
									+ tableName.substring(i + 1);
							// Step back so the character shifted into position i is also checked.
							i--;
						}
					}
				}
			}
		} else {
			tableName = new File(filePath).getName();
			// remove extension
			if (tableName.toUpperCase().endsWith(".DBF"))
				tableName = tableName.substring(0, tableName.length() - 4);
		}
		// use just first 30 chars for table name
		if (tableName.length() > 30)
			tableName = tableName.substring(0, 30);
		try {
			// ex is cleared before each run so an error left by an earlier import is not reported
			// again.
			ex = null;

			// Option 0 is REPLACE. Closing the prompt returns -1 and cancels like CANCEL.
			if (tableName != null && checkIfTableExists
					&& map.tableExists(tableName)) {
				Object[] options = { "REPLACE", "CANCEL" };
				int selectedValue = JOptionPane.showOptionDialog(null,
						"Table '" + tableName + "' already exists.\n"
								+ "Replace it?", "Replace Existing Table",
						JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
				if (selectedValue != 0)
					return;
				else
					map.sqlUpdate("drop table " + tableName);
			}

			int importResult = importFile(filePath, tableName, prefix,
					createGeometryTables);
			// Subclasses may store an exception in ex instead of throwing. It is rethrown here so
			// it is reported the same way.
			if (ex != null)
				throw ex;
			// Any code other than SUCCESS or SUCCESS_WITH_WARNINGS counts as failure.
			if (importResult != Importer.SUCCESS
					&& importResult != Importer.SUCCESS_WITH_WARNINGS) {
				if (controller != null)
					controller.mainComponent
							.showInfoMessageBox(getFailedMessage());
				logger.error(getFailedMessage());
				return;
			}

			String message = importResult == Importer.SUCCESS ? getSuccessMessage()
					: getResultMessageForWarnings();
			logger.info(message);

			// no controller exists when called outside of the GUI
			if (controller == null) {
				return;
			}
			controller.mainComponent.showInfoMessageBox(message);
			// instantiate query for newly imported data

			Date ptrDate = new Date(System.currentTimeMillis());
			SimpleDateFormat ptrDateFormatter = new SimpleDateFormat(
					"dd.MM.HH:mm:ss");
			String strQueryPluginName = new File(filePath).getName() + "_"
					+ ptrDateFormatter.format(ptrDate);

			// look up the query plugin by name
			com.navteq.query_display.Controller ptrQueryPlugin = (com.navteq.query_display.Controller) controller.mainComponent
					.getPluginByName("Queries");
			if (ptrQueryPlugin != null) {
				com.navteq.query_display.Controller ptrReplicatedQueryPlugin = ptrQueryPlugin
						.replicatePlugin(strQueryPluginName);
				ptrReplicatedQueryPlugin.setStatementText(getResultQuery());
			}
		} catch (Exception e) {
			String message = "Error importing file into database table '"
					+ tableName + "': ";
			logger.error(message, e);
			if (controller != null)
				controller.mainComponent.showErrorMessageBox(message, e);
		}
	}

	protected String getResultQuery() {
		return "select * from " + tableName;
	}

	protected String getSuccessMessage() {
		return "File imported successfully into table "
				+ tableName + ".";
	}

	protected String getResultMessageForWarnings() {
		return "File imported into table "
				+ tableName + " with warnings.";
	}

	protected String getFailedMessage() {
		return "NOTE: File imported not successfully.";
	}
}
