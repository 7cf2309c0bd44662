package com.nokia.rdfviewer.fileimexporter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import com.navteq.RDF_Viewer.RDFViewer;

/**
 * The program as the tests start it (new RDFViewer()) with the File Im-/Exporter plugin, and the
 * answers to the modal dialogs its menu items open.
 */
class Host {
	final RDFViewer viewer;
	final Controller fx;
	final com.navteq.query_display.Controller queries;
	/** in the names of the files and tables a test class makes */
	final String token = "t" + System.currentTimeMillis() % 10000000;

	Host() throws Exception {
		viewer = new RDFViewer();
		fx = (Controller) viewer.loadedPlugins.get("File Im-/Exporter");
		queries = (com.navteq.query_display.Controller) viewer.loadedPlugins.get("Queries");
	}

	/** runs the statement of the Queries window opened last, as its "Run Query" button does */
	com.navteq.query_display.Query runLastQueries() throws Exception {
		List<com.navteq.query_display.Controller> all = queries.getListOfReplicatedPlugins();
		all.get(all.size() - 1).runQuery();
		return all.get(all.size() - 1).getQueryObject();
	}

	/** the rows of sql as "a|b|c" lines */
	List<String> rows(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Statement s = viewer.component.map.getDatabaseConnection().createStatement(); ResultSet rs = s.executeQuery(sql)) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					row.append(i > 1 ? "|" : "").append(rs.getString(i));
				rows.add(row.toString());
			}
		}
		return rows;
	}

	/**
	 * clicks the File menu item on the event thread, as the menu does (a modal dialog shown from
	 * another thread can leave its event pump under a nested dialog's, which then never returns)
	 */
	void click(String item) throws Exception {
		SwingUtilities.invokeAndWait(() -> menuItem(item).doClick());
	}

	JMenuItem menuItem(String item) {
		JMenu file = viewer.component.getMenu("File");
		for (int i = 0; i < file.getItemCount(); i++)
			if (file.getItem(i) != null && file.getItem(i).getText().equals(item))
				return file.getItem(i);
		throw new IllegalArgumentException(item);
	}

	/** once a modal dialog of that title shows, answers it on the event thread (from another thread) */
	static void answer(String title, Consumer<JDialog> answer) {
		Thread t = new Thread(() -> {
			for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal() && title.equals(((JDialog) w).getTitle())) {
						try {
							SwingUtilities.invokeAndWait(() -> answer.accept((JDialog) w));
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** the first component of that type (and button text) in c */
	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static void approve(JDialog d) {
		find(d, JFileChooser.class, null).approveSelection();
	}

	/** drops the tables whose names hold the token, closes the program's windows */
	void close() throws Exception {
		List<String> tables = new ArrayList<String>();
		try (PreparedStatement s = viewer.component.map.getDatabaseConnection().prepareStatement(
				"select table_name from information_schema.tables where table_schema = database() and table_name like ?")) {
			s.setString(1, "%" + token + "%");
			try (ResultSet rs = s.executeQuery()) {
				while (rs.next())
					tables.add(rs.getString(1));
			}
		}
		try (Statement s = viewer.component.map.getDatabaseConnection().createStatement()) {
			for (String table : tables)
				s.execute("drop table " + table);
		}
		viewer.component.dispose();
	}
}
