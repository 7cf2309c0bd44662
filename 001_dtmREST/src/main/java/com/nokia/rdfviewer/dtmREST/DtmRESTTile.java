/*
 * Holds one downloaded terrain tile: its bounds, grid size, cell size, id, row values and display
 * colour, and turns matrix indices into coordinates.
 */
package com.nokia.rdfviewer.dtmREST;

import com.navteq.rdf_psf_lite.util.WgsRectangle;

import java.awt.Color;
import java.util.List;

public class DtmRESTTile {
	
	private WgsRectangle bbox;
	private int numRows;
	private int numCols;
	private double cellSize;
	private long tileId;
	
	private Color color;
		
	private List<double[]> gridPoints;
	

	public DtmRESTTile(double north, double south, double east, double west, int numberOfRows, 
			int numberOfCols, double cellSize, long tileId, 
			List<double[]> gridPoints, Color color) {
		this.bbox = new WgsRectangle(west, north, east, south);
		this.numRows = numberOfRows;
		this.numCols = numberOfCols;
		this.cellSize = cellSize;
		this.tileId = tileId;
		this.gridPoints = gridPoints;
		this.color = color;
	}

	WgsRectangle getBoundingBox() {
		return bbox;
	}
	
	int getNumRows() {
		return numRows;
	}
	
	int getNumCols() {
		return numCols;
	}
	
	double getCellSize() {
		return cellSize;
	}
	
	long getTileId() {
		return tileId;
	}
	
	List<double[]> getGridPoints() {
		return gridPoints;
	}
	
	/**
	 * Row 0 sits on the bottom edge and each row adds one cellSize; with bottom 50.0 and cellSize
	 * 0.01, row 3 gives 50.03. Model reverses the response rows before storing them, so the last
	 * row of the response becomes row 0.
	 */
	public double getLatOfMatrixRow(int matrixRowIndex) {
		return bbox.bottom + (matrixRowIndex * cellSize) ;
	}

	public double getLonOfMatrixCol(int matrixColumnIndex) {
		return bbox.left + (matrixColumnIndex * cellSize) ;
	}
	
	public Color getColor() {
		return this.color;
	}

}
