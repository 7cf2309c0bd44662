/*
 * Stand-in for the map viewer's XML importer: imports XML files (or the *.xml files of directories,
 * less the excluded names) into <prefix>* tables. Each kind of element that has attributes or leaf
 * children (children with neither attributes nor children of their own) becomes a table
 * <prefix><ELEMENT>: one row per element, its attributes and leaf children as text columns (an
 * element's own text in VALUE when it has attributes but no children), XML_ID numbering the rows
 * and XML_PARENT_TABLE / XML_PARENT_ID linking each row to the row of its nearest such ancestor.
 * The files are read twice: first for the columns and their lengths, then for the rows.
 */
package com.navteq.rdf_psf_lite.xml_import;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.navteq.RDF_Viewer.util.XMLTools;
import com.navteq.rdf_psf_lite.Map;

public class ImportXml {
	private final Map map;
	private final String tablePrefix;
	/** table -> its value columns with their longest value */
	private final LinkedHashMap<String, LinkedHashMap<String, Integer>> tables = new LinkedHashMap<String, LinkedHashMap<String, Integer>>();
	private final HashMap<String, PreparedStatement> inserts = new HashMap<String, PreparedStatement>();
	private final HashMap<String, Long> lastIds = new HashMap<String, Long>();

	public ImportXml(Map map, String[] paths, Logger logger, String[] filesToExclude, String tablePrefix)
			throws Exception {
		this.map = map;
		this.tablePrefix = tablePrefix;
		List<String> excluded = new ArrayList<String>();
		for (String name : filesToExclude == null ? new String[0] : filesToExclude)
			if (!name.trim().isEmpty())
				excluded.add(name.trim().toLowerCase());
		List<File> files = new ArrayList<File>();
		for (String path : paths)
			if (!path.trim().isEmpty())
				collect(new File(path.trim()), excluded, files, true);
		if (files.isEmpty())
			throw new Exception("No XML files found in " + String.join(";", paths));
		for (File f : files)
			walk(parse(f), null, null, false);
		for (java.util.Map.Entry<String, LinkedHashMap<String, Integer>> t : tables.entrySet()) {
			StringBuilder create = new StringBuilder("create table " + t.getKey()
					+ " (XML_ID bigint, XML_PARENT_TABLE varchar(64), XML_PARENT_ID bigint");
			StringBuilder insert = new StringBuilder("insert into " + t.getKey() + " (XML_ID, XML_PARENT_TABLE, XML_PARENT_ID");
			for (java.util.Map.Entry<String, Integer> c : t.getValue().entrySet()) {
				create.append(", `" + c.getKey() + "` " + (c.getValue() > 255 ? "text" : "varchar(" + Math.max(1, c.getValue()) + ")"));
				insert.append(", `" + c.getKey() + "`");
			}
			map.sqlUpdate("drop table if exists " + t.getKey());
			map.sqlUpdate(create + ")");
			char[] marks = new char[t.getValue().size() + 3];
			Arrays.fill(marks, '?');
			inserts.put(t.getKey(), map.getDatabaseConnection()
					.prepareStatement(insert + ") values (" + new String(marks).replace("?", ",?").substring(1) + ")"));
		}
		boolean autoCommit = map.getDatabaseConnection().getAutoCommit();
		map.getDatabaseConnection().setAutoCommit(false);
		try {
			for (File f : files) {
				logger.info("Importing " + f);
				walk(parse(f), null, null, true);
				for (PreparedStatement s : inserts.values())
					s.executeBatch();
				map.commit();
			}
		} finally {
			for (PreparedStatement s : inserts.values())
				s.close();
			map.getDatabaseConnection().setAutoCommit(autoCommit);
		}
		logger.info(files.size() + " XML files imported into " + tables.size() + " tables " + tablePrefix + "*");
	}

	/** one select per table */
	public List<String> getQueriesToSelectAllContent() {
		List<String> queries = new ArrayList<String>();
		for (String table : tables.keySet())
			queries.add("select * from " + table + " order by XML_ID");
		return queries;
	}

	private static void collect(File f, List<String> excluded, List<File> files, boolean given) {
		if (excluded.contains(f.getName().toLowerCase()))
			return;
		if (f.isDirectory()) {
			File[] children = f.listFiles();
			Arrays.sort(children);
			for (File child : children)
				collect(child, excluded, files, false);
		} else if (given || f.getName().toLowerCase().endsWith(".xml"))
			files.add(f);
	}

	private static Element parse(File f) throws Exception {
		try (InputStream in = new FileInputStream(f)) {
			return new XMLTools().parseDocument(in).getDocumentElement();
		}
	}

	/** upper-case name without namespace prefix, letters, digits and '_' only */
	private static String sqlName(String xmlName) {
		String name = xmlName.substring(xmlName.indexOf(':') + 1).toUpperCase().replaceAll("[^A-Z0-9_]", "_");
		return name.length() > 60 ? name.substring(0, 60) : name;
	}

	private static List<Element> childElements(Element e) {
		List<Element> children = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				children.add((Element) n);
		return children;
	}

	private static boolean isLeaf(Element e) {
		return !e.hasAttributes() && childElements(e).isEmpty();
	}

	private static void put(LinkedHashMap<String, String> values, String column, String value) {
		values.merge(column, value, (a, b) -> a + ";" + b);
	}

	/** pass 1 (insert false) notes the tables and columns, pass 2 adds the rows */
	private void walk(Element e, String parentTable, Long parentId, boolean insert) throws SQLException {
		LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
		NamedNodeMap attributes = e.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
			put(values, sqlName(attributes.item(i).getNodeName()), attributes.item(i).getNodeValue());
		List<Element> children = childElements(e);
		for (Element child : children)
			if (isLeaf(child))
				put(values, sqlName(child.getNodeName()), child.getTextContent().trim());
		if (children.isEmpty() && e.hasAttributes() && !e.getTextContent().trim().isEmpty())
			put(values, "VALUE", e.getTextContent().trim());
		String table = null;
		Long id = null;
		if (!values.isEmpty()) {
			table = (tablePrefix + sqlName(e.getNodeName()));
			table = table.length() > 64 ? table.substring(0, 64) : table;
			if (!insert) {
				LinkedHashMap<String, Integer> columns = tables.computeIfAbsent(table, k -> new LinkedHashMap<String, Integer>());
				for (java.util.Map.Entry<String, String> v : values.entrySet())
					columns.merge(v.getKey(), v.getValue().length(), Math::max);
			} else {
				id = lastIds.merge(table, 1L, Long::sum);
				PreparedStatement s = inserts.get(table);
				s.setLong(1, id);
				s.setString(2, parentTable);
				if (parentId == null)
					s.setNull(3, java.sql.Types.BIGINT);
				else
					s.setLong(3, parentId);
				int i = 4;
				for (String column : tables.get(table).keySet())
					s.setString(i++, values.get(column));
				s.addBatch();
			}
		}
		for (Element child : children)
			if (!isLeaf(child))
				walk(child, table != null ? table : parentTable, table != null ? id : parentId, insert);
	}
}
