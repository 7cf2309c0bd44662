/*
 * Drives the DTM REST plugin inside a viewer started once for the class, against a local HTTP
 * service started on the grid file that each test rewrites before it clicks. The JVM-wide proxy
 * properties send the plugin's plain HTTP requests to that service, whatever host they name. The
 * map is sized and centred once, which fixes the view whose tiles are requested. Clicks run on the
 * event thread, while the test thread polls until the tile list and the busy icon settle. Both
 * tests share the viewer, service and grid file, and each ends with no tiles loaded.
 */
package com.nokia.rdfviewer.dtmREST;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.navteq.RDF_Viewer.RDFViewer;
import com.sun.net.httpserver.HttpServer;

import stubs.dtm.DtmRestService;

/** The plugin as the host joins it, downloading through the JVM's HTTP proxy from the DTM REST service stand-in. */
class DtmRESTTest {
	@TempDir
	static Path dir;
	static Path grid;
	static HttpServer service;
	static RDFViewer viewer;
	static Controller dtm;

	@BeforeAll
	static void start() throws Exception {
		// The service gets this path at start, but the file is written only by each test before
		// its download.
		grid = dir.resolve("heights.txt");
		// Port 0 lets the system pick a free port, which is read back for the proxy port on the
		// next lines.
		service = DtmRestService.start(0, grid);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + service.getAddress().getPort());
		viewer = new RDFViewer();
		dtm = (Controller) viewer.loadedPlugins.get("DTM REST");
		// A 1000 x 700 view centred at 13.40, 52.515 is the view the download test expects to
		// cover all nine tiles of its grid.
		viewer.component.getMapComponent().setSize(1000, 700);
		viewer.component.getMapComponent().centerMap(13.40, 52.515, false, false);
	}

	@AfterAll
	static void stop() {
		viewer.component.dispose();
		// Clearing the proxy properties keeps later test classes in the same JVM from sending
		// their HTTP traffic to a stopped service.
		service.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	void downloadGivesTheServiceTilesSouthRowFirstInCyclingColoursAndDropClearsThem() throws Exception {
		// 5 x 5 points of height 100 + 10 * row from the south + column, in tiles of 2 x 2 points
		List<String> lines = new ArrayList<String>(List.of("columns 5", "rows 5", "west 13.398", "south 52.513",
				"cellSize 0.001", "tileSize 2"));
		// Written north row first, so the first data line is "140 141 142 143 144" and the last is
		// "100 101 102 103 104".
		for (int row = 4; row >= 0; row--)
			lines.add((100 + 10 * row) + " " + (101 + 10 * row) + " " + (102 + 10 * row) + " " + (103 + 10 * row) + " "
					+ (104 + 10 * row));
		Files.write(grid, lines);

		// The click and the emptiness check run in one event-thread task, so the check fails if
		// the download itself blocks the event thread until the tiles arrive.
		SwingUtilities.invokeAndWait(() -> {
			button("Download DTM tiles for current map view").doClick();
			// the download leaves the event thread free: no tile has come when the click returns
			assertTrue(dtm.model.getTiles().isEmpty());
		});
		List<DtmRESTTile> tiles = dtm.model.getTiles();
		// The first JLabel in the plugin window is taken as the status label whose icon marks a
		// running download.
		JLabel status = find(viewer.component.getPluginWindow("DTM REST"), JLabel.class, null);
		boolean[] done = new boolean[1];
		// Polls up to 100 times, 100 ms apart (about 10 s); the one-element array lets the lambda
		// report back to this thread.
		for (int wait = 0; !done[0] && wait < 100; wait++, Thread.sleep(100))
			SwingUtilities.invokeAndWait(() -> done[0] = tiles.size() == 9 && status.getIcon() == null);
		assertEquals(9, tiles.size());
		for (int i = 0; i < 9; i++) {
			DtmRESTTile tile = tiles.get(i);
			// Five points in tiles of two give three tiles per side, numbered row by row from the
			// south; e.g. i = 5 starts at row 2, column 4, a 2 x 1 edge tile holding 124 and 134.
			int firstRow = i / 3 * 2, firstColumn = i % 3 * 2;
			List<String> rows = new ArrayList<String>();
			// Math.min trims the last tile row and column to the single point left at the grid
			// edge.
			for (int row = firstRow; row < Math.min(firstRow + 2, 5); row++) {
				List<Double> heights = new ArrayList<Double>();
				for (int column = firstColumn; column < Math.min(firstColumn + 2, 5); column++)
					heights.add(100.0 + 10 * row + column);
				rows.add(heights.toString());
			}
			assertEquals(i + 1, tile.getTileId());
			assertEquals(rows.toString(), Arrays.deepToString(tile.getGridPoints().toArray()), "tile " + (i + 1));
			// Row 0 of a tile is its southern edge, so tile 4 (i = 3, first row 2) lies at 52.513
			// + 2 * 0.001 = 52.515.
			assertEquals(52.513 + firstRow * 0.001, tile.getLatOfMatrixRow(0), 1e-9);
			assertEquals(13.398 + firstColumn * 0.001, tile.getLonOfMatrixCol(0), 1e-9);
		}
		// Tiles 1 and 9 are red and tile 2 green, which fits a colour alternating from tile to
		// tile.
		assertEquals(List.of(Color.RED, Color.GREEN, Color.RED), List.of(tiles.get(0).getColor(),
				tiles.get(1).getColor(), tiles.get(8).getColor()));

		SwingUtilities.invokeAndWait(() -> button("Drop DTM Tiles").doClick());
		// Checked right after the click returns, so dropping must finish within the click on the
		// event thread.
		assertTrue(dtm.model.getTiles().isEmpty());
	}

	@Test
	void serviceErrorReachesThePanelsErrorMessageAndClearsTheBusyIcon() throws Exception {
		// A header with only columns and rows and a short data line, which the service is expected
		// to answer with HTTP 500 and a message containing "header needs".
		Files.write(grid, List.of("columns 5", "rows 1", "1 2 3"));
		SwingUtilities.invokeLater(() -> button("Download DTM tiles for current map view").doClick());
		JDialog dialog = null;
		// Scans all windows up to 100 times, 100 ms apart, for a showing dialog titled "Error".
		for (int wait = 0; dialog == null && wait < 100; wait++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && "Error".equals(((JDialog) w).getTitle()))
					dialog = (JDialog) w;
		String message = (String) find(dialog, JOptionPane.class, null).getMessage();
		assertTrue(message.startsWith("HTTP 500 ") && message.contains("header needs"), message);
		// The busy icon must be gone even though the download failed.
		assertNull(find(viewer.component.getPluginWindow("DTM REST"), JLabel.class, null).getIcon());
		// Disposed on the event thread, which closes the modal error dialog.
		SwingUtilities.invokeAndWait(dialog::dispose);
		assertTrue(dtm.model.getTiles().isEmpty());
	}

	static AbstractButton button(String text) {
		return find(viewer.component.getPluginWindow("DTM REST"), AbstractButton.class, text);
	}

	/** the first component of this class (with this text, if given) in c */
	static <T extends Component> T find(Component c, Class<T> type, String text) {
		// The text is compared by casting to AbstractButton, so a text may only be given for a
		// button type; c itself is tested before its children, depth first.
		if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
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
