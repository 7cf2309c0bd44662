/*
 * Writes map objects as a set of shapefile sidecar files that share one base path. The constructor
 * writes the .prj and .cpg text files and opens the .dbf, .shp and .shx streams. Each record then
 * writes one attribute row, one geometry and one index entry, so the three files stay aligned by
 * record position. Call close once all records are written.
 */
package com.nokia.rdfviewer.fileimexporter;

import com.navteq.rdf_psf_lite.compiler.CompilableMapObject;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObject;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectPolygon;
import com.navteq.rdf_psf_lite.shapefile.DbfOutputStream;
import com.navteq.rdf_psf_lite.shapefile.DbfTable;
import com.navteq.rdf_psf_lite.shapefile.EsriPoint;
import com.navteq.rdf_psf_lite.shapefile.EsriPointZ;
import com.navteq.rdf_psf_lite.shapefile.EsriPolygon;
import com.navteq.rdf_psf_lite.shapefile.EsriPolygonList;
import com.navteq.rdf_psf_lite.shapefile.EsriPolyline;
import com.navteq.rdf_psf_lite.shapefile.EsriPolylineZ;
import com.navteq.rdf_psf_lite.shapefile.OMGraphic;
import com.navteq.rdf_psf_lite.shapefile.ShpOutputStream;
import com.navteq.rdf_psf_lite.shapefile.ShxOutputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShapeFileWriter {
    private String path;
    private int shapeType;

    private DbfOutputStream dos;
    private ShpOutputStream pos;
    private ShxOutputStream xos;

    public ShapeFileWriter(String outFilePath, String[] columnNames, int[] columnWidths, int shapeType, String charset, double[] boundingBoxYminXminYmaxXmax) throws FileNotFoundException, IOException {

        this.path = outFilePath;
        this.shapeType = shapeType;

        // The projection file holds a fixed WGS 84 geographic definition in degrees, whatever
        // coordinates are later written.
        try (FileOutputStream writer = new FileOutputStream(path + ".prj")) {
            writer.write("GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.017453292519943295]]".getBytes("ISO-8859-1"));
        }

        try (FileOutputStream writer = new FileOutputStream(path + ".cpg")) {
            // The code page file holds the upper-cased charset name, for example "utf-8" becomes
            // "UTF-8".
            writer.write(charset.toUpperCase().getBytes("ISO-8859-1"));
        }

        DbfTable newDbf = new DbfTable(columnNames.length);

        // Every column is a character field with zero decimals, so columnWidths must be at least
        // as long as columnNames.
        for (int i = 0; i < columnNames.length; i++) {
            newDbf.setColumnName(i, columnNames[i]);
            newDbf.setDecimalCount(i, (byte) 0);
            newDbf.setType(i, (byte) 'C');
            newDbf.setLength(i, columnWidths[i]);
        }
        dos = new DbfOutputStream(new File(path + ".dbf"), charset, newDbf);
        pos = new ShpOutputStream(new File(path + ".shp"), shapeType, boundingBoxYminXminYmaxXmax);
        xos = new ShxOutputStream(new File(path + ".shx"), shapeType, boundingBoxYminXminYmaxXmax);
    }

    public void writeMapObject(MapDisplayObject mo, String[] attributes) throws Exception {

        // Polygon objects with rings take the multi-ring path; any other object, including a
        // polygon whose rings are null, falls through to the flat coordinate path.
        if (mo instanceof MapDisplayObjectPolygon && ((MapDisplayObjectPolygon) mo).rings != null) {

            EsriPolygonList polyList = new EsriPolygonList();

            for (CompilableMapObject ring : ((MapDisplayObjectPolygon) mo).rings) {
                // ring coordinates are scaled by 100000, written as lat/lon degree pairs
                double coords[] = new double[ring.x.size() * 2];
                for (int i = 0; i < ring.x.size(); i++) {
                    // y is stored before x, so each pair is latitude then longitude; for example y
                    // = 6012345 becomes 60.12345.
                    coords[2 * i] = ring.y.get(i) / 100000.;
                    coords[2 * i + 1] = ring.x.get(i) / 100000.;
                }
                polyList.add(new EsriPolygon(coords));
            }
            this.writeRecordPolygonList(attributes, polyList);

        } else {

            // latLonZ holds lat, lon, altitude triples; a length of 9 gives 3 points, 6 pair
            // values and 3 altitudes. Integer division drops any trailing values beyond the last
            // full triple.
            double coords[] = new double[mo.latLonZ.length / 3 * 2];
            double altitude[] = new double[mo.latLonZ.length / 3];
            for (int i = 0; i < mo.latLonZ.length / 3; i++) {
                coords[2 * i] = mo.latLonZ[3 * i];
                coords[2 * i + 1] = mo.latLonZ[3 * i + 1];
                altitude[i] = mo.latLonZ[3 * i + 2];
            }
            this.writeRecord(attributes, coords, altitude);

        }

    }

    public void writeRecord(String[] dataRecord, double[] polygonLatLonDegree, double[] altitudes) throws Exception {
        dos.writeRecord(dataRecord);
        OMGraphic geometry;
        // The shape type chosen in the constructor decides the geometry class. Point types use
        // only the first pair and the first altitude. Type 13 also receives a zero-filled
        // measurement array with one entry per altitude.
        if (shapeType == 3) {
            geometry = new EsriPolyline(polygonLatLonDegree);
        } else if (shapeType == 13) {
            geometry = new EsriPolylineZ(polygonLatLonDegree);
            ((EsriPolylineZ) geometry).addZValues(altitudes);
            ((EsriPolylineZ) geometry).addMeasurementValues(new double[altitudes.length]);
        } else if (shapeType == 5) {
            geometry = new EsriPolygon(polygonLatLonDegree);
        } else if (shapeType == 1) {
            geometry = new EsriPoint(polygonLatLonDegree[0], polygonLatLonDegree[1]);
        } else if (shapeType == 11) {
            geometry = new EsriPointZ(polygonLatLonDegree[0], polygonLatLonDegree[1], altitudes[0]);
        } else {
            throw new Exception("Shape Type " + shapeType + " not supported");
        }
        // The offset and length that the .shp stream returns for this record become its .shx index
        // entry.
        int[] posLength = pos.writeGeometry(geometry);
        xos.writeIndex(posLength[0], posLength[1]);
    }

    public void writeRecordPolygonList(String[] dataRecord, EsriPolygonList polyList) throws Exception {
        // Only type 5 accepts a ring list, because all rings go into one polygon record.
        if (shapeType != 5) {
            throw new Exception("Shape Type " + shapeType + " not applicable to write polygons");
        }
        dos.writeRecord(dataRecord);
        int[] posLength = pos.writeGeometry(polyList);
        xos.writeIndex(posLength[0], posLength[1]);

    }

    /**
     * Closes the attribute, geometry and index streams in that order.
     */
    public void close() throws IOException {
        dos.close();
        pos.close();
        xos.close();
    }

}
