/*
 * Adds a File menu entry that opens a file chooser, then copies every table of the chosen Access
 * database into the SQL database behind Map. For each Access table, importFile drops any old
 * target table and creates a new one with a text column per Access column. It then inserts all
 * rows in batches inside their own transaction. After the last table it rereads the schema and
 * shows the browser for the new prefix.
 */
package com.nokia.rdfviewer.fileimexporter;

import com.healthmarketscience.jackcess.Column;
import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.Table;
import com.navteq.rdf_psf_lite.Map;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.PreparedStatement;

import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

public class MsAccessImporter {
	private Controller controller;
	private Logger log;
	private Map map;

	public MsAccessImporter(Controller controller, Logger log) {
		this.controller = controller;
		this.log = log;
		this.map = controller.model.map;
		JMenuItem menuItem = new JMenuItem("Import MS Access file");
		controller.mainComponent.getMenu("File").add(menuItem);
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new MsAccessImporterFileChooserDialog(MsAccessImporter.this, controller.model, controller.mainComponent);
			}
		});
	}

	public void importFile(String selectedFile, String tableNamePrefix) throws Exception {
		try (Database accessDb = Database.open(new File(selectedFile), true)) {
			for (String accessTableName : accessDb.getTableNames()) {
				// The target name is the prefix plus the cleaned name, e.g. prefix "CP_" and table
				// "Order Lines" give "CP_Order_Lines".
				String dbTableName = tableNamePrefix + toSqlIdentifier(accessTableName);
				log.info("Importing table " + accessTableName + " into " + dbTableName);
				// Errors are ignored so that a first import, when the table does not exist yet,
				// still goes on.
				map.sqlUpdateIgnoreErrors("drop table " + dbTableName);
				Table table = accessDb.getTable(accessTableName);
				
				String createSql = "create table " + dbTableName + "(";
				String insertSql = "insert into " + dbTableName + " (";
				String placeholders = "";
				String[] columns = new String[table.getColumns().size()];
				for(int c=0; c < columns.length; c++) {
					Column column = table.getColumns().get(c);
					// The original Access names are kept in columns because each row map is looked
					// up by them below.
					columns[c] = column.getName();
					// Every column becomes varchar(4000); the replacements are case sensitive, so
					// a column "TYPE" becomes "TYPE_" while "Type" stays as it is.
					String name = toSqlIdentifier(columns[c]).replace("ORDER", "ORDER_").replace("LEVEL", "LEVEL_").replace("TYPE", "TYPE_");
					createSql = createSql + (c == 0 ? "" : ", ") + name + " varchar(4000)";
					insertSql = insertSql + (c == 0 ? "" : ", ") + name;
					placeholders = placeholders + (c == 0 ? "" : ", ") + "?";
				}
				createSql = createSql + ")";
				insertSql = insertSql + ") values (" + placeholders + ")";
				
				map.sqlUpdate(createSql);
				
				// open table for batch import
				boolean saveAutocommit = map.getDatabaseConnection().getAutoCommit();
				// Autocommit is switched off so that each batch is committed explicitly; the
				// finally block restores the earlier setting even after a failure.
				map.getDatabaseConnection().setAutoCommit(false);
				try (PreparedStatement pstmt = map.prepareForAnyDB(insertSql)) {
					int n = 0;
					for(java.util.Map<String, Object> row : table) {
						for(int c=0; c < columns.length; c++) {
							Object value = row.get(columns[c]);
							pstmt.setString(c+1, (value == null ? null : value.toString())); 
						}
						pstmt.addBatch();
						n++;
						// Every 10000 rows the batch is sent and committed, so no more than 10000
						// rows wait in the batch; the remainder goes out after the loop.
						if (n % 10000 == 0) {
							pstmt.executeBatch();
							map.commit();
							log.info(n + " records imported");
						}
					}
					pstmt.executeBatch();
					map.commit();
				} catch (Exception e) {
					map.getDatabaseConnection().rollback();
					throw e;
				} finally {
					map.getDatabaseConnection().setAutoCommit(saveAutocommit);
				}
			}
		}

		controller.model.map.readTablesAndForeignKeys();
		controller.showSchemaBrowser(tableNamePrefix);
		controller.mainComponent.showInfoMessageBox("Tables imported.");
	}

	private static String toSqlIdentifier(String name) {
		return name.replaceAll("[^\\p{L}\\p{N}_$#]", "_");
	}
}
