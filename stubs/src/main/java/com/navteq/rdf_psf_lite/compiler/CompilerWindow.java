/*
 * Stand-in for the viewer's "Compiler" window, which compiles the installed RDF into the layer tables: here it lists
 * the layer tables (RDFPL_*) of the map database with their row counts, read anew whenever the window is shown.
 */
package com.navteq.rdf_psf_lite.compiler;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

import com.navteq.rdf_psf_lite.Map;

public class CompilerWindow extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(CompilerWindow.class);

	private final Map map;
	public final DefaultTableModel layers = new DefaultTableModel(new String[] { "Layer table", "Rows" }, 0);

	public CompilerWindow(Map map) {
		super(new BorderLayout());
		this.map = map;
		setName("Compiler");
		add(new JLabel("Layer tables of the map"), BorderLayout.NORTH);
		JTable table = new JTable(layers);
		table.setPreferredScrollableViewportSize(new java.awt.Dimension(320, 240));
		table.getColumnModel().getColumn(0).setPreferredWidth(240);
		add(new JScrollPane(table), BorderLayout.CENTER);
		addHierarchyListener(e -> {
			if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing())
				refresh();
		});
	}

	/** reads the RDFPL_ tables and their row counts */
	public void refresh() {
		layers.setRowCount(0);
		try (Statement s = map.getDatabaseConnection().createStatement()) {
			List<String> tables = new ArrayList<String>();
			try (ResultSet rs = s.executeQuery("select upper(table_name) from information_schema.tables "
					+ "where table_schema = database() and table_name like 'rdfpl\\_%' order by table_name")) {
				while (rs.next())
					tables.add(rs.getString(1));
			}
			for (String t : tables)
				try (ResultSet rs = s.executeQuery("select count(*) from " + t)) {
					rs.next();
					layers.addRow(new Object[] { t, rs.getLong(1) });
				}
		} catch (Exception e) {
			logger.error("Reading the layer tables failed", e);
		}
	}
}
