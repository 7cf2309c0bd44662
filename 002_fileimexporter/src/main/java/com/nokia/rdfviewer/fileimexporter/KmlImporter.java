/*
 * Reads a KML document into a database table with one row per coordinate, together with the name,
 * color, width and label color of the placemark that holds it. importFile first gathers every
 * Style element into three maps keyed by style id. It then walks each Placemark and resolves its
 * styleUrl and inline styles against those maps. Its coordinate strings come from Point,
 * LineString, LinearRing, Polygon and MultiGeometry elements, and each string becomes one numbered
 * line of rows. The flags set while rows are written decide which columns getResultQuery selects,
 * so that query and the success message describe only the most recent importFile call.
 */
package com.nokia.rdfviewer.fileimexporter;

import com.navteq.RDF_Viewer.util.XMLTools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Imports the Google Earth KML file format.
 * The placemark geometries are stored together with their names and
 * the colors and widths of their styles.
 */
public class KmlImporter extends Importer
{

    /**
     * Set when any coordinate has no altitude; getResultQuery then leaves the height column out
     * for the whole table.
     */
    private boolean m_bAltitudeValueContainsNullValues;
    /**
     * Set once at least one row received a line color, which adds the COLOR column to the result
     * query.
     */
    private boolean m_bContainsColorValues;
    /**
     * Set once at least one row received a label color, which adds TEXT_COLOR to the result query.
     */
    private boolean m_bContainsTextColorValues;
    /**
     * Set once at least one row received a width; otherwise the result query uses a constant
     * stroke of 5.
     */
    private boolean m_bContainsWidthValues;
    /**
     * Target table, later used by the success message and the result query; importFile replaces
     * the default value.
     */
    private String m_strTableName;
    /**
     * Maps a style key to an RGBA color taken from a LineStyle or PolyStyle; rebuilt on each
     * import.
     */
    private HashMap<String, String> m_hashStyleColor;
    /**
     * Maps a style key to an RGBA color taken from a LabelStyle.
     */
    private HashMap<String, String> m_hashStyleLabelColor;
    /**
     * Maps a style key to a width string with a decimal point.
     */
    private HashMap<String, String> m_hashStyleWidth;
    /**
     * Text returned by getFailedMessage; importFile replaces it when the file has no placemarks.
     */
    private String m_strFailedMessage;


    /**
     * Creates the importer.
     * @param controller the application controller
     * @param logger     a logger for status reports
     */
    public KmlImporter(Controller controller, Logger logger)
    {
        super("Import KML file", controller, logger);
        setDialog(new ChooseGenericFileDialog(controller,
                controller.mainComponent, this));
        m_strTableName = "TMP_KML_IMPORT";
        // The base implementation is called explicitly because the override below returns this
        // field, which would still be null at this point.
        m_strFailedMessage = super.getFailedMessage();
    }


    /**
     * Imports a file into a user defined table name.
     *
     * @param file                 the name of the import file
     * @param tableName            the name of the table where the file data is
     *                             imported into; generated from the file name if empty
     * @param prefix               not used by this importer
     * @param createGeometryTables not used by this importer
     * @return 0 if importing was successful, non-zero otherwise
     * @throws Exception when an error occurs while importing
     */
    @Override
    public int importFile(String file, String tableName, String prefix, boolean createGeometryTables)
            throws Exception
    {

        // The flags and maps are reset so that a second import on the same instance inherits no
        // columns or styles from the previous file.
        m_bAltitudeValueContainsNullValues = false;
        m_bContainsColorValues = false;
        m_bContainsWidthValues = false;
        m_bContainsTextColorValues = false;

        m_strTableName = tableName;

        m_hashStyleColor = new HashMap<String, String>();
        m_hashStyleWidth = new HashMap<String, String>();
        m_hashStyleLabelColor = new HashMap<String, String>();
        // generate table name
        if (tableName == null || tableName.trim().length() == 0)
        {
            // Example: "/data/My Route.v2.kml" is cut at the first dot to "My Route", becomes
            // "My_Route", then "IMP_KML_MY_ROUTE". The file part is capped at 20 characters.
            String strFileName = new File(file).getName();
            if (strFileName.contains("."))
            {
                strFileName = strFileName.substring(0, strFileName.indexOf("."));
            }
            strFileName = strFileName.replaceAll("[^A-Za-z0-9_]", "_");
            if (strFileName.length() > 20)
            {
                strFileName = strFileName.substring(0, 20);
            }
            m_strTableName = "IMP_KML_" + strFileName;
            m_strTableName = m_strTableName.toUpperCase();
        }
        // An existing table of the same name is dropped whether the name was given or generated,
        // so a re-import replaces all earlier rows.
        if (map.tableExists(m_strTableName))
        {
            map.sqlUpdateIgnoreErrors("drop table " + m_strTableName);
        }

        // create table
        map.sqlUpdateIgnoreErrors("create table " + m_strTableName
                + " (name varchar2(1000), line_num INT, coord_seq_num INT, lat NUMERIC,"
                + " lon NUMERIC, height_upon_surface DOUBLE,"
                + " color varchar2(10), width varchar2(10), text_color varchar2(10))");

        // prepare insert statement
        String strInsertStatement = "insert into " + m_strTableName
                + " (name, line_num, coord_seq_num, lat, lon, height_upon_surface, color, width, text_color)" + " values (?,?,?,?,?,?,?,?,?)";

        // The stream is closed by try-with-resources on both success and exception, and the whole
        // document is parsed into memory before any row is written.
        try (InputStream is = new BufferedInputStream(new FileInputStream(file)))
        {
            Document doc = new XMLTools().parseDocument(is);

            // getElementsByTagName matches at any depth, so placemarks nested in Folder or
            // Document elements are found. The match is on the exact, case-sensitive tag name.
            NodeList listPlacemark = doc.getElementsByTagName("Placemark");
            // Auto-commit is switched off so rows are committed per batch. The finally block
            // restores the saved setting even when parsing a coordinate throws.
            boolean saveAutocommit = map.getDatabaseConnection().getAutoCommit();
            map.getDatabaseConnection().setAutoCommit(false);
            try (PreparedStatement pstmt = map.prepareForAnyDB(strInsertStatement))
            {
                // ---- Parse Styles ------
                NodeList listStyleNodes = doc.getElementsByTagName("Style");
                // All Style elements in the document are read before any placemark, so a styleUrl
                // can resolve a style defined later in the file. No placemark is passed here, so
                // only the maps are filled.
                for (int iNodeStyle = 0; iNodeStyle < listStyleNodes.getLength(); iNodeStyle++)
                {
                    readStyleNode(listStyleNodes.item(iNodeStyle), null);
                }
                NodeList listChildsPlacemark;
                Node nodePlacemark;
                Node nodeChildItem;
                String strChildName;
                int iLinesImported = 0;
                m_bAltitudeValueContainsNullValues = false;
                for (int iNodePlacemark = 0; iNodePlacemark < listPlacemark.getLength(); iNodePlacemark++)
                {
                    nodePlacemark = listPlacemark.item(iNodePlacemark);
                    listChildsPlacemark = nodePlacemark.getChildNodes();
                    // A fresh holder collects this placemark's name, style keys and coordinate
                    // strings. Only its direct children are examined; deeper geometry is reached
                    // through readGeometryElement.
                    KmlPlacemarkNode ptrPlacemarkNode = new KmlPlacemarkNode();
                    for (int iChildsPlacemark = 0; iChildsPlacemark < listChildsPlacemark.getLength(); iChildsPlacemark++)
                    {
                        nodeChildItem = listChildsPlacemark.item(iChildsPlacemark);
                        strChildName = nodeChildItem.getNodeName();
                        if (strChildName.equalsIgnoreCase("name"))
                        {
                            if (nodeChildItem.getFirstChild() != null)
                            {
                                // Only the first child node of the name element is used as the
                                // name.
                                ptrPlacemarkNode.setPlacemarkName(nodeChildItem.getFirstChild().getNodeValue());
                            }
                        }
                        else if (strChildName.equalsIgnoreCase("styleUrl"))
                        {
                            // set PlacemarkStyleName
                            if (nodeChildItem.getFirstChild() != null)
                            {
                                String strStyleUrl = nodeChildItem.getFirstChild().getNodeValue();
                                // Every '#' is removed, so "#roadStyle" looks up "roadStyle". A
                                // key is set only if the matching map has an entry, so an unknown
                                // style leaves NULL columns.
                                strStyleUrl = strStyleUrl.replace("#", "");
                                if (m_hashStyleColor.get(strStyleUrl) != null)
                                {
                                    ptrPlacemarkNode.setColorStyle(strStyleUrl);
                                }
                                if (m_hashStyleLabelColor.get(strStyleUrl) != null)
                                {
                                    ptrPlacemarkNode.setTextColorStyle(strStyleUrl);
                                }
                                if (m_hashStyleWidth.get(strStyleUrl) != null)
                                {
                                    ptrPlacemarkNode.setWidth(strStyleUrl);
                                }
                            }
                        }
                        else if (strChildName.equalsIgnoreCase("Point")
                                || strChildName.equalsIgnoreCase("LineString")
                                || strChildName.equalsIgnoreCase("LinearRing")
                                || strChildName.equalsIgnoreCase("Polygon")
                                || strChildName.equalsIgnoreCase("MultiGeometry"))
                        {
                            // The boolean result is not checked. A placemark without coordinates
                            // produces no rows but still counts towards the placemark total
                            // checked at the end.
                            readGeometryElement(nodeChildItem, ptrPlacemarkNode);
                        }
                        else if (strChildName.equalsIgnoreCase("Style"))
                        {
                            // A style inside the placemark sets the keys again. Of this Style
                            // child and a styleUrl, the later one wins for each attribute it
                            // defines.
                            readStyleNode(nodeChildItem, ptrPlacemarkNode);
                        }
                    }
                    // Each coordinate string is one line. A Point, a LineString and each polygon
                    // ring each get their own line_num.
                    for (int i = 0; i < ptrPlacemarkNode.getCoordPointsList().size(); i++)
                    {
                        String strCoords = ptrPlacemarkNode.getCoordPointsList().get(i).trim();
                        String strName = ptrPlacemarkNode.getPlacemarkName();
                        // The split is on single whitespace characters, so runs of blanks yield
                        // empty tokens, which the check below skips.
                        String[] points = strCoords.split("[ \t\r\n]");
                        int coord_seq_num = 0;
                        for (String point : points)
                        {
                            point = point.trim();
                            if (point.length() == 0)
                            {
                                continue;
                            }
                            // KML gives lon,lat[,alt]. For "13.405,52.52,34", index 1 is latitude
                            // and index 0 is longitude. A token without a comma or with a
                            // non-numeric part throws, and the exception leaves importFile.
                            String[] xyz = point.split(",");
                            // name, line_num, coord_seq_num, lat, lon, height_upon_surface
                            pstmt.setString(1, strName != null ? strName : "");
                            // line_num is 1-based and runs across all placemarks. coord_seq_num
                            // restarts at 0 for each coordinate string, so sorting by both
                            // restores point order.
                            pstmt.setInt(2, iLinesImported + 1);
                            pstmt.setInt(3, coord_seq_num);
                            // lat
                            pstmt.setInt(4, (int) Math.round(Double.parseDouble(xyz[1]) * 100000D));
                            // lon
                            pstmt.setInt(5, (int) Math.round(Double.parseDouble(xyz[0]) * 100000D));
                            if (xyz.length > 2 && xyz[2] != null && xyz[2].length() != 0)
                            {
                                // KML altitudes are in metres, so 250 is stored as 0.25.
                                pstmt.setDouble(6, Double.parseDouble(xyz[2]) / 1000.0D);
                            }
                            else
                            {
                                m_bAltitudeValueContainsNullValues = true;
                                pstmt.setNull(6, Types.DOUBLE);
                            }
                            // color
                            if (ptrPlacemarkNode.getColorStyle() != null)
                            {
                                String strColor = m_hashStyleColor.get(ptrPlacemarkNode.getColorStyle());
                                // Values of 10 or more characters are stored as NULL to fit the
                                // varchar2(10) column. Converted colors always have 8 characters.
                                if (strColor != null && strColor.length() < 10)
                                {
                                    m_bContainsColorValues = true;
                                    pstmt.setString(7, strColor);
                                }
                                else
                                {
                                    pstmt.setNull(7, Types.VARCHAR);
                                }
                            }
                            else
                            {
                                pstmt.setNull(7, Types.VARCHAR);
                            }
                            // width
                            if (ptrPlacemarkNode.getWidth() != null)
                            {
                                String strWidth = m_hashStyleWidth.get(ptrPlacemarkNode.getWidth());
                                if (strWidth != null)
                                {
                                    m_bContainsWidthValues = true;
                                    pstmt.setString(8, strWidth);
                                }
                                else
                                {
                                    pstmt.setNull(8, Types.VARCHAR);
                                }
                            }
                            else
                            {
                                pstmt.setNull(8, Types.VARCHAR);
                            }

                            // Text Color
                            if (ptrPlacemarkNode.getTextColorStyle() != null)
                            {
                                String strColor = m_hashStyleLabelColor.get(ptrPlacemarkNode.getTextColorStyle());
                                if (strColor != null)
                                {
                                    m_bContainsTextColorValues = true;
                                    pstmt.setString(9, strColor);
                                }
                                else
                                {
                                    pstmt.setNull(9, Types.VARCHAR);
                                }
                            }
                            else
                            {
                                pstmt.setNull(9, Types.VARCHAR);
                            }
                            pstmt.addBatch();
                            coord_seq_num++;
                        }
                        // i counts only the coordinate strings of the current placemark. This
                        // intermediate flush therefore fires only inside a placemark with at least
                        // 10000 of them, and all other rows wait for the final executeBatch.
                        if ((i + 1) % 10000 == 0)
                        {
                            pstmt.executeBatch();
                            map.commit();
                            logger.info(i + 1 + " lines imported");
                        }
                        iLinesImported++;
                    }
                }
                // The final flush and commit write every row still held in the batch.
                pstmt.executeBatch();
                map.commit();
                logger.info(iLinesImported + " lines imported");
            }
            finally
            {
                map.getDatabaseConnection().setAutoCommit(saveAutocommit);
            }
            // Success depends only on the number of placemarks, not on rows written. An empty file
            // still leaves the created, empty table and returns 2 with the note below.
            if (listPlacemark.getLength() > 0)
            {
                return SUCCESS;
            }
            else
            {
                m_strFailedMessage = "Note: The imported KML does not contain any placemarks (no geometry to show).";
                return 2;
            }
        }
    }


    /**
     * Reads one Style element into the maps and, when a placemark is given, sets that placemark's
     * keys. It returns the key produced by the first LineStyle or PolyStyle that holds a color or
     * width, or null.
     */
    private String readStyleNode(Node nodeStyle, KmlPlacemarkNode ptrPlacemarkNode)
    {
        Node nodeChildItem;
        Node nodeIdAttribute;
        String strChildName;
        NodeList listChildsStyle;
        String strStyleId = null;
        String strReturnKey = null;

        if (nodeStyle != null)
        {
            if (nodeStyle.getNodeName().equalsIgnoreCase("Style"))
            {
                listChildsStyle = nodeStyle.getChildNodes();

                NamedNodeMap mapNodeAttribues = null;
                if (nodeStyle.hasAttributes() == true)
                {
                    mapNodeAttribues = nodeStyle.getAttributes();
                    // The id is the text child of the attribute node. Without an id, strStyleId
                    // stays null and readStyleElementsNode falls back to the value itself as the
                    // key.
                    nodeIdAttribute = mapNodeAttribues.getNamedItem("id");
                    if (nodeIdAttribute != null && nodeIdAttribute.getFirstChild() != null)
                    {
                        strStyleId = nodeIdAttribute.getFirstChild().getNodeValue();
                    }
                }

                for (int iChildStyle = 0; iChildStyle < listChildsStyle.getLength(); iChildStyle++)
                {
                    nodeChildItem = listChildsStyle.item(iChildStyle);
                    strChildName = nodeChildItem.getNodeName();
                    // the first line or poly style with a color or width counts; the label style is read as well
                    if ((strChildName.equalsIgnoreCase("LineStyle") || strChildName.equalsIgnoreCase("PolyStyle"))
                            && strReturnKey == null)
                    {
                        strReturnKey = readStyleElementsNode(nodeChildItem, strStyleId, ptrPlacemarkNode);
                    }
                    else if (strChildName.equalsIgnoreCase("LabelStyle"))
                    {
                        readStyleElementsNode(nodeChildItem, strStyleId, ptrPlacemarkNode);
                    }
                }
            }
        }
        return strReturnKey;
    }


    /**
     * Reads the color and width children of a LineStyle, PolyStyle or LabelStyle and stores them
     * under strStyleId, or under the value itself when the style has no id. Returns the last key
     * it stored.
     */
    private String readStyleElementsNode(Node nodeLineStyleItem, String strStyleId, KmlPlacemarkNode ptrPlacemarkNode)
    {
        Node nodeColorItem;
        String strColorItemName;
        String strColorABGR, strColorRGBA, strA, strB, strG, strR;
        String strWidth;
        NodeList listLineStyleElements;
        String strReturnKey = null;
        boolean bLabelStyle = false;
        if (nodeLineStyleItem != null)
        {
            // The element kind decides between the label map with the text color key and the line
            // color map with the color key.
            if (nodeLineStyleItem.getNodeName().equalsIgnoreCase("LabelStyle"))
            {
                bLabelStyle = true;
            }

            if (nodeLineStyleItem.getNodeName().equalsIgnoreCase("LineStyle")
                    || nodeLineStyleItem.getNodeName().equalsIgnoreCase("PolyStyle")
                    || nodeLineStyleItem.getNodeName().equalsIgnoreCase("LabelStyle"))
            {
                listLineStyleElements = nodeLineStyleItem.getChildNodes();
                for (int iColorElements = 0; iColorElements < listLineStyleElements.getLength(); iColorElements++)
                {
                    nodeColorItem = listLineStyleElements.item(iColorElements);
                    strColorItemName = nodeColorItem.getNodeName();
                    if (strColorItemName.equalsIgnoreCase("color") && nodeColorItem.getFirstChild() != null)
                    {
                        strColorABGR = nodeColorItem.getFirstChild().getNodeValue().trim();
                        strColorRGBA = "";
                        // Only 8-digit values are converted. Example: ABGR "7f00ff00" gives A=7f,
                        // B=00, G=ff, R=00 and so RGBA "00ff007f". Other lengths store nothing.
                        if (strColorABGR.length() == 8)
                        {
                            // convert color from ABGR to RGBA
                            strA = strColorABGR.substring(0, 2);
                            strB = strColorABGR.substring(2, 4);
                            strG = strColorABGR.substring(4, 6);
                            strR = strColorABGR.substring(6, 8);
                            strColorRGBA = strR + strG + strB + strA;

                            // strStyleId is a local parameter. Once a color has set it, a later
                            // width in the same element is keyed by that color: with no id, color
                            // "7f00ff00" and width "2" store the width under "00ff007f".
                            if (strStyleId == null)
                            {
                                strStyleId = strColorRGBA;
                            }

                            if (!bLabelStyle)
                            {
                                // The maps exist only after importFile has created them.
                                if (m_hashStyleColor != null)
                                {
                                    m_hashStyleColor.put(strStyleId, strColorRGBA);
                                }
                            }
                            else
                            {
                                if (m_hashStyleLabelColor != null)
                                {
                                    m_hashStyleLabelColor.put(strStyleId, strColorRGBA);
                                }
                            }

                            // only for styles defined inside a placemark
                            if (ptrPlacemarkNode != null)
                            {
                                if (!bLabelStyle)
                                {
                                    ptrPlacemarkNode.setColorStyle(strStyleId);
                                }
                                else
                                {
                                    ptrPlacemarkNode.setTextColorStyle(strStyleId);
                                }
                            }

                            strReturnKey = strStyleId;
                        }
                    }
                    else if (strColorItemName.equalsIgnoreCase("width") && nodeColorItem.getFirstChild() != null)
                    {
                        // Any width, including one inside a LabelStyle, goes to the shared width
                        // map. A comma decimal such as "2,5" becomes "2.5".
                        strWidth = nodeColorItem.getFirstChild().getNodeValue().trim();
                        if (strWidth.length() != 0)
                        {
                            strWidth = strWidth.replace(",", ".");
                            if (strStyleId == null)
                            {
                                strStyleId = strWidth;
                            }
                            if (m_hashStyleWidth != null)
                            {
                                m_hashStyleWidth.put(strStyleId, strWidth);
                            }
                            // only for styles defined inside a placemark
                            if (ptrPlacemarkNode != null)
                            {
                                ptrPlacemarkNode.setWidth(strStyleId);
                            }
                            strReturnKey = strStyleId;
                        }
                    }
                }
            }
        }
        return strReturnKey;
    }


    /**
     * Read all coords from an element that directly holds coordinates,
     * e.g. point, line string or linear ring
     *
     * @param nodeItem         the geometry element
     * @param ptrPlacemarkNode the placemark receiving the coordinates
     * @return true if coordinates were found
     */
    private static boolean readElementWithCoords(Node nodeItem, KmlPlacemarkNode ptrPlacemarkNode)
    {
        String strCoordinates;
        Node nodeGeometryItem;
        String strGeometryItemName;
        NodeList listGeometryElements;
        // Every coordinates child appends its trimmed text as a separate string; the result is
        // true if at least one was found.
        boolean bRet = false;
        if (nodeItem != null)
        {
            listGeometryElements = nodeItem.getChildNodes();
            for (int iGeometryElements = 0; iGeometryElements < listGeometryElements.getLength(); iGeometryElements++)
            {
                nodeGeometryItem = listGeometryElements.item(iGeometryElements);
                strGeometryItemName = nodeGeometryItem.getNodeName();
                if (strGeometryItemName.equalsIgnoreCase("coordinates") && nodeGeometryItem.getFirstChild() != null)
                {
                    strCoordinates = nodeGeometryItem.getFirstChild().getNodeValue().trim();
                    ptrPlacemarkNode.getCoordPointsList().add(strCoordinates);
                    bRet = true;
                }
            }
        }
        return bRet;
    }


    /**
     * Appends the coordinate string of each LinearRing under outerBoundaryIs and innerBoundaryIs,
     * with no mark that tells holes apart. Returns true when no ring lacks coordinates, including
     * when there are no rings at all.
     */
    private static boolean readPolygonElement(Node nodeItem, KmlPlacemarkNode ptrPlacemarkNode)
    {
        Node nodePolyChildItem, nodeouterBoundaryIsChildItem;
        String strPolyItemName, strouterBoundaryIsItemName;
        NodeList listPolyChildElements, listouterBoundaryIsElements;
        boolean bRet = true;
        if (nodeItem != null)
        {
            listPolyChildElements = nodeItem.getChildNodes();
            for (int iPolyChildElements = 0; iPolyChildElements < listPolyChildElements.getLength(); iPolyChildElements++)
            {
                nodePolyChildItem = listPolyChildElements.item(iPolyChildElements);
                strPolyItemName = nodePolyChildItem.getNodeName();
                if (strPolyItemName.equalsIgnoreCase("outerBoundaryIs"))
                {
                    listouterBoundaryIsElements = nodePolyChildItem.getChildNodes();
                    for (int iouterBoundaryIsChildElements = 0; iouterBoundaryIsChildElements < listouterBoundaryIsElements.getLength(); iouterBoundaryIsChildElements++)
                    {
                        nodeouterBoundaryIsChildItem = listouterBoundaryIsElements.item(iouterBoundaryIsChildElements);
                        strouterBoundaryIsItemName = nodeouterBoundaryIsChildItem.getNodeName();
                        if (strouterBoundaryIsItemName.equalsIgnoreCase("LinearRing"))
                        {
                            // The read comes before the && so that every ring is read even after
                            // an earlier one failed.
                            bRet = readElementWithCoords(nodeouterBoundaryIsChildItem, ptrPlacemarkNode) && bRet;
                        }
                    }
                }
                else if (strPolyItemName.equalsIgnoreCase("innerBoundaryIs"))
                {
                    listouterBoundaryIsElements = nodePolyChildItem.getChildNodes();
                    for (int iouterBoundaryIsChildElements = 0; iouterBoundaryIsChildElements < listouterBoundaryIsElements.getLength(); iouterBoundaryIsChildElements++)
                    {
                        nodeouterBoundaryIsChildItem = listouterBoundaryIsElements.item(iouterBoundaryIsChildElements);
                        strouterBoundaryIsItemName = nodeouterBoundaryIsChildItem.getNodeName();
                        if (strouterBoundaryIsItemName.equalsIgnoreCase("LinearRing"))
                        {
                            bRet = readElementWithCoords(nodeouterBoundaryIsChildItem, ptrPlacemarkNode) && bRet;
                        }
                    }
                }
            }
        }
        return bRet;
    }


    /**
     * Hands each child, including whitespace text nodes, back to readGeometryElement, so nested
     * MultiGeometry elements are read recursively. Unknown children count as success.
     */
    private boolean readMultiGeometryElement(Node nodeItem, KmlPlacemarkNode ptrPlacemarkNode)
    {
        Node nodeMultiChildItem;
        NodeList listMultiChildElements;
        boolean bRet = true;
        if (nodeItem != null)
        {
            listMultiChildElements = nodeItem.getChildNodes();
            for (int iMultiChildElements = 0; iMultiChildElements < listMultiChildElements.getLength(); iMultiChildElements++)
            {
                nodeMultiChildItem = listMultiChildElements.item(iMultiChildElements);
                // The read comes first in the expression, so a failed child does not stop the
                // remaining children from being read.
                bRet = readGeometryElement(nodeMultiChildItem, ptrPlacemarkNode) && bRet;
            }
        }
        return bRet;
    }


    /**
     * Chooses the reader for a geometry by element name. Any other node name, such as a text node,
     * leaves it unchanged and returns true.
     */
    private boolean readGeometryElement(Node nodeItem, KmlPlacemarkNode ptrPlacemarkNode)
    {
        String strNodeItemName;
        boolean bRet = true;
        if (nodeItem != null)
        {
            strNodeItemName = nodeItem.getNodeName();
            if (strNodeItemName.equalsIgnoreCase("Point") || strNodeItemName.equalsIgnoreCase("LineString")
                    || strNodeItemName.equalsIgnoreCase("LinearRing"))
            {
                // bRet is still true here, so the reader is always called.
                bRet = bRet && readElementWithCoords(nodeItem, ptrPlacemarkNode);
            }
            else if (strNodeItemName.equalsIgnoreCase("Polygon"))
            {
                bRet = bRet && readPolygonElement(nodeItem, ptrPlacemarkNode);
            }
            else if (strNodeItemName.equalsIgnoreCase("MultiGeometry"))
            {
                bRet = bRet && readMultiGeometryElement(nodeItem, ptrPlacemarkNode);
            }
        }
        return bRet;
    }


    @Override
    protected String getSuccessMessage()
    {
        // Names the table chosen by the last importFile call.
        return "KML File imported into database table '" + m_strTableName + "'\n"
                + "To visualize the result, adapt the example query in \n"
                + "the Query Plugin and press the 'Run Query' button.";
    }


    @Override
    protected String getFailedMessage()
    {
        return m_strFailedMessage;
    }


    /**
     * Gets a description for how the data for this importer is queried for the Query Plugin etc.
     *
     * @return the appropriate description
     */
    @Override
    public String getImporterDescriptionForQuery()
    {
        return "KML_Import";
    }


    /**
     * Returns a query for getting the result of the import process.
     *
     * @return the appropriate query string
     */
    @Override
    public String getResultQuery()
    {
        // Example with altitudes everywhere, colors present and no label colors or widths: "select
        // LINE_NUM, LAT, LON, height_upon_surface, COLOR LINE_COLOR, NAME as text, 5 as STROKE
        // from IMP_KML_X order by LINE_NUM, COORD_SEQ_NUM". Each optional part carries its own
        // trailing comma, and STROKE is always last without one.
        return "select\n LINE_NUM,\n LAT,\n LON,\n" + (m_bAltitudeValueContainsNullValues ? "" : " height_upon_surface,\n")
                + (m_bContainsColorValues ? " COLOR LINE_COLOR,\n" : "") + " NAME as text,\n" + (m_bContainsTextColorValues ? " TEXT_COLOR,\n" : "")
                + (m_bContainsWidthValues ? " WIDTH as STROKE\n" : " 5 as STROKE\n") + "from\n " + m_strTableName + " \norder by\n LINE_NUM, COORD_SEQ_NUM";
    }
}
