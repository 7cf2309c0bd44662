package com.navteq.RDF_Viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;

import org.junit.jupiter.api.Test;

class RDFViewerTest {
	@Test
	void startLoadsEveryPluginAndRegistersItsWindow() throws Exception {
		RDFViewer viewer = new RDFViewer();
		assertEquals(new ArrayList<String>(), viewer.failedPlugins);
		assertEquals(12, viewer.loadedPlugins.size());
		for (String name : List.of("DTM REST", "GPS Receiver", "RDF Installer", "2D Landmarks", "Map Reporter",
				"Roundabouts", "Signposts"))
			assertNotNull(viewer.component.getPluginWindow(name), name);
		JMenu file = viewer.component.getMenu("File");
		assertTrue(file.getItemCount() >= 8, "import and export items in the File menu");
		viewer.component.dispose();
	}
}
