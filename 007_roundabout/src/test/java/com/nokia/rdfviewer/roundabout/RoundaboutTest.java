/*
 * Checks the Roundabouts plugin on the sample map. The tests run in @Order sequence because they
 * share the database tables the plugin creates: test 1 expects the tables absent, test 2 creates
 * them, and later tests read, delete from, or recreate them. start and stop drop the four
 * TEMP_ROUNDABOUT tables, so each run begins and ends without them. Table contents are read back
 * with plain SQL through rows, and drawing is checked by painting the map into images and sampling
 * pixels.
 */
package com.nokia.rdfviewer.roundabout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

import com.navteq.RDF_Viewer.MapComponent;
import com.navteq.RDF_Viewer.RDFViewer;
import com.navteq.rdf_psf_lite.renderer.MDContext;

/** Roundabouts on the sample map: A (min link 21001, FC4, turbo) and B (min link 21101, FC3). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(120)
class RoundaboutTest {
	/**
	 * The four tables that createRoundaboutTables builds, dropped by name before and after the
	 * run.
	 */
	private static final String[] TABLES = { "TEMP_ROUNDABOUT", "TEMP_ROUNDABOUT_LINK", "TEMP_ROUNDABOUT_CONN_LINK",
			"TEMP_ROUNDABOUT_RDM" };
	private static RDFViewer viewer;
	private static Controller controller;

	@BeforeAll
	static void start() throws Exception {
		viewer = new RDFViewer();
		controller = (Controller) viewer.loadedPlugins.get("Roundabouts");
		dropTables();
	}

	@AfterAll
	static void stop() throws Exception {
		dropTables();
		viewer.component.dispose();
	}

	private static void dropTables() throws Exception {
		for (String t : TABLES)
			controller.model.map.sqlUpdateIgnoreErrors("drop table " + t);
	}

	@Test
	@Order(1)
	void enterExitAndTurboNeedTheTables() {
		controller.drawEnterExitLinks(true);
		assertTrue(viewer.component.lastMessage.endsWith("Please create roundabout tables first"),
				viewer.component.lastMessage);
		// Cleared so the second check sees a new message, not the one left by drawEnterExitLinks.
		viewer.component.lastMessage = null;
		controller.highlightTurboRoundabouts(true);
		assertTrue(viewer.component.lastMessage.endsWith("Please create roundabout tables first"),
				viewer.component.lastMessage);
		assertNull(controller.model.enterLinks);
		assertNull(controller.model.turboRoundaboutLinkIds);
	}

	@Test
	@Order(2)
	void createTablesGivesRoundaboutLinksAndEnterExitPerConnectingLink() throws Exception {
		controller.createRoundaboutTables();
		// Table creation runs on a thread named CreateRoundaboutTables; joining it makes the
		// tables complete before they are queried.
		joinCreateThread();
		assertTrue(viewer.component.lastMessage.startsWith("Roundabout analysis tables created"),
				viewer.component.lastMessage);
		assertEquals("21001, 21101", rows("select roundabout_id from TEMP_ROUNDABOUT order by 1"));
		// Each row is roundabout_id, link_id, functional_class, travel_direction separated by
		// spaces; for example, 21001 21002 4 T is link 21002 of roundabout 21001.
		assertEquals("21001 21001 4 F, 21001 21002 4 T, 21001 21003 4 F, 21001 21004 4 T, "
				+ "21101 21101 3 F, 21101 21102 3 F, 21101 21103 3 T, 21101 21104 3 F",
				rows("select roundabout_id, link_id, functional_class, travel_direction from TEMP_ROUNDABOUT_LINK "
						+ "order by link_id"));
		assertEquals("21001 20101 N Y N, 21001 20102 R Y Y, 21001 20501 R Y N, 21001 20502 R N Y, "
				+ "21101 20203 N Y Y, 21101 20204 R Y N, 21101 20702 R N Y, 21101 20703 N N Y",
				rows("select * from TEMP_ROUNDABOUT_CONN_LINK order by roundabout_id, connecting_link_id"));
		// The repeated 21001 701 row shows the table keeps duplicates.
		assertEquals("21001 701, 21001 701, 21101 702", rows("select * from TEMP_ROUNDABOUT_RDM order by 1, 2"));
	}

	@Test
	@Order(3)
	void enterExitAndBothLinks() {
		controller.drawEnterExitLinks(true);
		assertEquals(Set.of(20102, 20203), controller.model.bothLinks);
		assertEquals(Set.of(20101, 20501, 20204), controller.model.enterLinks);
		assertEquals(Set.of(20502, 20702, 20703), controller.model.exitLinks);
		// Turning the drawing off drops the computed sets back to null.
		controller.drawEnterExitLinks(false);
		assertNull(controller.model.bothLinks);
	}

	@Test
	@Order(4)
	void turboIsTheRoundaboutWithAConditionOfThreeLinks() {
		controller.highlightTurboRoundabouts(true);
		assertEquals(Set.of(21001, 21002, 21003, 21004), controller.model.turboRoundaboutLinkIds);
		controller.highlightTurboRoundabouts(false);
		assertNull(controller.model.turboRoundaboutLinkIds);
	}

	@Test
	@Order(5)
	void mapShowsRoundaboutsLabelsAndColouredLinks() throws Exception {
		MapComponent map = viewer.component.getMapComponent();
		// centerMap takes longitude first. The centre and the 400000 scale must match the
		// MDContext that color builds, or the sampled pixels would be off.
		map.centerMap(13.392, 52.512, false, false);
		map.setScale(400000);
		BufferedImage plain = paint();
		controller.showRoundabouts(true);
		BufferedImage shown = paint();
		// Roundabout labels are drawn in near-black text, so showing roundabouts raises the dark
		// pixel count.
		assertTrue(dark(shown) > dark(plain), "labels of the roundabout links");
		Color ring = color(shown, 52.51228, 13.39246);
		// Yellow has high red and green and little blue, hence green well above blue.
		assertTrue(ring.getGreen() - ring.getBlue() > 40, "yellow roundabout " + ring);
		controller.highlightTurboRoundabouts(true);
		controller.drawEnterExitLinks(true);
		BufferedImage coloured = paint();
		Color turbo = color(coloured, 52.51228, 13.39246);
		// With turbo highlighting on, the same ring pixel turns reddish: red well above green.
		assertTrue(turbo.getRed() - turbo.getGreen() > 50, "turbo roundabout " + turbo);
		assertEquals(new Color(0, 255, 0), color(coloured, 52.5114, 13.392), "enter link 20501");
		assertEquals(new Color(255, 0, 0), color(coloured, 52.5126, 13.392), "exit link 20502");
		assertEquals(new Color(0, 0, 255), color(coloured, 52.512, 13.3929), "both link 20102");
		controller.showRoundabouts(false);
		// Hiding the roundabouts removes the labels again: the same dark count as the plain map.
		assertEquals(dark(plain), dark(paint()));
	}

	@Test
	@Order(6)
	void creatingAgainAsksFirst() throws Exception {
		// Deleting one roundabout makes a recreate visible: cancel keeps only 21001, while OK
		// rebuilds both.
		controller.model.map.sqlUpdate("delete from TEMP_ROUNDABOUT where roundabout_id = 21101");
		answerCreateAgain(JOptionPane.CANCEL_OPTION);
		assertEquals("21001", rows("select roundabout_id from TEMP_ROUNDABOUT"));
		answerCreateAgain(JOptionPane.OK_OPTION);
		assertEquals("21001, 21101", rows("select roundabout_id from TEMP_ROUNDABOUT order by 1"));
	}

	/** clicks the answer in the "Create again?" dialog */
	private static void answerCreateAgain(int answer) throws Exception {
		// createRoundaboutTables blocks on a modal question, so it runs on its own thread while
		// this one polls every 50 ms for the showing dialog. The wait ends only when the dialog
		// appears or the @Timeout stops the test.
		Thread click = new Thread(controller::createRoundaboutTables);
		click.start();
		JDialog dialog = null;
		while (dialog == null) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && "Create again?".equals(((JDialog) w).getTitle()))
					dialog = (JDialog) w;
		}
		// The option pane is the dialog's first content child; setting its value on the event
		// thread closes the dialog with that answer.
		JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
		SwingUtilities.invokeAndWait(() -> pane.setValue(answer));
		// The clicking thread is joined first; then any creation thread that OK started is joined.
		click.join();
		joinCreateThread();
	}

	private static void joinCreateThread() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("CreateRoundaboutTables"))
				t.join();
	}

	private static String rows(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		// Columns of a row are joined by spaces and rows by ", "; try-with-resources closes the
		// result set.
		try (ResultSet rs = controller.model.map.prepareForAnyDB(sql).executeQuery()) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder(rs.getString(1));
				for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++)
					row.append(' ').append(rs.getString(i));
				rows.add(row.toString());
			}
		}
		return String.join(", ", rows);
	}

	private static BufferedImage paint() {
		// A fixed 600 x 600 image, independent of the component's own size.
		BufferedImage image = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
		viewer.component.getMapComponent().paintMap(image.createGraphics(), 600, 600);
		return image;
	}

	private static Color color(BufferedImage image, double lat, double lon) {
		MapComponent map = viewer.component.getMapComponent();
		// The context repeats the centre (13.392, 52.512), scale 400000 and rotation 0 that
		// mapShowsRoundabouts sets, so toScreen lands on the pixel paint drew.
		Point2D p = new MDContext(map, null, 600, 600, 13.392, 52.512, 400000, 0).toScreen(lat, lon);
		return new Color(image.getRGB((int) p.getX(), (int) p.getY()));
	}

	/** number of near-black pixels (text) */
	private static int dark(BufferedImage image) {
		int n = 0;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++) {
				Color c = new Color(image.getRGB(x, y));
				// A pixel counts as text when its channels sum below 120; for example (40, 40, 39)
				// counts, and (40, 40, 40) does not.
				if (c.getRed() + c.getGreen() + c.getBlue() < 120)
					n++;
			}
		return n;
	}
}
