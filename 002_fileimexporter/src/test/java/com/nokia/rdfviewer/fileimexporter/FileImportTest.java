/*
 * Writes small input files into a temp directory and runs them through the File menu's importers,
 * either by clicking a menu item while Host.answer threads fill in its dialogs, or by calling an
 * importer's doImport directly. Each test then reads the created tables with Host.rows and the
 * drawn objects through Host.runLastQueries, which runs the Queries window opened last. File and
 * table names carry the Host token, so Host.close drops every table the class made. The failure
 * cases check the last status message and that the connection is back in auto-commit mode.
 */
package com.nokia.rdfviewer.fileimexporter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.healthmarketscience.jackcess.ColumnBuilder;
import com.healthmarketscience.jackcess.DataType;
import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.TableBuilder;
import com.navteq.query_display.Query;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectPoint;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectPolygon;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectPolyline;
import com.navteq.rdf_psf_lite.shapefile.EsriPolygon;
import com.navteq.rdf_psf_lite.shapefile.EsriPolygonList;

/** Each import of the File menu (F1-F9) on a small file the test writes. */
class FileImportTest {
	/**
	 * One directory for all tests; JUnit deletes it after the class.
	 */
	@TempDir
	static Path dir;
	static Host host;

	@BeforeAll
	static void start() throws Exception {
		host = new Host();
	}

	@AfterAll
	static void stop() throws Exception {
		host.close();
	}

	/**
	 * Writes the text under that name in the temp directory and returns the file.
	 */
	private File write(String name, String text) throws Exception {
		return Files.writeString(dir.resolve(name), text).toFile();
	}

	/** a plain and a zipped CSV through the menu's dialogs: the column types guessed from the first data line */
	@Test
	void csvAndZippedCsv() throws Exception {
		// Two data rows; the first decides the column types, text, double and double, checked at
		// the end.
		String csv = "name;lat_degree;lon_degree\nA;52.5;13.4\nB;52.6;13.5\n";
		File plain = write("c" + host.token + ".csv", csv);
		// The archive holds one entry, points.csv, yet the table name comes from the archive's own
		// file name.
		File zip = dir.resolve("c" + host.token + "z.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("points.csv"));
			out.write(csv.getBytes("ISO-8859-1"));
		}
		for (File f : new File[] { plain, zip }) {
			importCsv(f, ";", "Import");
			// The table is the file name up to its first dot: c<token> for the plain file,
			// c<token>z for the archive.
			String table = f.getName().substring(0, f.getName().indexOf('.'));
			assertEquals(List.of("A|52.5|13.4", "B|52.6|13.5"), host.rows("select * from " + table));
			Query q = host.runLastQueries();
			assertEquals(2, q.mapObjects.size());
			assertEquals(52.6, q.mapObjects.get(1).mo.latLonZ[0]);
		}
		// Only the plain file's table is checked; group_concat lists its types in column order.
		assertEquals(List.of("text|double|double"), host.rows("select group_concat(data_type order by ordinal_position separator '|') "
				+ "from information_schema.columns where table_schema = database() and table_name = 'c" + host.token + "'"));
	}

	/** through the menu's dialogs, with the separator typed in, ending with that button */
	private void importCsv(File f, String separator, String button) throws Exception {
		// Both answers are started before the click: each helper waits up to 30 s for its own
		// title, so the order in which the dialogs open does not matter.
		Host.answer("Import CSV file", d -> {
			((ChooseTextFileDialog) d).separatorField.setText(separator);
			Host.find(d, JFileChooser.class, null).setSelectedFile(f);
			Host.approve(d);
		});
		// "Import" accepts the guessed column types; "Cancel" ends the import at this dialog.
		Host.answer("Define Column Types", d -> Host.find(d, javax.swing.JButton.class, button).doClick());
		host.click("Import CSV file");
	}

	/** the separator taken literally, an empty last field kept; a line with too many fields fails and leaves auto-commit on; Cancel imports nothing */
	@Test
	void csvSeparatorAndFailedLine() throws Exception {
		// The table names end in the input's length: the first text is 13 + 8 + 5 = 26 characters,
		// the second 13 + 5 + 6 = 24.
		for (String csv : new String[] { "id|name|note\n1|A|x.y\n2|B|\n", "id|name|note\n3|C|\n4|D||\n" })
			importCsv(write("p" + host.token + csv.length() + ".csv", csv), "|", "Import");
		// "x.y" stays whole, so "|" is taken as plain text; the empty last field of row 2 is kept.
		assertEquals(List.of("1|A|x.y", "2|B|"), host.rows("select * from p" + host.token + "26"));
		assertTrue(host.viewer.component.lastMessage.contains("too many column values:\n4|D||"), host.viewer.component.lastMessage);
		// The second file's line "4|D||" has one field too many, and its table is empty, so row 3
		// before it is not kept either.
		assertEquals(List.of(), host.rows("select * from p" + host.token + "24"));
		assertTrue(host.viewer.component.map.getDatabaseConnection().getAutoCommit());

		// Cancelled at the column types dialog; only the status note results.
		importCsv(write("q" + host.token + ".csv", "a|b\n1|2\n"), "|", "Cancel");
		assertEquals("NOTE: File imported not successfully.", host.viewer.component.lastMessage);
	}

	/** a shapefile set with a two-ring polygon, with the polygon component tables, twice; then its DBF alone */
	@Test
	void shapeAndDbf() throws Exception {
		String base = dir.resolve("s" + host.token).toString();
		ShapeFileWriter w = new ShapeFileWriter(base, new String[] { "NAME" }, new int[] { 10 }, 5, "UTF-8",
				new double[] { 52.5, 13.4, 52.52, 13.42 });
		// The outer ring has five vertices and the hole four, nine in all, as the component tables
		// must show.
		EsriPolygonList rings = new EsriPolygonList();
		// Given as lat,lon pairs; the first and last vertices of each ring are equal.
		rings.add(new EsriPolygon(new double[] { 52.50, 13.40, 52.52, 13.40, 52.52, 13.42, 52.50, 13.42, 52.50, 13.40 }));
		rings.add(new EsriPolygon(new double[] { 52.505, 13.405, 52.505, 13.41, 52.51, 13.41, 52.505, 13.405 }));
		w.writeRecordPolygonList(new String[] { "Park" }, rings);
		w.close();
		// twice through the menu's one importer: each import fills its own component tables
		for (String prefix : new String[] { "SHPA" + host.token + "_", "SHPB" + host.token + "_" }) {
			Host.answer("Import Shape file", d -> {
				Host.find(d, JFileChooser.class, null).setSelectedFile(new File(base + ".shp"));
				// The "*" in the prefix is replaced by the file name, giving <prefix>s<token>shp.
				Host.find(d, JTextField.class, null).setText(prefix + "*");
				// The dialog's first check box, which here makes the import also fill the
				// POLY_COMPS and POLY_COMP_VERTICES tables checked below.
				Host.find(d, JCheckBox.class, null).setSelected(true);
				Host.approve(d);
			});
			host.click("Import Shape file");
			assertEquals(List.of("0|Park"), host.rows("select record_seq_num, name from " + prefix + "s" + host.token + "shp"));
			assertEquals(List.of("1|exterior|5", "2|interior|4"),
					host.rows("select comp_seq_num, comp_type, num_vertices from " + prefix + "POLY_COMPS order by 1"));
			assertEquals("9", host.rows("select count(*) from " + prefix + "POLY_COMP_VERTICES").get(0));
		}
		// Runs the Queries window of the second import, the last one opened.
		Query q = host.runLastQueries();
		MapDisplayObjectPolygon polygon = assertInstanceOf(MapDisplayObjectPolygon.class, q.mapObjects.get(0).mo);
		assertEquals(2, polygon.rings.size());
		// The bounds are in 1e-5 degrees: lon 13.4 gives 1340000 and lat 52.52 gives 5252000.
		assertEquals(1340000, q.resultBBoxLeft, 1e-6);
		assertEquals(5252000, q.resultBBoxTop, 1e-6);

		// Without the shape file, the table is named after the file without its extension:
		// DBF_s<token>.
		new DbfImporter(host.fx, host.fx.log).doImport(base + ".dbf", "DBF_*", false, false);
		assertEquals(List.of("Park"), host.rows("select name from DBF_s" + host.token));
	}

	/**
	 * placemarks with a shared and an own style: one row per coordinate, line and label colour and width as LINE_COLOR,
	 * TEXT_COLOR and STROKE, in a table named after the file; a KML without placemarks
	 */
	@Test
	void kml() throws Exception {
		// File name "k-<token>.kml" with an empty prefix gives table IMP_KML_K_<token>:
		// upper-cased, "-" turned into "_", extension dropped.
		File f = write("k-" + host.token + ".kml", "<kml><Document>"
				+ "<Style id=\"red\"><LineStyle><color>ff0000ff</color><width>3</width></LineStyle><LabelStyle><color>ff00ff00</color></LabelStyle></Style>"
				+ "<Placemark><name>Way</name><styleUrl>#red</styleUrl>"
				+ "<LineString><coordinates>13.4,52.5,0 13.5,52.6,0</coordinates></LineString></Placemark>"
				+ "<Placemark><name>Spot</name><Style id=\"own\"><LineStyle><color>ffff0000</color></LineStyle><LabelStyle><color>ff00ffff</color></LabelStyle></Style>"
				+ "<Point><coordinates>13.45,52.55</coordinates></Point></Placemark>"
				+ "</Document></kml>");
		new KmlImporter(host.fx, host.fx.log).doImport(f.getPath(), "", false, false);
		// KML colours aabbggrr become rrggbbaa: ffff0000 is stored as 0000ffff; coordinates are
		// scaled by 1e5 and Spot has no width.
		assertEquals(List.of("Way|1|0|5250000|1340000|ff0000ff|3|00ff00ff", "Way|1|1|5260000|1350000|ff0000ff|3|00ff00ff",
				"Spot|2|0|5255000|1345000|0000ffff|null|ffff00ff"), host.rows("select name, line_num, coord_seq_num, lat, lon, color, width, text_color from IMP_KML_K_"
						+ host.token + " order by line_num, coord_seq_num"));
		Query q = host.runLastQueries();
		assertEquals(2, q.mapObjects.size());
		MapDisplayObjectPolyline way = assertInstanceOf(MapDisplayObjectPolyline.class, q.mapObjects.get(0).mo);
		// Stored ff0000ff, opaque red, draws the line in Color.RED.
		assertEquals(Color.RED, way.getPointOrLineColor());
		assertEquals(3f, ((BasicStroke) way.featureType.stroke).getLineWidth());
		assertEquals("Way", way.name);
		assertInstanceOf(MapDisplayObjectPoint.class, q.mapObjects.get(1).mo);

		// no placemark: the note, and no Queries window
		int windows = host.queries.getListOfReplicatedPlugins().size();
		// A document without placemarks.
		new KmlImporter(host.fx, host.fx.log).doImport(write("e" + host.token + ".kml", "<kml><Document/></kml>").getPath(), "", false, false);
		assertEquals("Note: The imported KML does not contain any placemarks (no geometry to show).", host.viewer.component.lastMessage);
		// The empty import must open no Queries window, so the window count stays unchanged.
		assertEquals(windows, host.queries.getListOfReplicatedPlugins().size());
	}

	/** track points, else route points */
	@Test
	void gpx() throws Exception {
		// The file has a track and a route; only the two track points are imported.
		File f = write("g" + host.token + ".gpx", "<gpx><trk><trkseg>"
				+ "<trkpt lat=\"52.5\" lon=\"13.4\"><ele>34</ele><time>2024-05-01T10:00:00Z</time><speed>1.5</speed></trkpt>"
				+ "<trkpt lat=\"52.501\" lon=\"13.401\"/></trkseg></trk>"
				+ "<rte><rtept lat=\"1\" lon=\"1\"/></rte></gpx>");
		new GpxImporter(host.fx, host.fx.log).doImport(f.getPath(), "GPX_*", false, false);
		// The second point has no elevation, time or speed and is stored with 0, an empty time and
		// 0.
		assertEquals(List.of("0|52.5|13.4|34|2024-05-01T10:00:00Z|1.5", "1|52.501|13.401|0||0"),
				host.rows("select coord_seq_num, lat, lon, z, utctime, speed from GPX_g" + host.token + "gpx order by 1"));
		Query q = host.runLastQueries();
		assertEquals(2, q.mapObjects.size());
		// A point is named after its sequence number and speed.
		assertEquals("0: 1.5", q.mapObjects.get(0).mo.name);

		// a point without lat fails the import, shown as an error; auto-commit is back on
		new GpxImporter(host.fx, host.fx.log).doImport(write("h" + host.token + ".gpx",
				"<gpx><trk><trkseg><trkpt lat=\"1\" lon=\"1\"/><trkpt lon=\"1\"/></trkseg></trk></gpx>").getPath(), "GPX_*", false, false);
		// The point without lat fails the whole file.
		assertTrue(host.viewer.component.lastMessage.startsWith("Error importing file"), host.viewer.component.lastMessage);
		assertTrue(host.viewer.component.map.getDatabaseConnection().getAutoCommit());
	}

	/** $GPRMC positions with the altitude of the $GPGGA line before; an RMC line with too few fields is skipped */
	@Test
	void nmea() throws Exception {
		// A GGA line, a full RMC line, an RMC line cut after its fourth field, and an RMC line in
		// the southern and western hemispheres.
		File f = write("n" + host.token + ".nmea", "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47\n"
				+ "$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A\n"
				+ "$GPRMC,123520,A,4807.038,N\n"
				+ "$GPRMC,123521,A,4807.100,S,01131.100,W,010.0,084.4,230394,003.1,W*6A\n");
		new NmeaImporter(host.fx, host.fx.log).doImport(f.getPath(), "NMEA_*", false, false);
		// ddmm.mmm becomes degrees: 4807.038 N is 48 + 7.038 / 60 = 48.1173, and S or W makes it
		// negative; the short line is skipped, so seq 1 is the fourth line and still carries the
		// GGA altitude 545.4.
		assertEquals(List.of("0|48.1173|11.51666|545.4", "1|-48.11833|-11.51833|545.4"),
				host.rows("select seq_num, lat, lon, altitude from NMEA_n" + host.token + "nmea order by 1"));
		assertEquals(2, host.runLastQueries().mapObjects.size());
	}

	/** every table of an Access file, column names made SQL identifiers */
	@Test
	void msAccess() throws Exception {
		// An .mdb file written with Jackcess, holding one table with one row.
		File f = dir.resolve("a" + host.token + ".mdb").toFile();
		try (Database db = Database.create(f)) {
			new TableBuilder("My Roads").addColumn(new ColumnBuilder("Name", DataType.TEXT))
					.addColumn(new ColumnBuilder("Speed (km/h)", DataType.LONG)).toTable(db).addRow("Main", 50);
		}
		new MsAccessImporter(host.fx, host.fx.log).importFile(f.getPath(), "CP" + host.token + "_");
		// Spaces, parentheses and "/" in names become "_": "Speed (km/h)" becomes Speed__km_h_ and
		// "My Roads" My_Roads.
		assertEquals(List.of("Main|50"), host.rows("select Name, Speed__km_h_ from CP" + host.token + "_My_Roads"));
		assertEquals("Tables imported.", host.viewer.component.lastMessage);
	}

	/** elements with attributes or leaf children become tables linked to their parent rows */
	@Test
	void xml() throws Exception {
		File f = write("x" + host.token + ".xml", "<roads><road id=\"1\" kind=\"main\"><name>A Street</name>"
				+ "<point lat=\"52.5\" lon=\"13.4\"/><point lat=\"52.6\" lon=\"13.5\"/></road>"
				+ "<road id=\"2\"><name>B Street</name></road></roads>");
		String prefix = "X" + host.token + "_";
		// run() is called directly with the model already holding the file and prefix, so no
		// dialog needs an answer.
		host.fx.model.selectedFile = f.getPath();
		host.fx.model.tablePrefix = prefix;
		((XmlImporter) host.menuItem("Import XML files")).run();
		assertTrue(host.viewer.component.lastMessage.startsWith("Finished XML import"), host.viewer.component.lastMessage);
		// Each road row gets its own xml_id next to its attributes and its leaf child name; road 2
		// has no kind and reads null.
		assertEquals(List.of("1|1|main|A Street", "2|2|null|B Street"), host.rows("select xml_id, id, kind, name from " + prefix + "ROAD order by 1"));
		// The point rows point back to road 1 by table name and xml_id; the name is lower-cased so
		// the case it is stored in does not matter.
		assertEquals(List.of(prefix.toLowerCase() + "road|1|52.5|13.4", prefix.toLowerCase() + "road|1|52.6|13.5"),
				host.rows("select lower(xml_parent_table), xml_parent_id, lat, lon from " + prefix + "POINT order by xml_id"));
	}

	/** the table prefix must start with X and be at most 8 letters */
	@Test
	void xmlPrefixErrors() throws Exception {
		// A one-element array lets the answering lambda hand the message back to the test thread.
		String[] error = new String[1];
		// "Q_" does not start with X and is rejected before any file dialog.
		host.fx.model.tablePrefix = "Q_";
		Host.answer("Error", d -> {
			JOptionPane pane = Host.find(d, JOptionPane.class, null);
			error[0] = (String) pane.getMessage();
			// Setting the value closes the modal option pane, so run() can return.
			pane.setValue(JOptionPane.OK_OPTION);
		});
		((XmlImporter) host.menuItem("Import XML files")).run();
		assertEquals("Table prefix must start with X to distinguish tables from RDF tables", error[0]);

		// Eleven characters, over the limit of eight.
		host.fx.model.tablePrefix = "XLONGPREFIX";
		// The approve is rejected for the long prefix, and the same answer then cancels the still
		// open chooser.
		Host.answer("Import XML Files", d -> {
			Host.approve(d);
			Host.find(d, JFileChooser.class, null).cancelSelection();
		});
		host.click("Import XML files");
		assertEquals("Table prefix shouldn't be longer than 8 letters, including '_' at the end", host.viewer.component.lastMessage);

		// closing the window after the rejected prefix cancels the import too
		Host.answer("Import XML Files", d -> {
			Host.approve(d);
			// A WINDOW_CLOSING event acts like the user closing the dialog window.
			d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
		});
		host.click("Import XML files");
		assertTrue(((XmlImporter) host.menuItem("Import XML files")).fileChooserDialogCancelled);
	}
}
