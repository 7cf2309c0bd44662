/*
 * Stand-in for the RDF installer of another program of the same maker: loads a map product into the database.
 * The product format is the stand-in's own: one file <TABLE>.txt (or <TABLE>.txt.gz; TABLE of letters, digits, '_')
 * per table in the source directory, a header line of column names, then one row per line, values separated by '|',
 * an empty value is NULL.
 * Column types: a column whose values are all numbers becomes number(p,s), any other column varchar2(n) sized from its
 * longest value. A column named WKT or ending in _WKT holds WKT: stored as geometry with "Import WKT as Spatial
 * Objects", as text with "Import WKT as String", left out without either option. Restart from scratch drops the
 * product's tables (with merge: its MERGE_ tables) first; without it a table already there is kept as it is. Merge loads
 * each table into MERGE_<TABLE>, then copies its rows into <TABLE>.
 */
package com.nokia.rdf_installer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.Logger;

import com.navteq.rdf_psf_lite.Map;

public class RDFInstaller {
	private static final String NUMBER = "-?\\d+(\\.\\d+)?";

	/** b10 is not used by the stand-in */
	public static void installRDF(Map map, Logger log, String sourceDir, String tempDir, boolean restartFromScratch,
			boolean importSDO, boolean importWKTAsSpatial, boolean importWKTAsString, boolean merge, boolean b10)
			throws Exception {
		File source = new File(sourceDir.trim());
		if (!source.isDirectory())
			throw new Exception("Source directory " + source.getAbsolutePath() + " does not exist");
		java.util.Map<String, File> files = new TreeMap<String, File>();
		for (File f : source.listFiles())
			if (f.isFile() && f.getName().toLowerCase().matches("[a-z0-9_]+\\.txt(\\.gz)?"))
				files.put(f.getName().replaceFirst("(?i)\\.txt(\\.gz)?$", "").toUpperCase(), f);
		if (files.isEmpty())
			throw new Exception("Source directory " + source.getAbsolutePath()
					+ " holds no RDF table files (<TABLE>.txt or <TABLE>.txt.gz)");
		log.info("Installing RDF from " + source.getAbsolutePath() + ": " + files.size() + " tables"
				+ (merge ? ", merging into the loaded RDF" : ""));
		if (importSDO)
			log.info("Import SDO (Oracle only): not applicable to this database, skipped");
		String prefix = merge ? "MERGE_" : "";
		if (restartFromScratch)
			for (String table : files.keySet())
				if (map.tableExists(prefix + table)) {
					log.info("Restart from scratch: dropping " + prefix + table);
					map.sqlUpdate("drop table " + prefix + table);
				}
		for (java.util.Map.Entry<String, File> e : files.entrySet()) {
			String table = prefix + e.getKey();
			if (map.tableExists(table)) {
				log.info(table + " is loaded already: kept as it is");
				continue;
			}
			File file = e.getValue();
			if (file.getName().toLowerCase().endsWith(".gz")) {
				File temp = new File(tempDir.trim());
				temp.mkdirs();
				File unpacked = new File(temp, e.getKey() + ".txt");
				log.info("Unpacking " + file + " into " + unpacked);
				try (InputStream in = new GZIPInputStream(new FileInputStream(file))) {
					Files.copy(in, unpacked.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				file = unpacked;
			}
			try {
				int rows = loadTable(map, log, file, table, importWKTAsSpatial, importWKTAsString);
				log.info(table + ": " + rows + " rows loaded");
				if (merge) {
					mergeTable(map, table, e.getKey());
					log.info(table + " merged into " + e.getKey());
				}
			} catch (Exception ex) {
				// a table left half done would count as loaded when the install goes on
				map.sqlUpdateIgnoreErrors("drop table " + table);
				throw ex;
			}
		}
		log.info("RDF installation finished");
	}

	private static int loadTable(Map map, Logger log, File file, String table, boolean wktAsSpatial,
			boolean wktAsString) throws Exception {
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		if (lines.isEmpty())
			throw new Exception(file + " has no header line");
		String[] names = lines.get(0).trim().split("\\|", -1);
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = 1; i < lines.size(); i++) {
			if (lines.get(i).isEmpty())
				continue;
			String[] values = lines.get(i).split("\\|", -1);
			if (values.length != names.length)
				throw new Exception(file + " line " + (i + 1) + ": " + values.length + " values for " + names.length
						+ " columns");
			rows.add(values);
		}
		StringBuilder create = new StringBuilder(), columns = new StringBuilder(), params = new StringBuilder();
		List<Integer> used = new ArrayList<Integer>();
		for (int c = 0; c < names.length; c++) {
			String name = names[c].trim().toUpperCase();
			if (!name.matches("[A-Z0-9_]+"))
				throw new Exception(file + ": column name '" + name + "' is not a plain name");
			String type;
			String param = "?";
			if (name.equals("WKT") || name.endsWith("_WKT")) {
				if (wktAsSpatial) {
					type = "geometry";
					param = "GeomFromText(?)";
				} else if (wktAsString)
					type = "clob";
				else {
					log.info(table + "." + name + ": WKT not imported (neither as spatial objects nor as string)");
					continue;
				}
			} else
				type = columnType(rows, c);
			used.add(c);
			create.append(create.length() == 0 ? "" : ", ").append(name).append(' ').append(type);
			columns.append(columns.length() == 0 ? "" : ", ").append(name);
			params.append(params.length() == 0 ? "" : ", ").append(param);
		}
		log.info("Creating " + table + " (" + create + ") from " + file.getName());
		map.sqlUpdate("create table " + table + " (" + create + ")");
		try (PreparedStatement s = map.prepareForAnyDB(
				"insert into " + table + " (" + columns + ") values (" + params + ")")) {
			for (String[] row : rows) {
				for (int i = 0; i < used.size(); i++) {
					String v = row[used.get(i)];
					s.setString(i + 1, v.isEmpty() ? null : v);
				}
				s.addBatch();
			}
			s.executeBatch();
		}
		map.commit();
		return rows.size();
	}

	/** number(p,s) when every non-empty value is a number, otherwise varchar2 as long as the longest value */
	private static String columnType(List<String[]> rows, int c) {
		int length = 1, integerDigits = 1, scale = 0;
		boolean numeric = true;
		for (String[] row : rows) {
			String v = row[c];
			if (v.isEmpty())
				continue;
			length = Math.max(length, v.length());
			if (!v.matches(NUMBER))
				numeric = false;
			else {
				String digits = v.replace("-", "");
				int dot = digits.indexOf('.');
				integerDigits = Math.max(integerDigits, dot < 0 ? digits.length() : dot);
				scale = Math.max(scale, dot < 0 ? 0 : digits.length() - dot - 1);
			}
		}
		return numeric ? "number(" + (integerDigits + scale) + "," + scale + ")" : "varchar2(" + length + " char)";
	}

	/**
	 * copies the rows of the MERGE_ table into the main table (created like it when missing): the columns both have,
	 * WKT converted where one holds geometry and the other text
	 */
	private static void mergeTable(Map map, String mergeTable, String table) throws Exception {
		if (!map.tableExists(table))
			map.sqlUpdate("create table " + table + " like " + mergeTable);
		java.util.Map<String, String> types = columnTypes(map, table);
		List<String> columns = new ArrayList<String>(), values = new ArrayList<String>();
		for (java.util.Map.Entry<String, String> c : columnTypes(map, mergeTable).entrySet()) {
			String type = types.get(c.getKey());
			if (type == null)
				continue;
			boolean fromGeometry = c.getValue().equals("geometry"), toGeometry = type.equals("geometry");
			columns.add(c.getKey());
			values.add(toGeometry && !fromGeometry ? "GeomFromText(" + c.getKey() + ")"
					: fromGeometry && !toGeometry ? "AsText(" + c.getKey() + ")" : c.getKey());
		}
		map.sqlUpdate("insert into " + table + " (" + String.join(", ", columns) + ") select "
				+ String.join(", ", values) + " from " + mergeTable);
		map.commit();
	}

	/** column name -> data type, in the table's order */
	private static java.util.Map<String, String> columnTypes(Map map, String table) throws Exception {
		java.util.Map<String, String> types = new LinkedHashMap<String, String>();
		try (PreparedStatement s = map.prepareForAnyDB("select upper(column_name), lower(data_type) "
				+ "from information_schema.columns where table_schema = database() and table_name = ? "
				+ "order by ordinal_position")) {
			s.setString(1, table.toLowerCase());
			try (ResultSet rs = s.executeQuery()) {
				while (rs.next())
					types.put(rs.getString(1), rs.getString(2));
			}
		}
		return types;
	}
}
