/*
 * Stand-in for the map viewer's launcher: opens the map database, reads the plugin list
 * (stubs/plugins.xml), creates each plugin by its no-arg constructor, calls init1 with the session
 * Properties, then init2 with the main component, and shows the window. Closing the window calls
 * each plugin's shutdown and saves the session Properties.
 */
package com.navteq.RDF_Viewer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.navteq.rdf_psf_lite.Map;

public class RDFViewer {
	private static final Logger logger = Logger.getLogger(RDFViewer.class);

	public final Properties settings = new Properties();
	public final Properties session = new Properties();
	public final RDFViewerComponent component;
	/** plugins whose init1 and init2 passed, by name */
	public final java.util.Map<String, Plugin> loadedPlugins = new LinkedHashMap<String, Plugin>();
	public final List<String> failedPlugins = new ArrayList<String>();

	/** settings from stubs/host.properties, each overridden by a system property of the same name */
	public static Properties readSettings() throws Exception {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(System.getProperty("host.settings", "stubs/host.properties"))) {
			settings.load(in);
		}
		for (String key : settings.stringPropertyNames())
			settings.setProperty(key, System.getProperty(key, settings.getProperty(key)));
		return settings;
	}

	/** opens the map database named by the settings */
	public static Map openMap(Properties settings) throws Exception {
		return new Map(settings.getProperty("db.url"), settings.getProperty("db.user"),
				settings.getProperty("db.password"));
	}

	public RDFViewer() throws Exception {
		settings.putAll(readSettings());
		File sessionFile = new File(settings.getProperty("session.file"));
		if (sessionFile.exists())
			try (InputStream in = new FileInputStream(sessionFile)) {
				session.load(in);
			}
		component = new RDFViewerComponent(openMap(settings), Double.parseDouble(settings.getProperty("map.center.lon")),
				Double.parseDouble(settings.getProperty("map.center.lat")));
		component.getMapComponent().setScale(Double.parseDouble(settings.getProperty("map.pixelPerDegreeLat")));

		NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(settings.getProperty("plugins.file"))).getElementsByTagName("plugin");
		java.util.Map<String, Plugin> created = new LinkedHashMap<String, Plugin>();
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			String name = e.getAttribute("name");
			try {
				Plugin plugin = (Plugin) Class.forName(e.getAttribute("class")).getDeclaredConstructor().newInstance();
				plugin.init1(name, e, session);
				created.put(name, plugin);
				component.addPlugin(name, plugin);
			} catch (ClassNotFoundException ex) {
				logger.warn("Plugin " + name + " is not on the class path: " + ex.getMessage());
			} catch (Throwable ex) {
				logger.error("init1 of plugin " + name + " failed", ex);
				failedPlugins.add(name);
			}
		}
		for (java.util.Map.Entry<String, Plugin> p : created.entrySet()) {
			try {
				p.getValue().init2(component);
				loadedPlugins.put(p.getKey(), p.getValue());
			} catch (Throwable ex) {
				logger.error("init2 of plugin " + p.getKey() + " failed", ex);
				failedPlugins.add(p.getKey());
			}
		}
		component.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				shutdown();
				System.exit(0);
			}
		});
	}

	/** calls each plugin's shutdown, then saves the session Properties */
	public void shutdown() {
		for (java.util.Map.Entry<String, Plugin> p : loadedPlugins.entrySet()) {
			try {
				p.getValue().shutdown();
			} catch (Throwable ex) {
				logger.error("shutdown of plugin " + p.getKey() + " failed", ex);
			}
		}
		try (OutputStream out = new FileOutputStream(settings.getProperty("session.file"))) {
			session.store(out, "session state of the plugins");
		} catch (Exception ex) {
			logger.error("Could not save the session", ex);
		}
	}

	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		RDFViewer viewer = new RDFViewer();
		SwingUtilities.invokeLater(() -> viewer.component.setVisible(true));
	}
}
