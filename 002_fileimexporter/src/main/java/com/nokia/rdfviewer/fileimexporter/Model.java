/*
 * Holds the file-import settings and text-export defaults that the import and export dialogs read
 * and write, and opens input files for reading. The constructor fills the import fields from the
 * session Properties and falls back to defaults for missing keys. saveSessionState writes the same
 * six keys back, so both methods must change together when a setting is added. openPlainOrZipFile
 * chooses decompression by file extension and returns a reader in the requested charset.
 */
package com.nokia.rdfviewer.fileimexporter;

import com.navteq.rdf_psf_lite.Map;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Model {
	/**
	 * Database access shared with the importers, which reach it through controller.model.map.
	 */
	Map map;
	public String selectedFile, tablePrefix, charset, separatorChar;
	public boolean firstLineContainsColumnNames, lessColumnsAreTolerated;
	
	public String writeToTextFileCharset = "UTF-8";
	public String writeToTextFileSeparatorChar = "\t";
	public boolean writeToTextFileFirstLineContainsColumnNames = true;
	public String writeToTextFilePath = "TEXT_OUTPUT.txt";
	public Controller controller;
	
	private Properties userSessionState;

	public Model(Controller controller, Properties userSessionState, Map map) throws Exception {
		this.controller = controller;
		this.userSessionState = userSessionState;
		this.map = map;
		String sf = userSessionState.getProperty("fileimport.lastfilepath");
		if (sf == null) sf = "";
		selectedFile = sf;
		String tp = userSessionState.getProperty("fileimport.tableprefix");
		if (tp == null) tp = "";
		tablePrefix = tp;
		charset = userSessionState.getProperty("fileimport.charset");
		if (charset == null) charset = "ISO-8859-1";
		separatorChar = userSessionState.getProperty("fileimport.separatorchar");
		if (separatorChar == null) separatorChar = ",";
		String fl = userSessionState.getProperty("fileimport.firstlinecolumnnames");
		// A missing key counts as true here, while a missing lesscolumnsaretolerated key below
		// counts as false; any stored value other than "true" (ignoring case) gives false in both.
		firstLineContainsColumnNames = fl == null || Boolean.parseBoolean(fl);
		String lc = userSessionState.getProperty("fileimport.lesscolumnsaretolerated");
		lessColumnsAreTolerated = lc != null && Boolean.parseBoolean(lc);
	}
	
	public void saveSessionState() {
		userSessionState.setProperty("fileimport.lastfilepath", selectedFile);
		userSessionState.setProperty("fileimport.tableprefix", tablePrefix);
		userSessionState.setProperty("fileimport.charset", charset);
		userSessionState.setProperty("fileimport.separatorchar", separatorChar);
		userSessionState.setProperty("fileimport.firstlinecolumnnames", Boolean.toString(firstLineContainsColumnNames));
		userSessionState.setProperty("fileimport.lesscolumnsaretolerated", Boolean.toString(lessColumnsAreTolerated));
	}
	
	/**
	 * The extension test ignores case, so "DATA.ZIP" is unpacked too; only the first zip entry is
	 * read, and any name not ending in .zip or .gz is read as plain text.
	 */
	public BufferedReader openPlainOrZipFile(String file, String charset) throws IOException {
		File f = new File(file);
		InputStream is = new FileInputStream(f);
		try {
			if (f.getName().toLowerCase().endsWith(".zip")) {
				ZipInputStream zipStream = new ZipInputStream(is);
				ZipEntry entry = zipStream.getNextEntry();
				// a zip without entries reads as an empty file
				if (entry != null) System.out.println("Zip file contains entry '" + entry.getName() + "'");
				is = zipStream;
			} else if (f.getName().toLowerCase().endsWith(".gz")) {
				is = new GZIPInputStream(is);
			}

			return new BufferedReader(new InputStreamReader(is, charset));
		} catch (IOException e) {
			is.close();
			throw e;
		}
	}
	

}
