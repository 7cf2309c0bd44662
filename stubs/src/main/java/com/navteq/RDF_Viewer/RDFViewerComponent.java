/*
 * Stand-in for the map viewer's main window: the map, a menu bar with "File" and one menu per
 * window category, a window per plugin panel, message boxes and the right-click popup menu.
 */
package com.navteq.RDF_Viewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

import com.navteq.rdf_psf_lite.Map;

public class RDFViewerComponent extends JFrame {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(RDFViewerComponent.class);

	public Map map;
	private final MapComponent mapComponent;
	private final java.util.Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private final java.util.Map<String, JFrame> pluginWindows = new LinkedHashMap<String, JFrame>();
	private final JMenuBar menuBar = new JMenuBar();
	private final JPopupMenu rightClickPopupMenu = new JPopupMenu();
	private int rightClickPopupMenuX, rightClickPopupMenuY;
	/** text of the last message box shown */
	public volatile String lastMessage;

	public RDFViewerComponent(Map map, double centerLon, double centerLat) {
		super("RDF Viewer");
		this.map = map;
		mapComponent = new MapComponent(this, centerLon, centerLat);
		getContentPane().add(mapComponent, BorderLayout.CENTER);
		setJMenuBar(menuBar);
		getMenu("File");
		for (String category : new String[] { "Live Services", "Other", "Tools", "Visuals", "RDF Content" })
			getMenu(category);
		pluginWindowRegister(new com.navteq.rdf_psf_lite.compiler.CompilerWindow(map), "Tools");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setSize(1000, 750);
	}

	public Map getMap() {
		return map;
	}

	public MapComponent getMapComponent() {
		return mapComponent;
	}

	/** the stand-in viewer has no sign-in: it lets every plugin load as for its internal users */
	public boolean isInternalUser() {
		return true;
	}

	public void addPlugin(String name, Plugin plugin) {
		plugins.put(name, plugin);
	}

	public java.util.Map<String, Plugin> getPlugins() {
		return plugins;
	}

	public Plugin getPluginByName(String name) {
		return plugins.get(name);
	}

	public JMenu getMenu(String name) {
		for (int i = 0; i < menuBar.getMenuCount(); i++)
			if (menuBar.getMenu(i).getText().equals(name))
				return menuBar.getMenu(i);
		JMenu menu = new JMenu(name);
		menuBar.add(menu);
		return menu;
	}

	/** a window titled by the panel's name, opened from the menu of its category */
	public void pluginWindowRegister(Component panel, String category) {
		final String name = panel.getName();
		JFrame window = new JFrame(name);
		window.getContentPane().add(panel);
		window.pack();
		window.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		pluginWindows.put(name, window);
		JMenuItem item = new JMenuItem(name);
		item.addActionListener(e -> pluginWindowShow(name));
		getMenu(category).add(item);
	}

	public JFrame getPluginWindow(String name) {
		return pluginWindows.get(name);
	}

	public void pluginWindowShow(String name) {
		JFrame window = pluginWindows.get(name);
		if (window == null) {
			logger.error("No window " + name);
			return;
		}
		SwingUtilities.invokeLater(() -> {
			// the panel may have grown since it was registered
			Dimension preferred = window.getPreferredSize();
			if (window.getWidth() < preferred.width || window.getHeight() < preferred.height)
				window.pack();
			window.setVisible(true);
			window.toFront();
		});
	}

	public void showErrorMessageBox(String text, Throwable e) {
		logger.error(text, e);
		showMessage(text + (e == null ? "" : "\n" + e), "Error", JOptionPane.ERROR_MESSAGE);
	}

	public void showInfoMessageBox(String text) {
		logger.info(text);
		showMessage(text, "Info", JOptionPane.INFORMATION_MESSAGE);
	}

	/** a message box that does not block its caller, on any thread */
	private void showMessage(String text, String title, int type) {
		lastMessage = text;
		SwingUtilities.invokeLater(() -> {
			javax.swing.JDialog dialog = new JOptionPane(text, type).createDialog(this, title);
			dialog.setModal(false);
			dialog.setVisible(true);
		});
	}

	public JPopupMenu getRightClickPopupMenu() {
		return rightClickPopupMenu;
	}

	public int getRightClickPopupMenuX() {
		return rightClickPopupMenuX;
	}

	public int getRightClickPopupMenuY() {
		return rightClickPopupMenuY;
	}

	void showRightClickPopupMenu(Component invoker, int x, int y) {
		rightClickPopupMenuX = x;
		rightClickPopupMenuY = y;
		if (rightClickPopupMenu.getComponentCount() > 0)
			rightClickPopupMenu.show(invoker, x, y);
	}

	/** HTTP GET of url (Accept from acceptTypes), honouring the JVM's proxy settings; returns the body */
	public InputStream httpRequest(String url, String a, String b, String[] acceptTypes, String[] out)
			throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (acceptTypes != null && acceptTypes.length > 0)
			connection.setRequestProperty("Accept", String.join(", ", acceptTypes));
		int status = connection.getResponseCode();
		if (status >= 400) {
			InputStream error = connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (error != null)
				error.transferTo(body);
			throw new Exception("HTTP " + status + " from " + url + ": " + body);
		}
		if (out != null && out.length > 0)
			out[0] = connection.getContentType();
		return connection.getInputStream();
	}
}
