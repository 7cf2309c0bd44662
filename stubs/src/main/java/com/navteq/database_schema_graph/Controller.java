/*
 * Stand-in for the viewer's "DB Schema" plugin: a window listing the tables of the map database
 * whose names start with the table filter, each with its columns when attributes are shown.
 * The schema is the one Map.readTablesAndForeignKeys read last.
 */
package com.navteq.database_schema_graph;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import com.navteq.RDF_Viewer.Plugin;
import com.navteq.RDF_Viewer.RDFViewerComponent;

public class Controller implements Plugin {
	private static final Logger logger = Logger.getLogger(Controller.class);

	private com.navteq.rdf_psf_lite.Map map;
	private String name;
	private String tableFilter = "";
	private boolean showAttributes;
	private final JTextField filterField = new JTextField(20);
	private final JCheckBox attributesCheckBox = new JCheckBox("Show attributes");
	private final DefaultTreeModel tree = new DefaultTreeModel(new DefaultMutableTreeNode("Tables"));
	private final JTree treeView = new JTree(tree);

	public void init1(String name, Element settings, Properties userSessionState) throws Exception {
		this.name = name;
	}

	public void init2(RDFViewerComponent c) throws Exception {
		map = c.getMap();
		filterField.addActionListener(e -> setTableFilter(filterField.getText()));
		attributesCheckBox.addActionListener(e -> setShowAttributes(attributesCheckBox.isSelected()));
		JPanel top = new JPanel();
		top.add(new JLabel("Tables starting with"));
		top.add(filterField);
		top.add(attributesCheckBox);
		JScrollPane scroll = new JScrollPane(treeView);
		scroll.setPreferredSize(new Dimension(450, 400));
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(top, BorderLayout.NORTH);
		panel.add(scroll, BorderLayout.CENTER);
		panel.setName(name);
		c.pluginWindowRegister(panel, "Tools");
		map.schemaListeners.add(() -> SwingUtilities.invokeLater(this::showTables));
		map.readTablesAndForeignKeys();
	}

	public void shutdown() {
	}

	public void setTableFilter(String prefix) {
		tableFilter = prefix == null ? "" : prefix;
		SwingUtilities.invokeLater(this::showTables);
	}

	public void setShowAttributes(boolean show) {
		showAttributes = show;
		SwingUtilities.invokeLater(this::showTables);
	}

	/** the tables (and columns) of the schema read last that match the filter */
	private void showTables() {
		filterField.setText(tableFilter);
		attributesCheckBox.setSelected(showAttributes);
		String prefix = tableFilter.toUpperCase();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Tables starting with '" + tableFilter + "'");
		synchronized (map.tablesAndColumns) {
			for (Map.Entry<String, List<String>> table : map.tablesAndColumns.entrySet()) {
				if (!table.getKey().startsWith(prefix))
					continue;
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(table.getKey());
				if (showAttributes)
					for (String column : table.getValue())
						node.add(new DefaultMutableTreeNode(column));
				root.add(node);
			}
		}
		tree.setRoot(root);
		for (int i = 0; i < treeView.getRowCount(); i++)
			treeView.expandRow(i);
		logger.debug(root.getChildCount() + " tables shown");
	}
}
