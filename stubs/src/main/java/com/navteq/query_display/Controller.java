/*
 * Stand-in for the viewer's "Queries" plugin: a window with an SQL statement, "Run Query" and the
 * result rows; the result's map objects are drawn on the map. replicatePlugin opens one more such
 * window under another name; all of them share one list.
 */
package com.navteq.query_display;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Element;

import com.navteq.RDF_Viewer.MapComponent;
import com.navteq.RDF_Viewer.Plugin;
import com.navteq.RDF_Viewer.RDFViewerComponent;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectPoint;
import com.navteq.rdf_psf_lite.renderer.MDContext;
import com.navteq.rdf_psf_lite.renderer.MDWorkflowElement;

public class Controller implements Plugin, MDWorkflowElement {
	/** order of the result drawing among the map's workflow elements */
	private static final int RENDER_ORDER = 200;

	private String name;
	private RDFViewerComponent component;
	/** this plugin and every one it or its replicas replicated, the original first */
	private List<Controller> replicatedPlugins = new CopyOnWriteArrayList<Controller>();
	private final JTextArea statement = new JTextArea(6, 60);
	private final DefaultTableModel resultRows = new DefaultTableModel();
	private final JLabel status = new JLabel(" ");
	private volatile Query query;

	public void init1(String name, Element settings, Properties userSessionState) throws Exception {
		this.name = name;
		replicatedPlugins.add(this);
	}

	public void init2(RDFViewerComponent c) {
		component = c;
		JButton run = new JButton("Run Query");
		run.addActionListener(e -> {
			try {
				runQuery();
			} catch (Exception ex) {
				status.setText("Error: " + ex.getMessage());
				component.showErrorMessageBox("Query failed", ex);
			}
		});
		JButton zoom = new JButton("Zoom to Result");
		zoom.addActionListener(e -> zoomToResult());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(run);
		buttons.add(zoom);
		buttons.add(status);
		JPanel top = new JPanel(new BorderLayout());
		top.add(new JScrollPane(statement), BorderLayout.CENTER);
		top.add(buttons, BorderLayout.SOUTH);
		JTable table = new JTable(resultRows);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, new JScrollPane(table)), BorderLayout.CENTER);
		panel.setName(name);
		c.pluginWindowRegister(panel, "Tools");
		c.getMapComponent().addWorkflowElement(this, RENDER_ORDER);
	}

	public void shutdown() {
	}

	/** runs the statement of this window and draws its result */
	public void runQuery() throws SQLException {
		Query q = Query.execute(component.getMap(), statement.getText());
		query = q;
		Object[][] rows = new Object[q.mapObjects.size()][];
		for (int i = 0; i < rows.length; i++)
			rows[i] = q.mapObjects.get(i).attributes;
		resultRows.setDataVector(rows, q.getColumnNames());
		status.setText(q.mapObjects.size() + " objects");
		component.getMapComponent().repaint();
	}

	/** centres the map on the result and zooms so that all of it shows */
	private void zoomToResult() {
		Query q = query;
		if (q == null || q.mapObjects.stream().allMatch(o -> Query.shapes(o.mo).isEmpty()))
			return;
		MapComponent map = component.getMapComponent();
		double lat = (q.resultBBoxBottom + q.resultBBoxTop) / 200000, lon = (q.resultBBoxLeft + q.resultBBoxRight) / 200000;
		double height = (q.resultBBoxTop - q.resultBBoxBottom) / 100000;
		double width = (q.resultBBoxRight - q.resultBBoxLeft) / 100000 * Math.cos(Math.toRadians(lat));
		if (height > 0 || width > 0)
			map.setScale(0.8 * Math.min(height > 0 ? map.getHeight() / height : Double.MAX_VALUE,
					width > 0 ? map.getWidth() / width : Double.MAX_VALUE));
		map.centerMap(lon, lat, false, false);
	}

	public void render(MDContext context) throws Exception {
		Query q = query;
		if (q == null)
			return;
		for (MapObject o : q.mapObjects) {
			Color line = o.mo.getPointOrLineColor(), text = o.textColor != null ? o.textColor : Color.BLACK;
			String label = o.mo.name;
			for (double[] latLonZ : Query.shapes(o.mo)) {
				if (o.mo instanceof MapDisplayObjectPoint)
					context.renderPoint(latLonZ[0], latLonZ[1], line, text, o.mo.featureType.stroke, label, 0, null);
				else
					context.renderPolyLine(latLonZ, line, text, o.mo.featureType.stroke, label, 0, false, 0);
				label = null;
			}
		}
	}

	public Query getQueryObject() {
		return query;
	}

	public List<Controller> getListOfReplicatedPlugins() {
		return replicatedPlugins;
	}

	public String getNameOfThisPlugin() {
		return name;
	}

	/** a new Queries window of that name, shown */
	public Controller replicatePlugin(String name) {
		Controller p = new Controller();
		p.name = name;
		p.replicatedPlugins = replicatedPlugins;
		replicatedPlugins.add(p);
		p.init2(component);
		component.pluginWindowShow(name);
		return p;
	}

	public void setStatementText(String sql) {
		statement.setText(sql);
	}
}
