package com.nokia.rdfviewer.fileimexporter;

import java.util.ArrayList;
import java.util.List;

class KmlPlacemarkNode
{
    private String m_strPlacemarkName = null;
    private String m_strColorStyle = null;
    private String m_strTextColorStyle = null;
    private String m_strWidth = null;

    private List<String> m_listCoordPoints = new ArrayList<>();

    public KmlPlacemarkNode()
    {
    }

    /**
     * @return the placemark name
     */
    public String getPlacemarkName()
    {
        return m_strPlacemarkName;
    }

    /**
     * @param strPlacemarkName the placemark name to set
     */
    public void setPlacemarkName(String strPlacemarkName)
    {
        this.m_strPlacemarkName = strPlacemarkName;
    }

    /**
     * @return the m_strColorStyle
     */
    public String getColorStyle()
    {
        return m_strColorStyle;
    }

    /**
     * @param strColorStyle the m_strColorStyle to set
     */
    public void setColorStyle(String strColorStyle)
    {
        this.m_strColorStyle = strColorStyle;
    }

    public String getTextColorStyle()
    {
        return m_strTextColorStyle;
    }

    public void setTextColorStyle(String strColorStyle)
    {
        m_strTextColorStyle = strColorStyle;
    }

    /**
     * @return the m_strWidth
     */
    public String getWidth()
    {
        return m_strWidth;
    }

    /**
     * @param strWidth the m_strWidth to set
     */
    public void setWidth(String strWidth)
    {
        this.m_strWidth = strWidth;
    }

    /**
     * @return the m_listCoordPoints
     */
    public List<String> getCoordPointsList()
    {
        return m_listCoordPoints;
    }

    /**
     * @param listCoordPoints the m_listCoordPoints to set
     */
    public void setCoordPointsList(List<String> listCoordPoints)
    {
        this.m_listCoordPoints = listCoordPoints;
    }

}
