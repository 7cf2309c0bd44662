/*
 * Checks that the 2D landmark plugin's setters change both landmark layers and how the map draws
 * them, and that its highlight call opens the display layers window with those layers marked.
 * start() builds one viewer for both tests and fixes the view with centre and scale. check()
 * paints the map into a 600 × 600 image before a change, after it and after its undo, and compares
 * the pixels. The undo values passed in must be the plugin's starting settings, since the last
 * paint must equal the first.
 */
package com.nokia.rdfviewer.landmarks_2D;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.navteq.RDF_Viewer.RDFViewer;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderLandmark2D;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderMapDisplay;

/** The landmarks 7001 (RDFPL_LANDMARK_2D_1) and 7002 (RDFPL_LANDMARK_2D_2) of the sample map. */
class Landmarks2DTest {
	private static RDFViewer viewer;
	private static Controller controller;

	@BeforeAll
	static void start() throws Exception {
		viewer = new RDFViewer();
		// The plugin is looked up under its display name and cast to this package's Controller.
		controller = (Controller) viewer.loadedPlugins.get("2D Landmarks");
		// This centre and scale put landmark 7001 in the left half of the 600-pixel-wide view and
		// 7002 in the right half.
		viewer.component.getMapComponent().centerMap(13.404, 52.520, false, false);
		viewer.component.getMapComponent().setScale(50000);
	}

	@AfterAll
	static void stop() {
		viewer.component.dispose();
	}

	@Test
	void settersChangeHowTheLandmarkLayersDraw() {
		assertEquals(2, controller.model.landmark2DLayers.length);
		check(() -> controller.setScale(2.5), l -> l.scaleFactor == 2.5, () -> controller.setScale(1));
		check(() -> controller.setHighResolution(false), l -> !l.highResolution,
				() -> controller.setHighResolution(true));
		check(() -> controller.setShowBackground(false), l -> !l.showBackground,
				() -> controller.setShowBackground(true));
		check(() -> controller.setOutline(false), l -> !l.outline, () -> controller.setOutline(true));
		check(() -> controller.setDrawIcon(false), l -> !l.drawIcon, () -> controller.setDrawIcon(true));
	}

	/** the change sets the field of both landmark layers and changes both on the map; undoing it restores the map */
	private static void check(Runnable change, Predicate<LayerTileLoaderLandmark2D> changed, Runnable undo) {
		int[] before = paint();
		change.run();
		for (LayerTileLoaderMapDisplay layer : controller.model.landmark2DLayers)
			assertTrue(changed.test((LayerTileLoaderLandmark2D) layer), layer.tableName);
		int[] after = paint();
		// The pixels are in row order, so i % 600 is the x column, e.g. i = 1234 is x = 34, in the
		// left half.
		boolean left = false, right = false; // 7001 is in the left half of the view, 7002 in the right
		for (int i = 0; i < before.length; i++)
			if (before[i] != after[i]) {
				left |= i % 600 < 300;
				right |= i % 600 >= 300;
			}
		assertTrue(left && right, "both landmarks drawn otherwise");
		undo.run();
		// The undo must restore the map exactly, pixel for pixel.
		assertArrayEquals(before, paint());
	}

	private static int[] paint() {
		BufferedImage image = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
		viewer.component.getMapComponent().paintMap(image.createGraphics(), 600, 600);
		// Scan size 600 gives one int per pixel in row order, 360000 in all.
		return image.getRGB(0, 0, 600, 600, null, 0, 600);
	}

	@Test
	void showHideOpensDisplayLayersWithTheLandmarkLayersHighlighted() throws Exception {
		com.navteq.rdf_psf_lite_mapdisplay.Controller display = (com.navteq.rdf_psf_lite_mapdisplay.Controller) viewer.loadedPlugins
				.get("RDF Display");
		controller.popupAndHighlightLayers();
		// The empty task runs only after the window work queued before it on the event thread, so
		// the window is shown by the time it is checked.
		SwingUtilities.invokeAndWait(() -> {
		});
		assertTrue(display.getDisplayLayersWindow().isVisible());
		// Every display layer's check box must be bold if and only if its table is a landmark
		// layer.
		for (LayerTileLoader layer : viewer.component.getMap().layers.list)
			if (layer instanceof LayerTileLoaderMapDisplay)
				assertEquals(layer.tableName.startsWith("RDFPL_LANDMARK_2D_"),
						display.getLayerCheckBox((LayerTileLoaderMapDisplay) layer).getFont().isBold(), layer.tableName);
	}
}
