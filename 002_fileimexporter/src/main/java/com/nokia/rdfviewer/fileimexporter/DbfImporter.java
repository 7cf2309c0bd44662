/*
 * Imports a DBF file into a new database table. importFile reads the column names, types and
 * widths from the file's header and builds a create table statement from them. It then copies
 * every record through one batched prepared insert inside a manual transaction. The auto-commit
 * mode is restored afterwards. The input stream is closed on both the success path and the failure
 * path.
 */
package com.nokia.rdfviewer.fileimexporter;

import com.navteq.rdf_psf_lite.shapefile.DbfInputStream;
import com.navteq.rdf_psf_lite.shapefile.ShapeConstants;

import java.sql.PreparedStatement;

import org.apache.log4j.Logger;

/**
 * Import shape DBF file.
 *
 */
public class DbfImporter extends Importer {
    /**
     * Constructor.
     *
     */
    public DbfImporter(Controller controller, Logger logger)  {
        super("Import DBF file", controller, logger);
        defaultTableName = "DBF_*";
        setDialog(new ChooseGenericFileDialog(controller, controller.mainComponent, this));
    }
    
    @Override
    public int importFile(String filePath, String tableName, String prefix, boolean createGeometryTables) throws Exception {
        
        // import table from DBF file
        DbfInputStream dis = new DbfInputStream(filePath, true);
        // The row count from the header bounds the insert loop; getNextRecord is called exactly
        // this many times.
        final int nRecords = dis.getRowCount();
        logger.info(nRecords+" records in DBF file "+filePath);
        
        // create table in database
        final int columns=dis.getColumnCount();
        final String[] columnNames=dis.getColumnNames();
        final byte[] columnTypes=dis.getTypes();
        String sql="create table "+tableName+" (";
        for (int col=0; col<columns; col++) {
            System.out.print(" ");
            // check for duplicate column names (very ugly!!)
            boolean unique=false;
            // Appends "0" until the name differs, ignoring case, from all earlier names, so "ID"
            // followed by "id" gives "id0", and a third "ID" gives "ID00" after two rounds.
            while (!unique) {
                unique=true;
                for (int prev=0; prev<col; prev++) {
                    if (columnNames[prev].equalsIgnoreCase(columnNames[col])) {
                        columnNames[col]+="0";
                        unique=false;
                    }
                }
            }
            final int width=dis.getLengths()[col];
            System.out.print(columnNames[col]+"["+ShapeConstants.dataTypeName(dis.getTypes()[col])+"] size="+width);
            System.out.println();
            sql+=(col==0? "" : ", ")+columnNames[col];
            // check for different types...
            if (columnTypes[col] == 'N' || columnTypes[col] == 'l' || columnTypes[col] == 'F' || columnTypes[col] == 'O') {
                sql+=" number";
            } else {
                sql+=" varchar2("+width+")";
            }
        }
        sql+=")";

        // If creating the table fails, the stream is closed here, because the insert block's
        // cleanup has not been reached.
        try (PreparedStatement createStatement = map.prepareForAnyDB(sql)) {
            createStatement.executeUpdate();
        } catch (Exception e) {
            dis.close();
            throw e;
        }
        
        // import DBF data
        sql = "insert into " + tableName + " (";
        for (int col=0; col<columns; col++) {
            sql += (col==0? "" : ",") + columnNames[col];
        }
        sql += ") values (";
        for (int col=0; col<columns; col++) {
            if (col>0) sql += ",";
            sql += "?";
        }
        sql += ")";
        
        boolean saveAutocommit = map.getDatabaseConnection().getAutoCommit();
        map.getDatabaseConnection().setAutoCommit(false);
        
        try (PreparedStatement insertStatement = map.prepareForAnyDB(sql)) {
            // import table line by line
            int row;
            for (row=0; row<nRecords; row++) {
                String[] record = dis.getNextRecord();
                // Every value is bound as a string, and the database converts it to the column
                // type.
                for (int col=0; col<columns; col++) insertStatement.setString(col+1, record[col]);
                insertStatement.addBatch();
                
                // For 25000 records this commits at 10000 and 20000, and the final executeBatch
                // after the loop sends the last 5000.
                if ((row+1)%10000 == 0) {
                    insertStatement.executeBatch();
                    map.commit();
                    logger.info((row+1)+" records of "+nRecords+" imported");
                }
            }
            dis.close();
            
            // final step
            insertStatement.executeBatch();
            map.commit();
            logger.info(row+" records of "+nRecords+" imported");
        } catch (Exception e) {
            dis.close();
            // Undoes only the uncommitted batch; the table and earlier committed batches remain.
            map.getDatabaseConnection().rollback();
            throw e;
        } finally {
            map.getDatabaseConnection().setAutoCommit(saveAutocommit);
        }
        return SUCCESS;
    }

    @Override
    public String getImporterDescriptionForQuery() {
        return "DBF_Import";
    }
}
