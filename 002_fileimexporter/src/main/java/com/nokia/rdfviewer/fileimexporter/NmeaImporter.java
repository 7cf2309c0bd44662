/*
 * Imports an NMEA log into a new table with one row per position fix, using NmeaParser to read the
 * file. importFile creates the table, then inserts each parsed position with a running sequence
 * number in batches under a manual transaction. On failure it closes the parser and rolls back,
 * and it restores the autocommit mode in every case. getResultQuery then selects the imported
 * points, with sequence number and speed joined as their label text.
 */
package com.nokia.rdfviewer.fileimexporter;

import java.io.FileInputStream;
import java.sql.PreparedStatement;

import org.apache.log4j.Logger;

public class NmeaImporter extends Importer {

	public NmeaImporter(Controller controller, Logger logger) {
		super("Import NMEA file", controller, logger);
		defaultTableName = "NMEA_*";
		setDialog(new ChooseGenericFileDialog(controller, controller.mainComponent, this));
	}

	
	@Override
	public int importFile(String filePath, String tableName, String prefix, boolean createGeometryTables) throws Exception {
		NmeaParser parser = new NmeaParser(new FileInputStream(filePath), 0);
		try {
			map.sqlUpdate("create table " + tableName + " (seq_num number, lat number, lon number, speed number, heading number, altitude number)");
		} catch (Exception e) {
			// The parser holds the open file, so it is closed before the table-creation error is
			// passed on.
			parser.close();
			throw e;
		}

		boolean saveAutocommit = map.getDatabaseConnection().getAutoCommit();
		try (PreparedStatement pstmt = map.prepareForAnyDB("insert into " + tableName + " (seq_num,lat,lon,speed,heading,altitude) values (?,?,?,?,?,?)")) {
			map.getDatabaseConnection().setAutoCommit(false);
			int n=0;
			while (parser.readNextPosition()) {
				// seq_num counts fixes from 0 in file order.
				pstmt.setDouble(1, n);
				pstmt.setDouble(2, parser.latDegree);
				pstmt.setDouble(3, parser.lonDegree);
				pstmt.setDouble(4, parser.speedKmh);
				pstmt.setDouble(5, parser.headingDegreeNorthClockwise);
				pstmt.setDouble(6, parser.altitude);
				pstmt.addBatch();
				if (n % 10000 == 0) {
					pstmt.executeBatch();
					map.commit();
					logger.info(n + " positions imported");
				}				
				n++;
			}
			parser.close();
			pstmt.executeBatch();
			map.commit();
			logger.info("Import finished");
		} catch (Exception e) {
			parser.close();
			map.getDatabaseConnection().rollback();
			throw e;
		} finally {
			map.getDatabaseConnection().setAutoCommit(saveAutocommit);
		}
		return SUCCESS;
	}


	@Override
	public String getImporterDescriptionForQuery() {
		return "NMEA_Import";
	}


	@Override
	protected String getResultQuery() {
		return "select lat as lat_degree, lon as lon_degree, seq_num||':'||speed as text from " + tableName;
	}
}
