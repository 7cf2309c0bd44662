/*
 * Imports a delimited text file, plain or zipped, into a database table. It works in two stages.
 * importFile copies the text dialog's settings into the shared model, remembers the file and opens
 * a DefineColumnsDialog. importTable creates or clears the table, then reads the file line by line
 * into batched prepared inserts inside a manual transaction. importTable never throws. It keeps
 * any failure in ex and sets tableImported, and importFile uses that flag to choose its return
 * code.
 */
package com.nokia.rdfviewer.fileimexporter;

import java.io.BufferedReader;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.regex.Pattern;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * Import CSV (plain or zipped) file.
 *
 */
public class CsvImporter extends Importer {
    /**
     * Set by importFile and read by importTable to open the file, so importFile must run first.
     */
    String selectedFile;
    /** Whether the Define Column Types dialog started the import. */
    boolean tableImported;
    
    /**
     * Constructor.
     *
     */
    public CsvImporter(Controller controller, Logger logger)  {
        super("Import CSV file", controller, logger);
        setDialog(new ChooseTextFileDialog(controller, controller.mainComponent, this));
    }

    /**
     * names and types must have the same length; types[i] is used as SQL column type text and also
     * picks the null type for missing values.
     */
    public void importTable(final String strTableName, boolean tableAlreadyExists, boolean append, boolean bulkInsert, boolean firstLineContainsColumnNames, final String[] names, final String[] types) {
        try {
            tableImported = true;
            tableName = strTableName;
            // A hyphen is not allowed in a table name, so "my-table" becomes "my_table", and all
            // later SQL uses the adapted name.
            tableName = tableName.replace("-", "_");

            if (!strTableName.equals(tableName)) {
                logger.info("Adapted '-' with '_' since '-' is an invalid table name character");
            }

            // create table
            if (!tableAlreadyExists) {
                // With names {id,name} and types {number,varchar2(20)}, this gives "create table T
                // (id number,name varchar2(20))".
                String sql = "create table " + tableName + " (";
                for (int i=0; i<names.length; i++) {
                    if (i>0) sql += ",";
                    sql += names[i] + " " + types[i];
                }
                sql += ")";
                try (PreparedStatement createStatement = map.prepareForAnyDB(sql)) {
                    createStatement.executeUpdate();
                }
            }
            
            // delete if table already exists and append is set to false
            if (tableAlreadyExists && !append) map.sqlUpdate("delete from " + tableName);
            
            // import CSV data
            String sql = "insert into " + tableName + " (";
            for (int i=0; i<names.length; i++) {
                if (i>0) sql += ",";
                sql += names[i];
            }
            sql += ") values (";
            for (int i=0; i<names.length; i++) {
                if (i>0) sql += ",";
                sql += "?";
            }
            sql += ")";
            
            // The earlier auto-commit mode is restored in the finally block, so callers get the
            // connection back as it was, whether the import succeeded or failed.
            boolean saveAutocommit = map.getDatabaseConnection().getAutoCommit();
            map.getDatabaseConnection().setAutoCommit(false);
            
            try (PreparedStatement pstmt = map.prepareForAnyDB(sql)) {
                // import table line by line
                int n = 0;

                try (BufferedReader reader = controller.model.openPlainOrZipFile(selectedFile, controller.model.charset)) {
                    // Drops the header line, because the column names came from the
                    // DefineColumnsDialog.
                    if (firstLineContainsColumnNames) reader.readLine();

                    // n counts every line read after the optional header, blank lines included,
                    // and is used in the error and progress messages.
                    for (n=0; true; n++) {
                        String line = reader.readLine();
                        if (line == null) break;
                        if (line.length() == 0) continue;
                                    
                        // usual case: use prepared statement to insert values
                        String[] attrVals = line.split(Pattern.quote(controller.model.separatorChar.replace("\\t", "\t")), -1);
                        // Pattern.quote makes a separator such as "|" literal, and the limit -1
                        // keeps trailing empty fields, so "a;b;" gives three values, not two.
                        if (attrVals.length > names.length) {
                            reader.close();
                            pstmt.close();
                            throw new SQLException("Text file line has too many column values:\n" + line);
                        }
                        for (int i=0; i<names.length; i++) {
                            if (i >= attrVals.length) {
                                if (!controller.model.lessColumnsAreTolerated) {
                                    reader.close();
                                    pstmt.close();
                                    throw new SQLException("Text file line has not enough column values:\n" + line);
                                }
                                // Missing trailing values become SQL NULL, typed VARCHAR when the
                                // column type text contains "char" and NUMERIC otherwise.
                                pstmt.setNull(i+1, types[i].indexOf("char") >= 0? Types.VARCHAR : Types.NUMERIC);
                            } else {
                                pstmt.setString(i+1, attrVals[i]);
                            }
                        }
                        try {
                            pstmt.addBatch();
                        } catch (SQLException e) {
                            String msg = e.getMessage() + " - line " + (n+1) + ": " + line;
                            if (bulkInsert) {
                                msg += "\nTo see the correct error line, switch off bulk insert and retry.";
                            }
                            reader.close();
                            pstmt.close();
                            throw new SQLException(msg);
                        }
                        // With bulk insert, rows are sent and committed every 10000 lines; without
                        // it, after every line, so a failure points at the exact line.
                        if ((n+1)%10000 == 0 || !bulkInsert) {
                            pstmt.executeBatch();
                            map.commit();
                            logger.info((n+1) + " records imported");
                        }
                    }

                    // final step
                    pstmt.executeBatch();
                    map.commit();
                    if (bulkInsert) logger.info(n + " records imported");
                }
            } catch (Exception e) {
                // Rolls back the rows not yet committed; batches committed earlier stay in the
                // table.
                map.getDatabaseConnection().rollback();
                throw e;
            } finally {
                map.getDatabaseConnection().setAutoCommit(saveAutocommit);
            }
        } catch (Exception e) {
            // Kept rather than thrown, so the caller must inspect ex after the dialog returns.
            this.ex = e;
        }
    }

    @Override
    public int importFile(String file, String tableName, String prefix, boolean createGeometryTables) throws Exception {
        selectedFile = file;
                
        // show field names setup
        ChooseTextFileDialog d = (ChooseTextFileDialog) getDialog();
        // These settings are copied into the model before the columns dialog opens, because
        // importTable reads charset, separator and tolerance from the model, not from the dialog.
        controller.model.charset = d.charsetField.getText();
        controller.model.separatorChar = d.separatorField.getText();
        controller.model.firstLineContainsColumnNames = d.firstRowColumnNames.isSelected();
        controller.model.lessColumnsAreTolerated = d.isLessColumnsTolerated();
        controller.model.selectedFile = d.getSelectedFile();

        // open the DefineColumnsDialog
        tableImported = false;
        // tableImported is reset just before this, so the return value reflects only whether
        // importTable ran during this dialog.
        new DefineColumnsDialog(this, (JFrame)d.getParent());
        
        // an empty file or a cancelled dialog imports nothing
        return tableImported ? SUCCESS : -1;
    }

    @Override
    public String getImporterDescriptionForQuery() {
        return "CSV_Import";
    }
}
