/*
 * Connects the terrain-tile feature to the host viewer as a plugin. The host calls init1 with the
 * name and session state, then init2 with the main component. Only init2 builds the Model, the map
 * renderer and the panel, and it returns early for users who are not internal, leaving all three
 * unbuilt. Model reaches back through mainComponent and logger, and status changes go from Model
 * through setStatus to the panel.
 */
package com.nokia.rdfviewer.dtmREST;

import com.navteq.RDF_Viewer.Plugin;
import com.navteq.RDF_Viewer.RDFViewerComponent;

import java.util.Properties;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class Controller implements Plugin {

    /**
     * Model moves through requested, processing and finished during a download. The panel resets
     * to none when the download throws.
     */
    public enum ProcessingStatus {
        none, requested, processing, finished
    }

    RDFViewerComponent mainComponent;

    Model model;

    private DisplayPanel displayPanel;

    private String name;

    private Properties userSessionState;

    com.navteq.rdf_psf_lite_mapdisplay.Controller mapDisplayPlugin;

    public Logger logger;

    @Override
    public void init1(String aName, Element pluginSettings, Properties aUserSessionState) throws Exception {
        name = aName;

        userSessionState = aUserSessionState;

        logger = Logger.getLogger(getClass());
        logger.setLevel(Level.ALL);
    }

    @Override
    public void init2(RDFViewerComponent aMainComponent) throws Exception {
        mainComponent = aMainComponent;

        if (!mainComponent.isInternalUser()) {
            return;
        }

        model = new Model(this, userSessionState, mainComponent.getMap());

        mapDisplayPlugin = (com.navteq.rdf_psf_lite_mapdisplay.Controller) mainComponent
                .getPluginByName("RDF Display");

        // Thrown after the model is built but before the renderer and panel exist, so nothing is
        // registered with the map or the window when the display plugin is absent.
        if (mapDisplayPlugin == null) {
            throw new Exception("DTM display plugin requires 'RDF Display' plugin");
        }

        // registers itself as a workflow element of the map component
        new MapRenderer(mainComponent, model, this);

        displayPanel = new DisplayPanel(model);

        displayPanel.setName(name);

        mainComponent.pluginWindowRegister(displayPanel, "Live Services");
    }

    @Override
    public void shutdown() {

    }

    /**
     * Requires the panel built in init2. The panel is set on the event thread.
     */
    public void setStatus(final ProcessingStatus status) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                displayPanel.setStatus(status);
            }
        });
    }
}
