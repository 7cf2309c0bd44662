/*
 * Exercises the File menu's exports on one shared query result: start creates a three-polygon
 * table named with the Host token and runs a select of it in the Queries window, and each test
 * exports that result and reads the output back from files or database tables. Dialogs a menu item
 * opens are answered by Host.answer threads started before Host.click, which waits on the event
 * thread until the item's action returns. Methods without @Order run before shape and
 * choiceOfSeveralResults, so the second Queries window that the last test adds cannot make earlier
 * exports ask which result to use. Host.close drops every table whose name holds the token.
 */
package com.nokia.rdfviewer.fileimexporter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Statement;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import com.navteq.RDF_Viewer.MapComponent;

/** Each export of the File menu (F10-F16) on the result of a query in the Queries window. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FileExportTest {
	/**
	 * One directory for all tests of the class, deleted by JUnit afterwards.
	 */
	@TempDir
	static Path dir;
	static Host host;
	static String table, select;

	/** a table of three polygons (the first with a hole; 1 and 2 share POLYGON_ID 7) in the Queries window's result */
	@BeforeAll
	static void start() throws Exception {
		host = new Host();
		// The token in the name lets Host.close find and drop this table.
		table = "E" + host.token;
		try (Statement s = host.viewer.component.map.getDatabaseConnection().createStatement()) {
			s.execute("create table " + table + " (id int, kind varchar(5), polygon_id int, wkt text, line_color varchar(8))");
			// Row 1 has an outer ring and a hole; rows 1 and 2 share POLYGON_ID 7, which the WKT
			// table export merges into one row.
			s.execute("insert into " + table + " values "
					+ "(1, 'A', 7, 'POLYGON((13.4 52.5,13.4 52.52,13.42 52.52,13.42 52.5,13.4 52.5),(13.405 52.505,13.41 52.505,13.41 52.51,13.405 52.505))', 'ff0000'),"
					+ "(2, 'A', 7, 'POLYGON((13.43 52.5,13.43 52.51,13.44 52.51,13.43 52.5))', 'ff0000'),"
					+ "(3, 'B', 8, 'POLYGON((13.45 52.5,13.45 52.51,13.46 52.51,13.45 52.5))', 'ff0000')");
		}
		// Kept so that a test that runs another statement, such as kml, can restore the shared
		// result afterwards.
		select = "select id, kind, polygon_id, wkt, line_color from " + table + " order by id";
		host.queries.setStatementText(select);
		host.queries.runQuery();
	}

	@AfterAll
	static void stop() throws Exception {
		host.close();
	}

	/** the table of the last WKT export, dropped with the test's tables */
	private String wktExportTable() throws Exception {
		// The export reports its table only in the status message, so the name is cut out between
		// the fixed prefix and the last character of the message.
		String message = host.viewer.component.lastMessage;
		assertTrue(message.startsWith("WKT information written to EXP_QUERY_WKT_"), message);
		String name = message.substring("WKT information written to ".length(), message.length() - 1);
		// Renamed to carry the token, so that Host.close drops the export table with the test's
		// own tables.
		host.viewer.component.map.sqlUpdate("rename table " + name + " to " + name + "_" + host.token);
		return name + "_" + host.token;
	}

	/** one Shape file set per KIND value, then all polygons to Shape files read back by the Shape import */
	@Test
	@Order(Integer.MAX_VALUE - 1)
	void shape() throws Exception {
		String base = dir.resolve("s" + host.token).toString();
		// Splitting by KIND makes one file set per value, named after this base with "_A" and "_B"
		// appended, five files each.
		host.fx.model.selectedFile = base + "k";
		// Started before the click; the helper thread waits up to 30 s for the modal dialog and
		// then answers it on the event thread.
		Host.answer("Export Query Result into Shapefile(s)", d -> {
			Host.find(d, JRadioButton.class, "Polygons").setSelected(true);
			Host.find(d, JRadioButton.class, "KIND").setSelected(true);
			Host.approve(d);
		});
		host.click("Export query result(s) to Shape");
		for (String kind : new String[] { "A", "B" })
			for (String ext : new String[] { ".cpg", ".dbf", ".prj", ".shp", ".shx" })
				assertTrue(new File(base + "k_" + kind + ext).exists(), kind + ext);

		// Without a split column, all three polygons go into one file set at the base path, which
		// is imported back below.
		host.fx.model.selectedFile = base;
		Host.answer("Export Query Result into Shapefile(s)", d -> {
			Host.find(d, JRadioButton.class, "Polygons").setSelected(true);
			Host.approve(d);
		});
		host.click("Export query result(s) to Shape");
		// With prefix "SHP_*" the table is named after the file, e.g. "s" + token + ".shp" becomes
		// SHP_s<token>shp.
		new ShapeImporter(host.fx, host.fx.log).doImport(base + ".shp", "SHP_*", false, false);
		List<String> read = host.rows("select id, kind, geom from SHP_s" + host.token + "shp order by record_seq_num");
		// The polygon comes back as a MULTIPOLYGON with its hole as the second ring.
		assertEquals("1|A|MULTIPOLYGON(((13.4 52.5,13.4 52.52,13.42 52.52,13.42 52.5,13.4 52.5),(13.405 52.505,13.41 52.505,13.41 52.51,13.405 52.505)))", read.get(0));
		assertEquals(3, read.size());
	}

	/** every row with the separator and header chosen */
	@Test
	void text() throws Exception {
		File f = dir.resolve("t.txt").toFile();
		host.fx.model.writeToTextFilePath = f.getPath();
		// Set on the model before the click; the header line uses the upper-case column names with
		// this separator.
		host.fx.model.writeToTextFileSeparatorChar = ";";
		Host.answer("Write Query Results to File", Host::approve);
		host.click("Export query result(s) to Textfile");
		List<String> lines = Files.readAllLines(f.toPath());
		assertEquals("ID;KIND;POLYGON_ID;WKT;LINE_COLOR", lines.get(0));
		// Index 3 is the third data row, id 3, after the header line.
		assertEquals("3;B;8;POLYGON((13.45 52.5,13.45 52.51,13.46 52.51,13.45 52.5));ff0000", lines.get(3));
	}

	/** one placemark per object, lon,lat,z coordinates, the label as its name in UTF-8 */
	@Test
	void kml() throws Exception {
		File f = dir.resolve("k").toFile();
		// A label column with a non-ASCII character checks that the KML is written in UTF-8.
		host.queries.setStatementText("select wkt, 'Stra\u00dfe' as text from " + table + " order by id");
		host.queries.runQuery();
		// The file is chosen without an extension; the export writes it with ".kml" appended.
		Host.answer("Save", d -> {
			Host.find(d, JFileChooser.class, null).setSelectedFile(f);
			Host.approve(d);
		});
		host.click("Export query result(s) to KML");
		// Restored before the checks, so a failing assertion cannot leave the other tests on this
		// statement.
		host.queries.setStatementText(select);
		host.queries.runQuery();
		org.w3c.dom.Document kml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(f + ".kml"));
		assertEquals(3, kml.getElementsByTagName("Placemark").getLength());
		assertEquals("Stra\u00dfe", kml.getElementsByTagName("name").item(1).getTextContent());
		// KML coordinates run lon,lat,z, so the third placemark's first point reads
		// 13.45,52.5,0.0.
		assertTrue(kml.getElementsByTagName("coordinates").item(2).getTextContent().trim().startsWith("13.45,52.5,0.0 13.45,52.51,0.0"));
	}

	/** one row per POLYGON_ID: its polygons as a MULTIPOLYGON; style and geometry columns left out */
	@Test
	void wktTable() throws Exception {
		// With a single query result no dialog opens, so no answer is needed.
		host.click("Export query result(s) to WKT table");
		// Rows 1 and 2 merge into one MULTIPOLYGON that keeps id 1 and kind A; the style and WKT
		// columns are not in the export table.
		assertEquals(List.of("1|A|7|MULTIPOLYGON(((13.4 52.5,13.4 52.52,13.42 52.52,13.42 52.5,13.4 52.5),(13.405 52.505,13.41 52.505,13.41 52.51,13.405 52.505)),((13.43 52.5,13.43 52.51,13.44 52.51,13.43 52.5)))",
				"3|B|8|POLYGON((13.45 52.5,13.45 52.51,13.46 52.51,13.45 52.5))"),
				host.rows("select id, kind, polygon_id, AsText(geom) from " + wktExportTable() + " order by id"));
	}

	/** the view with the query result drawn, as PNG */
	@Test
	void pngScreenshot() throws Exception {
		MapComponent map = host.viewer.component.getMapComponent();
		// A 400 x 300 view centred inside the polygons, so the image width and its red lines are
		// predictable.
		map.setSize(400, 300);
		map.centerMap(13.41, 52.51, false, false);
		File f = dir.resolve("view.png").toFile();
		ScreenshotSaver.saveScreenshotPng(map.getCurrentMDContext(), f.getPath());
		BufferedImage img = ImageIO.read(f);
		assertEquals(400, img.getWidth());
		int red = 0;
		// Counts opaque pure red pixels, the ff0000 line colour of the rows; more than 100 shows
		// the polygons were drawn.
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (img.getRGB(x, y) == 0xFFFF0000)
					red++;
		assertTrue(red > 100, red + " red pixels");
	}

	/** with a second Queries window the user chooses the result; only geometry columns make a table of GEOM alone */
	@Test
	@Order(Integer.MAX_VALUE)
	void choiceOfSeveralResults() throws Exception {
		// A second Queries window, named with the token, holding a point query.
		com.navteq.query_display.Controller second = host.queries.replicatePlugin("Second " + host.token);
		// MySQL's "/" gives a decimal result, so ids 1 to 3 give latitudes 52.51, 52.52 and 52.53.
		second.setStatementText("select 52.5 + id / 100 as lat_degree, 13.4 as lon_degree from " + table + " order by id");
		second.runQuery();
		// With two results the export asks which one to use; the combo box picks the second window
		// by its name.
		Host.answer("Several Query Results available", d -> {
			Host.find(d, JComboBox.class, null).setSelectedItem("Second " + host.token);
			Host.find(d, javax.swing.JButton.class, "OK").doClick();
		});
		host.click("Export query result(s) to WKT table");
		String exported = wktExportTable();
		// Only the lat/lon columns were selected, so the table holds GEOM alone, one POINT per
		// row.
		assertEquals(List.of("POINT(13.4 52.51)", "POINT(13.4 52.52)", "POINT(13.4 52.53)"),
				host.rows("select AsText(geom) from " + exported + " order by 1"));
		// the geometry column read back as WKT in a Queries window
		second.setStatementText("select geom as wkt from " + exported);
		second.runQuery();
		assertEquals(3, second.getQueryObject().mapObjects.size());
		// The bounding box is kept in 1e-5 degrees: 5251000 / 100000 gives 52.51, the southernmost
		// point.
		assertEquals(52.51, second.getQueryObject().resultBBoxBottom / 100000, 1e-9);
	}
}
