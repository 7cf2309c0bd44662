/*
 * Loads the track points of a GPX file, or its route points when it has no track points, into a
 * newly created table with one row per point. The constructor registers with the base importer and
 * installs a generic file dialog. importFile creates the table, parses the XML, and batches the
 * inserts with auto-commit off, committing periodically and restoring the auto-commit setting at
 * the end. The success message and result query use the tableName that doImport in the base class
 * set before calling importFile.
 */
package com.nokia.rdfviewer.fileimexporter;

import com.navteq.RDF_Viewer.util.XMLTools;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.PreparedStatement;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GpxImporter extends Importer {

	public GpxImporter(Controller controller, Logger logger) {
		super("Import GPX file", controller, logger);
		// doImport replaces the asterisk with the file name and strips other characters, so
		// "GPX_*" with "ride.gpx" gives the table "GPX_ridegpx".
		defaultTableName = "GPX_*";
		setDialog(new ChooseGenericFileDialog(controller,
				controller.mainComponent,
				this));
	}

	@Override
	public int importFile(String file, String tableName, String prefix,
			boolean createGeometryTables) throws Exception {
		// The create fails if the table already exists; doImport drops an existing table only
		// after the user confirms REPLACE.
		map.sqlUpdate(
				"create table " + tableName
						+
						" (coord_seq_num int, lat float, lon float, z float, utctime varchar2(200 char), speed float, trk int, trkseg int)");
		String insertSql = "insert into " + tableName
				+
				" (coord_seq_num, lat, lon, z, utctime, speed, trk, trkseg) values (?,?,?,?,?,?,?,?)";
		System.out.println(insertSql);

		// create a xml document from the gpx file
		boolean saveAutocommit = map.getDatabaseConnection().getAutoCommit();
		map.getDatabaseConnection().setAutoCommit(false);
		try (InputStream input = new BufferedInputStream(new FileInputStream(
				file))) {
			Document doc = new XMLTools().parseDocument(input);

			try (PreparedStatement pstmt = map.prepareForAnyDB(insertSql)) {
				// loop through the trkpt tags and save it to the database
				NodeList coordinates = doc.getElementsByTagName("trkpt");
				// if the gpx doesn't contain trkpt tag, then try to get
				// different tag
				if (coordinates == null || coordinates.getLength() == 0) {
					// Route points are read only when the document has no trkpt elements at all.
					coordinates = doc.getElementsByTagName("rtept");
				}

				for (int i = 0; i < coordinates.getLength(); i++) {
					Element trkpt = (Element) coordinates.item(i);
					String lat = trkpt.getAttribute("lat").trim();
					String lon = trkpt.getAttribute("lon").trim();
					// A missing elevation or speed is stored as 0 and a missing time as an empty
					// string, but lat and lon must parse, or the whole import rolls back.
					String ele = "";
					if (trkpt.getElementsByTagName("ele").getLength() > 0) {
						ele = trkpt.getElementsByTagName("ele").item(0)
								.getTextContent().trim();
					}
					String time = "";
					if (trkpt.getElementsByTagName("time").getLength() > 0) {
						time = trkpt.getElementsByTagName("time").item(0)
								.getTextContent().trim();
					}
					String speed = null;
					if (trkpt.getElementsByTagName("speed").getLength() > 0) {
						speed = trkpt.getElementsByTagName("speed").item(0)
								.getTextContent().trim();
					}
					// coord_seq_num is the point's position in document order, and trk and trkseg
					// are always 0.
					pstmt.setInt(1, i);
					pstmt.setFloat(2, Float.parseFloat(lat));
					pstmt.setFloat(3, Float.parseFloat(lon));
					pstmt.setFloat(
							4,
							(ele == null || ele.isEmpty()) ? 0
									: Float.parseFloat(ele));
					pstmt.setString(5, time);
					pstmt.setFloat(6, speed == null ? 0 : Float
							.parseFloat(speed));
					pstmt.setInt(7, 0);
					pstmt.setInt(8, 0);
					pstmt.addBatch();
					// A batch is flushed and committed at i = 0, 10000, 20000 and so on; the final
					// executeBatch after the loop writes the rest.
					if (i % 10000 == 0) {
						pstmt.executeBatch();
						map.commit();
						logger.info(i + " lines imported");
					}
				}
				pstmt.executeBatch();
				map.commit();
			}
		} catch (Exception e) {
			// The rollback removes only rows since the last commit; earlier committed batches and
			// the created table remain.
			map.getDatabaseConnection().rollback();
			throw e;
		} finally {
			map.getDatabaseConnection().setAutoCommit(saveAutocommit);
		}

		return SUCCESS;
	}

	@Override
	protected String getSuccessMessage() {
		return "GPX File imported into database table '"
				+ tableName + "'\n"
				+ "Visualize it with SQL query\n" + getResultQuery();
	}

	@Override
	public String getImporterDescriptionForQuery() {
		return "GPX_Import";
	}

	@Override
	protected String getResultQuery() {
		// Each point is labelled "index: speed" and the points are returned in sequence order.
		return "select LAT as lat_degree, LON as lon_degree, COORD_SEQ_NUM||': '||speed as text\n"
				+ "from "
				+ tableName
				+ "\n"
				+ "order by COORD_SEQ_NUM";
	}
}
