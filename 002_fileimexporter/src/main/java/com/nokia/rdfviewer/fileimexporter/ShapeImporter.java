/*
 * Reads a shapefile's .shx, .shp and .dbf siblings in step and writes one row per non-empty shape
 * into a new table, holding the shape as WKT text next to the dbase attribute values. The .shx
 * index gives only the shape count; each loop step then pulls one geometry and one dbase record,
 * so the two files stay aligned by position. Optionally each polygon ring also gets a row in a
 * components table and one row per vertex in a vertices table. Rows are sent in JDBC batches with
 * auto-commit off and committed in chunks. WKT longer than MAX_WKT_STRING_WIDTH is retried at
 * reduced precision or cut off with a warning.
 */
package com.nokia.rdfviewer.fileimexporter;

import com.navteq.rdf_psf_lite.shapefile.DbfInputStream;
import com.navteq.rdf_psf_lite.shapefile.EsriPoint;
import com.navteq.rdf_psf_lite.shapefile.EsriPointZ;
import com.navteq.rdf_psf_lite.shapefile.EsriPolygon;
import com.navteq.rdf_psf_lite.shapefile.EsriPolygonList;
import com.navteq.rdf_psf_lite.shapefile.EsriPolyline;
import com.navteq.rdf_psf_lite.shapefile.EsriPolylineZ;
import com.navteq.rdf_psf_lite.shapefile.OMGraphic;
import com.navteq.rdf_psf_lite.shapefile.ShapeConstants;
import com.navteq.rdf_psf_lite.shapefile.ShpInputStream;
import com.navteq.rdf_psf_lite.shapefile.ShxInputStream;
import com.navteq.rdf_psf_lite.util.Tesselator;

import java.io.FileInputStream;
import java.sql.PreparedStatement;
import java.util.Locale;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Shape file importer that imports the shape records into a table <tt>SHP_*</tt> and
 * creates two additional tables <tt>SHP_POLY_COMPS</tt> (polygon components) and
 * <tt>SHP_POLY_COMP_VERTICES</tt> if desired.
 */
public class ShapeImporter
extends Importer
{
    /** Max length of WKT string for a single shape. */
    private static final int MAX_WKT_STRING_WIDTH = 400 * 1000;

    /**
     * Null in each import until its first polygon or polygon list is met with geometry tables requested.
     */
    PreparedStatement insertPolyCompRecStatement;
    /**
     * Paired with the statement above and prepared in the same step, it receives one row per
     * vertex, with X from the longitude and Y from the latitude, flushed every 10000 vertices of
     * the import.
     */
    PreparedStatement insertPolyCompVertRecStatement;

    /**
     * Sets the table name offered by default and attaches a generic file chooser dialog built with
     * this importer.
     */
    public ShapeImporter(Controller controller, Logger logger)
    {
        super("Import Shape file", controller, logger);
        defaultTableName = "SHP_*";
        setDialog(new ChooseGenericFileDialog(controller, controller.mainComponent, this));
    }

    /**
     * Imports the shapefile named by file into tableName; only the part before the last dot is
     * used, so a .shp, .shx or .dbf path all work. prefix names the optional component tables and
     * createGeometryTables turns them on. Returns SUCCESS_WITH_WARNINGS when any WKT string was
     * truncated, else SUCCESS; a failure rolls back the uncommitted rows and rethrows.
     */
    @Override
    public int importFile(String file, String tableName, String prefix, boolean createGeometryTables) throws Exception
    {
        // A null prefix falls back to SHP_, giving SHP_POLY_COMPS and SHP_POLY_COMP_VERTICES; a
        // given prefix is used exactly as passed, so X_ gives X_POLY_COMPS and X gives
        // XPOLY_COMPS.
        String polyCompsTableName = (prefix == null ? "SHP_" : prefix) + "POLY_COMPS";
        String polyCompVerticesTableName = (prefix == null ? "SHP_" : prefix) + "POLY_COMP_VERTICES";
        // Cleared on every call, because the polygon branches prepare these statements only while
        // they are null.
        insertPolyCompRecStatement = null;
        insertPolyCompVertRecStatement = null;

        // Strips the extension so the three sibling files can be opened: data/roads.shp becomes
        // data/roads. A path without a dot makes lastIndexOf return -1 and substring throw.
        String inputFile = file.substring(0, file.lastIndexOf("."));
        // Set on the first truncated WKT string; it limits the error dialog to one per import and
        // selects the SUCCESS_WITH_WARNINGS result.
        boolean      warningTooLongWktStringDisplayed = false;

        ShxInputStream   shxIn;
        ShpInputStream   shpIn;
        DbfInputStream   dbfIn;
        shxIn = new ShxInputStream(new FileInputStream(inputFile + ".shx"));
        // The index file is read only for this count, which bounds the main loop; geometries and
        // dbase records are then read sequentially.
        int nShapes = shxIn.getIndexDataLength();
        shxIn.close(); shxIn = null;
        shpIn = new ShpInputStream(new FileInputStream(inputFile + ".shp"));
        logger.info(nShapes + " shapes in geometry file " + inputFile);

        dbfIn = new DbfInputStream(inputFile + ".dbf", true);
        logger.info(dbfIn.getRowCount() + " records in dbase file " + inputFile);

        /* create table */
        int columns = dbfIn.getColumnCount();
        String r[] = null;
        String[] columnNames = dbfIn.getColumnNames();
        boolean unique;
        // Every table starts with record_seq_num and geom. The geom type depends on the database
        // type code: 1 gives CLOB, 3 gives TEXT, and any other code gives a varchar of
        // MAX_WKT_STRING_WIDTH characters, matching the WKT length cap.
        String sql = "create table " + tableName + " (record_seq_num number(10), geom ";
        if (map.getDatabaseType() == 1)
        {
            sql += "CLOB";
        }
        else if (map.getDatabaseType() == 3)
        {
            sql += "TEXT";
        }
        else
        {
            sql += "varchar(" + MAX_WKT_STRING_WIDTH + ")";
        }
        for (int i = 0; i < columns; i++)
        {
            // column names become unquoted identifiers: keep letters, digits and underscores only
            columnNames[i] = columnNames[i].replaceAll("[^\\p{L}\\p{N}_]", "_");

            // ensure column names are unique
            unique = false;
            // Appends a 0 for each clash with an earlier column, compared case-insensitively, and
            // rescans until no clash is left. ID, id and Id become ID, id0 and Id00: the third
            // first clashes with ID and then with id0 in the same pass.
            while (!unique)
            {
                unique = true;
                for (int j = 0; j < i; j++)
                {
                    if (columnNames[j].equalsIgnoreCase(columnNames[i]))
                    {
                        columnNames[i] += "0";
                        unique = false;
                    }
                }
            }

            // Each attribute column becomes a varchar2 of twice the dbase field width, e.g. width
            // 10 gives varchar2(20). Every attribute is stored as text whatever its dbase type,
            // which is only logged.
            int width = dbfIn.getLengths()[i];
            logger.info(columnNames[i] + "[" +
                    ShapeConstants.dataTypeName(dbfIn.getTypes()[i]) + "]");
            sql += ", " + columnNames[i] + " varchar2("
                    + width*2 + ")";
        }
        sql += ")";
        map.sqlUpdate(sql);

        if (createGeometryTables)
        {
            // Dropping first with errors ignored lets the import run whether or not the component
            // tables remain from an earlier import.
            map.sqlUpdateIgnoreErrors("DROP TABLE " + polyCompsTableName);
            map.sqlUpdate("CREATE TABLE " + polyCompsTableName + "( POLY_ID number(10), COMP_SEQ_NUM number(10), " +
                    "                              COMP_TYPE varchar(10), NUM_VERTICES number(10), " +
                    "                              BB_MIN_X float, BB_MIN_Y float, BB_MAX_X float, BB_MAX_Y float )");
            map.sqlUpdateIgnoreErrors("DROP TABLE " + polyCompVerticesTableName);
            map.sqlUpdate("create table " + polyCompVerticesTableName +
                    "( POLY_ID number(10), COMP_SEQ_NUM number(10), COORD_SEQ_NUM number(10), X float, Y float)");
        }

        /* populate table using batch mode */
        sql = "insert into " + tableName + " (record_seq_num, geom";
        // The insert lists record_seq_num, geom and then the cleaned column names in order, so
        // parameter 1 is the sequence number, 2 the WKT and 3 onward the dbase values.
        for (int i = 0; i < columns; i++)
        {
            sql += "," + columnNames[i];
        }
        sql += ") values (";
        // There is one placeholder per column plus two, e.g. 3 dbase columns give values
        // (?,?,?,?,?).
        for (int i = 0; i < columns+2; i++)
        {
            sql += (i>0?",":"") + "?";
        }
        sql += ")";

        // Auto-commit is switched off so the batches below are committed in explicit chunks. It is
        // restored after all flushes, or at once when the import fails.
        boolean saveAutocommit = map.getDatabaseConnection().getAutoCommit();
        map.getDatabaseConnection().setAutoCommit(false);
        // The try-with-resources closes the main insert statement on both exits. The component
        // statements are fields and are flushed and closed only after this block, on success.
        try (PreparedStatement pstmt = map.prepareForAnyDB(sql))
        {
            StringBuilder sb = new StringBuilder();

            String err;

            // nPoints lives across all shapes, so vertex batches are flushed every 10000 vertices
            // over the whole import rather than per shape.
            for (int sh = 0, nPoints = 0; sh < nShapes; ++sh)
            {
                OMGraphic shape;
                shape = shpIn.getNextGeometry();

                // The dbase record is read before the empty-shape check, so a skipped shape also
                // consumes its record and later shapes keep their matching attributes.
                if ((r = dbfIn.getNextRecord()) == null)
                {
                    logger.warn("Geometry #" + sh + " has no dbf record, adding NULL record");
                    // A fresh array holds only nulls, so every attribute column of this row is
                    // inserted as NULL.
                    r = new String[columns];
                }

                if (shape == null)
                {
                    logger.info("Skipping record with empty shape");
                    // A skipped shape leaves a gap in record_seq_num, since that column takes the
                    // loop index sh.
                    continue;
                }
                // The builder is reused for every shape and is emptied here before the WKT is
                // built.
                sb.setLength(0);

                // Prepared on the import's first polygon shape; the final flush checks for null when
                // none occurred.
                if ((shape instanceof EsriPolygon || shape instanceof EsriPolygonList)
                        && insertPolyCompRecStatement == null && createGeometryTables)
                {
                    insertPolyCompRecStatement = map.prepareForAnyDB("insert into "  + polyCompsTableName
                            + "(POLY_ID, COMP_SEQ_NUM, COMP_TYPE, NUM_VERTICES, BB_MIN_X, BB_MIN_Y, BB_MAX_X, "
                            + "BB_MAX_Y)"
                            + " values (?,?,?,?,?,?,?,?)");
                    // Both statements are prepared in the same step, so they are either both null
                    // or both ready.
                    insertPolyCompVertRecStatement = map
                            .prepareForAnyDB("insert into " + polyCompVerticesTableName
                                    + "(POLY_ID, COMP_SEQ_NUM, COORD_SEQ_NUM, X, Y) values (?,?,?,?,?)");
                }

                // WKT writes x before y, so each point is emitted as longitude then latitude;
                // longitude 8.5 and latitude 50.1 give POINT(8.5 50.1).
                if (shape instanceof EsriPoint)
                {
                    EsriPoint p = (EsriPoint)shape;
                    sb.append("POINT(").append(p.getLon()).append(" ").
                    append(p.getLat()).append(")");
                }
                else if (shape instanceof EsriPointZ)
                {
                    EsriPointZ p = (EsriPointZ)shape;
                    sb.append("POINT Z(").append(p.getLon()).append(" ").
                    append(p.getLat()).append(" ").append(p.getZ()).append(")");
                }
                else if (shape instanceof EsriPolyline)
                {
                    EsriPolyline pl = (EsriPolyline)shape;
                    // The array is laid out lat, lon, lat, lon, so index p holds the latitude and
                    // p+1 the longitude.
                    double[] latLons = pl.getLatLonArray();
                    sb.append("LINESTRING(");

                    // A full-precision attempt that overflows leaves a partial string, so the
                    // builder is reset to the prefix before the reduced-precision retry. If that
                    // also overflows, the coordinates appended up to the limit are kept and
                    // closed, giving a truncated linestring.
                    if (!toWKTCoordinateString(sb, latLons, sh))
                    {
                        sb.setLength(0);
                        sb.append("LINESTRING(");
                        if (!toWKTCoordinateStringReducedPrec(sb, latLons, sh))
                        {
                            err = "Warning: truncated polyline of shape #" + sh + " because the WKT string exceeds "
                                    + MAX_WKT_STRING_WIDTH + " bytes";
                            // Only the first truncation of an import shows a modal dialog and goes
                            // to the controller log. Every truncation, this one included, is
                            // written to the logger.
                            if (!warningTooLongWktStringDisplayed)
                            {
                                err += "\nFurther occurrences will be only displayed on the console output";
                                controller.log.error(err);
                                JOptionPane.showMessageDialog(null, err, "Error", JOptionPane.ERROR_MESSAGE);
                                warningTooLongWktStringDisplayed = true;
                            }
                            logger.warn(err);
                        }
                    }

                    sb.append(")");
                }
                else if (shape instanceof EsriPolylineZ)
                {
                    EsriPolylineZ pl = (EsriPolylineZ)shape;
                    double[] latLons = pl.getLatLonArray();
                    // There is one Z value per vertex, so the pair at index p takes zs[p/2]; the
                    // pair at p = 4 is vertex 2.
                    double[] zs = pl.getZValues();
                    sb.append("LINESTRING Z(");
                    for (int p = 0; p < latLons.length; p += 2)
                    {
                        double lat = latLons[p];
                        double lon = latLons[p+1];
                        double z = zs[p/2];
                        String add = (p == 0 ? "" : ",") + lon + " " + lat + " " + z;
                        // The + 1 keeps room for the closing parenthesis. This branch has no
                        // reduced-precision retry, so on overflow the vertices before the limit
                        // are kept and the loop stops.
                        if (sb.length() + add.length() + 1 < MAX_WKT_STRING_WIDTH)
                        {
                            sb.append(add);
                        }
                        else
                        {
                            err = "Warning: truncated polyline of shape #" + sh +
                                    " because the WKT string exceeds " + MAX_WKT_STRING_WIDTH + " bytes";
                            if (!warningTooLongWktStringDisplayed)
                            {
                                err += "\nFurther occurrences will be only displayed on the console output";
                                controller.log.error(err);
                                JOptionPane.showMessageDialog(null, err, "Error", JOptionPane.ERROR_MESSAGE);
                                warningTooLongWktStringDisplayed = true;
                            }
                            logger.error(err);
                            break;
                        }
                    }
                    sb.append(")");
                }
                else if (shape instanceof EsriPolygon)
                {
                    EsriPolygon pg = (EsriPolygon)shape;
                    double[] latLons = pg.getLatLonArray();
                    sb.append("POLYGON((");

                    // This uses the same two-step fallback as for linestrings; the single ring is
                    // written as POLYGON((x y,...)) and both brackets are closed below.
                    if (!toWKTCoordinateString(sb, latLons, sh))
                    {
                        sb.setLength(0);
                        sb.append("POLYGON((");
                        if (!toWKTCoordinateStringReducedPrec(sb, latLons, sh))
                        {
                            err = "Warning: truncated polygon of shape #" + sh + " because the WKT string exceeds "
                                    + MAX_WKT_STRING_WIDTH + " bytes";
                            if (!warningTooLongWktStringDisplayed)
                            {
                                err += "\nFurther occurrences will be only displayed on the console output";
                                controller.log.error(err);
                                JOptionPane.showMessageDialog(null, err, "Error", JOptionPane.ERROR_MESSAGE);
                                warningTooLongWktStringDisplayed = true;
                            }
                            logger.warn(err);
                        }
                    }

                    sb.append("))");

                    if (createGeometryTables)
                    {
                        // Tesselator.polygonRunsClockwise takes x, y, z triples, so the pairs are
                        // copied into a triple array with z set to 0: pairs (a,b),(c,d) become
                        // a,b,0,c,d,0.
                        double[] tmpLatLonZ = new double[(pg.getLatLonArray().length / 2) * 3];
                        for (int v = 0; v < (pg.getLatLonArray().length / 2); v++)
                        {
                            tmpLatLonZ[v * 3] = pg.getLatLonArray()[v * 2];
                            tmpLatLonZ[v * 3 + 1] = pg.getLatLonArray()[v * 2 + 1];
                            tmpLatLonZ[v * 3 + 2] = 0;
                        }
                        int orientation = Tesselator.polygonRunsClockwise(tmpLatLonZ);
                        boolean isInterior = false;
                        // A result of 1 marks the ring as exterior and -1 as interior. Any other
                        // result throws, which ends the import through the catch block below.
                        if (orientation == 1)
                        {
                            isInterior = false;
                        }
                        else if (orientation == -1)
                        {
                            isInterior = true;
                        }
                        else
                        {
                            throw new Exception("Polygon orientation can not be determined (" + (sh + 1) + ")");
                        }

                        // POLY_ID is sh + 1, one more than the record_seq_num of the same shape in
                        // the main table; a plain polygon is always component 1.
                        insertPolyCompRecStatement.setLong(1, sh + 1);
                        insertPolyCompRecStatement.setInt(2, 1);
                        insertPolyCompRecStatement.setString(3, isInterior ? "interior" : "exterior");
                        insertPolyCompRecStatement.setLong(4, pg.getLatLonArray().length / 2); // num vertices
                        insertPolyCompRecStatement.setDouble(5, pg.getWgsBoundingBox().left); // min_x
                        insertPolyCompRecStatement.setDouble(6, pg.getWgsBoundingBox().bottom); // min_y
                        insertPolyCompRecStatement.setDouble(7, pg.getWgsBoundingBox().right); // max_x
                        insertPolyCompRecStatement.setDouble(8, pg.getWgsBoundingBox().top); // max_y
                        insertPolyCompRecStatement.addBatch();
                        // Component rows are flushed on the same shape indexes as the main table
                        // (0, 10000, 20000, ...), which only happens when that shape is itself a
                        // polygon. The rest go out in the final flush after the loop.
                        if (sh % 10000 == 0)
                        {
                            insertPolyCompRecStatement.executeBatch();
                            map.commit();
                        }

                        // create poly_comp_vertrecords
                        for (int p = 0; p < pg.getLatLonArray().length; p += 2)
                        {
                            double lat = pg.getLatLonArray()[p];
                            double lon = pg.getLatLonArray()[p + 1];
                            insertPolyCompVertRecStatement.setLong(1, sh + 1);
                            insertPolyCompVertRecStatement.setInt(2, 1);
                            // COORD_SEQ_NUM counts vertices from 0 in array order.
                            insertPolyCompVertRecStatement.setInt(3, p / 2);
                            insertPolyCompVertRecStatement.setDouble(4, lon);
                            insertPolyCompVertRecStatement.setDouble(5, lat);
                            insertPolyCompVertRecStatement.addBatch();
                            nPoints++;

                            // This is checked after each increment, so a flush happens on the
                            // 10000th, 20000th and later vertices of the import.
                            if (nPoints % 10000 == 0)
                            {
                                insertPolyCompVertRecStatement.executeBatch();
                                map.commit();
                            }
                        }
                    }
                }
                else if (shape instanceof EsriPolygonList)
                {
                    EsriPolygonList pgl = (EsriPolygonList)shape;
                    // Rings are grouped into polygons by orientation. An exterior ring after the
                    // first opens a new polygon with ),( while an interior ring joins the current
                    // one after a comma, and the first ring gets no separator. Exterior A,
                    // interior B, exterior C give MULTIPOLYGON(((A),(B)),((C))).
                    sb.append("MULTIPOLYGON((");
                    for (int pg = 0; pg < pgl.size(); ++pg)
                    {
                        EsriPolygon poly = (EsriPolygon)pgl.getOMGraphicAt(pg);
                        double[] latLons = poly.getLatLonArray();

                        double[] tmpLatLonZ = new double[(poly.getLatLonArray().length / 2) * 3];
                        for (int v = 0; v < (poly.getLatLonArray().length / 2); v++)
                        {
                            tmpLatLonZ[v * 3] = poly.getLatLonArray()[v * 2];
                            tmpLatLonZ[v * 3 + 1] = poly.getLatLonArray()[v * 2 + 1];
                            tmpLatLonZ[v * 3 + 2] = 0;
                        }
                        // Orientation is computed even without component tables, since the WKT
                        // grouping depends on it; a ring whose orientation cannot be determined
                        // ends the import.
                        int orientation = Tesselator.polygonRunsClockwise(tmpLatLonZ);
                        if (orientation != 1 && orientation != -1)
                        {
                            throw new Exception("Polygon orientation can not be determined (" + (sh+1) + ")");
                        }
                        boolean isInterior = (orientation == -1);

                        if (isInterior && pg > 0)
                        {
                            sb.append(",");
                        }
                        else
                        {
                            if (!isInterior && pg > 0)
                            {
                                sb.append("),(");
                            }
                        }
                        sb.append("(");
                        // Rings of a polygon list use only the reduced-precision writer, checked
                        // against the whole string built so far. On overflow the ring's partial
                        // coordinates are closed and the remaining rings are dropped. Neither this
                        // ring nor later ones get component or vertex rows, because the break
                        // comes before that block.
                        if (!toWKTCoordinateStringReducedPrec(sb, latLons, sh))
                        {
                            err = "Warning: truncated polygon of shape #" + sh
                                    + " because the WKT string exceeds " + MAX_WKT_STRING_WIDTH + " bytes";
                            if (!warningTooLongWktStringDisplayed)
                            {
                                err += "\nFurther occurrences will be only displayed on the console output";
                                controller.log.error(err);
                                JOptionPane.showMessageDialog(null, err, "Error", JOptionPane.ERROR_MESSAGE);
                                warningTooLongWktStringDisplayed = true;
                            }
                            logger.warn(err);

                            if (logger.isTraceEnabled())
                            {
                                logger.trace("EsriPolygonList.length=" + pgl.size() + " latLons.length=" + latLons.length);
                            }

                            sb.append(")");
                            break;
                        }
                        sb.append(")");

                        if (createGeometryTables)
                        {
                            insertPolyCompRecStatement.setLong(1, sh + 1);
                            // Components are numbered from 1 in list order, matching the ring's
                            // position in the multipolygon WKT.
                            insertPolyCompRecStatement.setInt(2, pg+1);
                            insertPolyCompRecStatement.setString(3, isInterior ? "interior" : "exterior");
                            insertPolyCompRecStatement.setLong(4, poly.getLatLonArray().length / 2); // num vertices
                            insertPolyCompRecStatement.setDouble(5, poly.getWgsBoundingBox().left); // min_x
                            insertPolyCompRecStatement.setDouble(6, poly.getWgsBoundingBox().bottom); // min_y
                            insertPolyCompRecStatement.setDouble(7, poly.getWgsBoundingBox().right); // max_x
                            insertPolyCompRecStatement.setDouble(8, poly.getWgsBoundingBox().top); // max_y
                            insertPolyCompRecStatement.addBatch();
                            if (sh % 10000 == 0)
                            {
                                insertPolyCompRecStatement.executeBatch();
                                map.commit();
                            }

                            // create poly_comp_vertrecords
                            for (int p = 0; p < poly.getLatLonArray().length; p += 2)
                            {
                                double lat = poly.getLatLonArray()[p];
                                double lon = poly.getLatLonArray()[p + 1];
                                insertPolyCompVertRecStatement.setLong(1, sh + 1);
                                insertPolyCompVertRecStatement.setInt(2, pg + 1);
                                insertPolyCompVertRecStatement.setInt(3, p / 2);
                                insertPolyCompVertRecStatement.setDouble(4, lon);
                                insertPolyCompVertRecStatement.setDouble(5, lat);
                                insertPolyCompVertRecStatement.addBatch();
                                nPoints++;

                                if (nPoints % 10000 == 0)
                                {
                                    insertPolyCompVertRecStatement.executeBatch();
                                    map.commit();
                                }
                            }
                        }
                    }
                    // This closes the last polygon and the multipolygon. After a truncation break
                    // the brackets still balance, because the truncated ring was closed before the
                    // break.
                    sb.append("))");
                }
                else
                {
                    shpIn.close();
                    dbfIn.close();
                    // An unsupported geometry type ends the import; the exception reaches the
                    // catch below, which rolls back the rows not yet committed.
                    throw new Exception("Shape type " + shape.getClass().getName() + " not supported");
                }

                // record_seq_num takes the zero-based loop index, and the dbase values fill
                // parameters 3 onward in column order.
                pstmt.setInt   (1, sh);
                pstmt.setString(2, sb.toString());
                for (int i = 0; i < columns; i++)
                {
                    pstmt.setString(i+3, r[i]);
                }
                pstmt.addBatch();

                // The main table is flushed and committed at shapes 0, 10000, 20000 and so on. A
                // skipped shape at such an index continues before this point, which delays the
                // flush to the next multiple.
                if (sh % 10000 == 0)
                {
                    pstmt.executeBatch();
                    map.commit();
                    logger.info(sh + " records of " + nShapes + " imported");
                }
            }
            shpIn.close();
            dbfIn.close();

            // This sends the rows left over since the last chunk, before the end of the try block
            // closes pstmt.
            pstmt.executeBatch();
            map.commit();
        }
        catch (Exception e)
        {
            shpIn.close();
            dbfIn.close();
            // The rollback discards only work not yet committed. The caller's auto-commit setting
            // is restored before the exception is rethrown.
            map.getDatabaseConnection().rollback();
            map.getDatabaseConnection().setAutoCommit(saveAutocommit);
            throw e;
        }

        if (createGeometryTables)
        {
            // Each component statement is null when no polygon occurred, so it is flushed and
            // closed only if it was prepared.
            if (insertPolyCompRecStatement != null)
            {
                insertPolyCompRecStatement.executeBatch();
                map.commit();
                insertPolyCompRecStatement.close();
            }

            if (insertPolyCompVertRecStatement != null)
            {
                insertPolyCompVertRecStatement.executeBatch();
                map.commit();
                insertPolyCompVertRecStatement.close();
            }
        }

        // Auto-commit is restored only after the last component commit, so those final batches are
        // still committed explicitly.
        map.getDatabaseConnection().setAutoCommit(saveAutocommit);

        return warningTooLongWktStringDisplayed ? SUCCESS_WITH_WARNINGS : SUCCESS;
    }


    /** Converts lat/lon coordinates into WKT string.
     *  @param sb the String builder to append the coordinates to.
     *  @param latLons the coordinates.
     *  @param sh the shape's sequence number.
     *  @return true if the conversion fit within MAX_WKT_STRING_WIDTH. */
    private boolean toWKTCoordinateString(StringBuilder sb, double[] latLons, int sh)
    {
        // create (x,y)-string, stop if >MAX_WKT_STRING_WIDTH
        for (int p = 0; p < latLons.length; p += 2)
        {
            double lat = latLons[p];
            double lon = latLons[p + 1];
            String add = (p == 0 ? "" : ",") + lon + " " + lat;
            if (sb.length() + add.length() + 2 < MAX_WKT_STRING_WIDTH)
            {
                sb.append(add);
            }
            else
            {
                if (logger.isTraceEnabled())
                {
                    logger.trace("Warning: truncated polygon of shape #" + sh +
                          " because the WKT string exceeds " + MAX_WKT_STRING_WIDTH + " bytes; trying to reduce ... ");
                }
                return false;
            }
        }

        return true;
    }

    /** Converts lat/lon coordinates into WKT string using a reduced precision (5 decimal digits), if shorter.
     *  @param sb the String builder to append the coordinates to.
     *  @param latLons the coordinates.
     *  @param sh the shape's sequence number.
     *  @return true if the conversion fit within MAX_WKT_STRING_WIDTH. */
    private boolean toWKTCoordinateStringReducedPrec(StringBuilder sb, double[] latLons, int sh)
    {
        String   format = "%1$2.5f";
        StringBuilder addCoordPair = new StringBuilder(); /* reused for each coordinate pair */
        boolean  conversionSuccess = true; /* until found otherwise */
        // create (x,y)-string, stop if >MAX_WKT_STRING_WIDTH
        for (int p = 0; p < latLons.length; p += 2)
        {
            double lat = latLons[p];
            double lon = latLons[p + 1];

            addCoordPair.setLength(0);

            if (p != 0)
            {
                addCoordPair.append(",");
            }

            /* Use the shorter of the full and the 5-decimal representation. */

            String w1;
            String w2;

            w1 = String.valueOf(lon);
            w2 = String.format(Locale.US, format, lon);
            addCoordPair.append(w1.length() < w2.length() ? w1 : w2);
            addCoordPair.append(" ");
            w1 = String.valueOf(lat);
            w2 = String.format(Locale.US, format, lat);
            addCoordPair.append(w1.length() < w2.length() ? w1 : w2);

            if (sb.length() + addCoordPair.length() + 2 < MAX_WKT_STRING_WIDTH)
            {
                sb.append(addCoordPair.toString());
            }
            else
            {
                conversionSuccess = false;

                if (logger.isTraceEnabled())
                {
                    logger.trace("Reduction failed: truncated polygon of shape #" + sh +
                             " because the WKT string exceeds " + MAX_WKT_STRING_WIDTH +
                             " bytes. latLons.length=" + latLons.length);
                }

                break;
            }
        }

        return conversionSuccess;
    }

    @Override
    public String getImporterDescriptionForQuery()
    {
        return "SHAPE_Import";
    }

    @Override
    protected String getResultQuery()
    {
        // This reads the inherited tableName field, not a parameter of importFile, and exposes
        // geom under the alias wkt.
        return "select geom as wkt from " + tableName;
    }

}
