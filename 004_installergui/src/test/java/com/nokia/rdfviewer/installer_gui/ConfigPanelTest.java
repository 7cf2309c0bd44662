/*
 * Runs the installer panel's install against a scratch database made from the viewer's own
 * settings and checks the tables, messages and windows it leaves. open() creates that database and
 * sets the db.url and session.file system properties before it builds the one shared viewer, then
 * finds the panel in its plugin window. Tests fill the panel through install(), which calls run()
 * on the test thread and so returns only once the install is over. failingInstall() instead runs
 * the panel on its own thread, so that it can read and close the error dialog. The static viewer,
 * panel and statement are shared by all tests, and dropProductTables() gives each test empty
 * product tables.
 */
package com.nokia.rdfviewer.installer_gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.navteq.RDF_Viewer.RDFViewer;

/** The install as the start button runs it (ConfigPanel.run), into a database of its own without RDF_LINK. */
class ConfigPanelTest {
	static final String DB = "rdf_installer_test";
	@TempDir
	static Path temp;
	static RDFViewer viewer;
	static ConfigPanel panel;
	static Statement sql;

	@BeforeAll
	static void open() throws Exception {
		Properties settings = RDFViewer.readSettings();
		String url = settings.getProperty("db.url");
		url = url.substring(0, url.lastIndexOf('/') + 1) + DB;
		// Connects to the server without choosing a database, since the test database does not
		// exist yet.
		Connection c = DriverManager.getConnection(url.replace("/" + DB, "/"), settings.getProperty("db.user"),
				settings.getProperty("db.password"));
		sql = c.createStatement();
		// Dropping first means a database left over from an aborted run cannot keep old tables.
		sql.execute("drop database if exists " + DB);
		sql.execute("create database " + DB);
		sql.execute("use " + DB);
		// Set before the viewer is built; the session file in the temp directory is what
		// directoriesAndMergeComeBackAfterRestart reads back.
		System.setProperty("db.url", url);
		System.setProperty("session.file", temp.resolve("session.properties").toString());
		viewer = new RDFViewer();
		// A null text matches the first ConfigPanel under the window.
		panel = find(viewer.component.getPluginWindow("RDF Installer"), ConfigPanel.class, null);
	}

	@AfterAll
	static void close() throws Exception {
		dispose(viewer);
		sql.execute("drop database " + DB);
		System.clearProperty("db.url");
		System.clearProperty("session.file");
	}

	@BeforeEach
	void dropProductTables() throws Exception {
		// Each test starts with none of these tables; the failing-install test relies on this when
		// it expects "show tables" to return nothing.
		sql.execute("drop table if exists RDF_CARTO, RDF_CARTO_GEOMETRY, RDF_POI, "
				+ "MERGE_RDF_CARTO, MERGE_RDF_CARTO_GEOMETRY, MERGE_RDF_POI");
	}

	@Test
	void installsSampleProductThenShowsMessageAndCompiler() throws Exception {
		install("stubs/rdf-product", false, false, "Import WKT as Spatial Objects");
		assertEquals(3, count("RDF_CARTO"));
		assertEquals(3, count("RDF_POI")); // from RDF_POI.txt.gz, unpacked into the temp directory
		assertTrue(new File(panel.tempDirectory.getText(), "RDF_POI.txt").exists());
		assertEquals("Großer Tiergarten", value("select NAME from RDF_CARTO where CARTO_ID = 7001"));
		assertNull(value("select DISPLAY_CLASS from RDF_CARTO where CARTO_ID = 7003"));
		// With the spatial option the WKT column holds geometry, so ST_GeometryType can name its
		// type.
		assertEquals("LINESTRING", value("select ST_GeometryType(WKT) from RDF_CARTO_GEOMETRY where CARTO_ID = 7002"));
		// Joins the types in column order, so the expected string needs LAT to come before NAME in
		// the table.
		assertEquals("decimal varchar", value("select group_concat(data_type order by ordinal_position separator ' ') "
				+ "from information_schema.columns where table_schema = database() and table_name = 'rdf_poi' "
				+ "and column_name in ('LAT', 'NAME')"));
		assertEquals("RDF installed. Next compile RDFViewer layers.", viewer.component.lastMessage);
		// The compiler window opens after run() returns, so this polls for up to 50 × 100 ms = 5
		// s.
		for (int i = 0; i < 50 && !viewer.component.getPluginWindow("Compiler").isVisible(); i++)
			Thread.sleep(100);
		assertTrue(viewer.component.getPluginWindow("Compiler").isVisible());
	}

	@Test
	void restartReloadsAndMergeAddsTheRows() throws Exception {
		install("stubs/rdf-product", false, false, "Import WKT as String");
		// A missing row shows whether a later install reloads the table or keeps it.
		sql.execute("delete from RDF_POI where POI_ID = 8003");
		install("stubs/rdf-product", false, false, "Import WKT as String");
		assertEquals(2, count("RDF_POI")); // loaded already: kept as it is
		// Restart reloads the product, so the deleted row is back and the string option keeps the
		// WKT exactly as written, spaces included.
		install("stubs/rdf-product", true, false, "Import WKT as String");
		assertEquals(3, count("RDF_POI"));
		assertEquals("LINESTRING(13.380 52.520, 13.400 52.518, 13.420 52.511)",
				value("select WKT from RDF_CARTO_GEOMETRY where CARTO_ID = 7002"));
		// Merge loads into the MERGE_ tables and appends them: 3 rows there, 3 + 3 = 6 in RDF_POI.
		install("stubs/rdf-product", false, true, "Import WKT as Spatial Objects");
		assertEquals(3, count("MERGE_RDF_POI"));
		assertEquals(6, count("RDF_POI"));
		// The merged row's WKT has no ", ", which is what tells it apart from the row loaded as a
		// string.
		assertEquals("LINESTRING(13.38 52.52,13.4 52.518,13.42 52.511)", // merged geometry stored as text
				value("select WKT from RDF_CARTO_GEOMETRY where CARTO_ID = 7002 and WKT not like '%, %'"));
		// The MERGE_ table is reloaded to 3 rows and appended once more: 6 + 3 = 9.
		install("stubs/rdf-product", true, true, "Import WKT as Spatial Objects"); // restarts the merge only
		assertEquals(3, count("MERGE_RDF_POI"));
		assertEquals(9, count("RDF_POI"));
	}

	@Test
	void missingOrEmptySourceDirectoryFailsAndReenablesButton() throws Exception {
		assertTrue(failingInstall(temp.resolve("missing").toString()).endsWith("does not exist"));
		assertTrue(failingInstall(Files.createDirectories(temp.resolve("empty")).toString())
				.contains("holds no RDF table files"));
		// Neither failed install created any table.
		assertFalse(sql.executeQuery("show tables").next());
	}

	@Test
	void directoriesAndMergeComeBackAfterRestart() throws Exception {
		panel.sourceDirectory.setText("/data/rdf/product");
		panel.tempDirectory.setText("/data/rdf/temp");
		panel.mergeCheckBox.setSelected(true);
		// Shutting down is what must store the panel's values for the next viewer to read.
		viewer.shutdown();
		RDFViewer again = new RDFViewer();
		try {
			ConfigPanel p = find(again.component.getPluginWindow("RDF Installer"), ConfigPanel.class, null);
			assertEquals("/data/rdf/product", p.sourceDirectory.getText());
			assertEquals("/data/rdf/temp", p.tempDirectory.getText());
			assertTrue(p.mergeCheckBox.isSelected());
		} finally {
			dispose(again);
		}
	}

	/** sets the panel as a user would, then runs the install as the start button's thread does */
	static void install(String source, boolean restart, boolean merge, String wktOption) {
		// Only install() sets the temp directory; failingInstall keeps whatever the last install
		// left there.
		panel.sourceDirectory.setText(source);
		panel.tempDirectory.setText(temp.resolve("unpacked").toString());
		find(panel, AbstractButton.class, "Restart installation").setSelected(restart);
		panel.mergeCheckBox.setSelected(merge);
		// Both WKT options are cleared before the chosen one is selected.
		find(panel, AbstractButton.class, "Import WKT as Spatial Objects").setSelected(false);
		find(panel, AbstractButton.class, "Import WKT as String").setSelected(false);
		find(panel, AbstractButton.class, wktOption).setSelected(true);
		panel.run();
	}

	/** the text of the error dialog the failed install shows; closes it and checks the start button is enabled */
	static String failingInstall(String source) throws Exception {
		panel.sourceDirectory.setText(source);
		// Runs on its own thread, since the modal error dialog would hold up the thread that shows
		// it until it is closed.
		Thread t = new Thread(panel);
		t.start();
		JDialog dialog = null;
		// Polls up to 100 × 100 ms = 10 s for a visible JDialog titled "Error".
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible() && "Error".equals(((JDialog) w).getTitle()))
					dialog = (JDialog) w;
		}
		String message = (String) find(dialog, JOptionPane.class, null).getMessage();
		// Closing the dialog lets run() go on; join then waits until it has ended, so the button
		// check sees its final state.
		SwingUtilities.invokeAndWait(dialog::dispose);
		t.join(5000);
		assertTrue(find(panel, AbstractButton.class, "Install RDF").isEnabled());
		return message;
	}

	/** disposes the window without the host's exit on close (RDFViewer exits on windowClosed, which dispose fires) */
	static void dispose(RDFViewer v) {
		for (WindowListener l : v.component.getWindowListeners())
			v.component.removeWindowListener(l);
		v.component.dispose();
	}

	static long count(String table) throws Exception {
		return Long.parseLong(value("select count(*) from " + table));
	}

	static String value(String query) throws Exception {
		// Reads the first column of the first row; getString gives null for SQL NULL, which
		// assertNull checks.
		try (ResultSet rs = sql.executeQuery(query)) {
			rs.next();
			return rs.getString(1);
		}
	}

	/** the first component of that class (and, for buttons, whose text starts so) under c */
	static <T> T find(Component c, Class<T> type, String text) {
		// Text is compared only when given, and then the match must be a button, e.g. "Restart
		// installation" matches any button whose text begins with it; the search is depth first
		// and returns null when nothing under c matches.
		if (type.isInstance(c) && (text == null || ((AbstractButton) c).getText().startsWith(text)))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, text);
				if (found != null)
					return found;
			}
		return null;
	}
}
