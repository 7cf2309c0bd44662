/*
 * Connects the installer panel to the RDFViewer plugin lifecycle. init1 stores the plugin name,
 * the config element and the session properties. init2, which needs userSessionState already set
 * because ConfigPanel reads it, builds the panel and registers it in a scroll pane under "Tools".
 * shutdown writes the panel's directories and merge flag back under the same keys that ConfigPanel
 * reads at startup.
 */
package com.nokia.rdfviewer.installer_gui;

import com.navteq.RDF_Viewer.Plugin;
import com.navteq.RDF_Viewer.RDFViewerComponent;

import java.util.Properties;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.w3c.dom.Element;

/**
 * Plugin to add the simple RDFInstaller GUI to the RDFViewer user interface.
 */
public class Controller implements Plugin {
    Element config;
    Properties userSessionState;
    RDFViewerComponent mainComponent;
    private String name;
    private ConfigPanel configPanel;
    
    public void init1(String name, Element config, Properties userSessionState) throws Exception {
        this.name = name;
        this.config = config;
        this.userSessionState = userSessionState;
    }
    
    public void init2(RDFViewerComponent mainComponent) throws Exception {
		// The panel takes the viewer and its map directly as arguments, so it does not depend on
		// mainComponent being assigned first.
		configPanel = new ConfigPanel(mainComponent, mainComponent.map, this);
    	this.mainComponent = mainComponent;
		JScrollPane configPanelScrollPane = new JScrollPane(configPanel,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The scroll pane carries the plugin name, which becomes its name in the viewer's window
        // registry.
        configPanelScrollPane.setName(name);
        mainComponent.pluginWindowRegister(configPanelScrollPane, "Tools");
    }
    
    public void shutdown() {
    	// Each key is written only if the panel exists, so calling shutdown without a prior init2
    	// leaves the stored properties unchanged.
    	if (configPanel!=null && configPanel.sourceDirectory!=null)
    		userSessionState.setProperty("rdfinstaller.sourcedirectory",
    			configPanel.sourceDirectory.getText());
    	if (configPanel!=null && configPanel.tempDirectory!=null)
    		userSessionState.setProperty("rdfinstaller.tempdirectory",
    			configPanel.tempDirectory.getText());
    	if (configPanel!=null && configPanel.mergeCheckBox!=null)
    		userSessionState.setProperty("rdfinstaller.merge",
    			Boolean.toString(configPanel.mergeCheckBox.isSelected()));
    }
}
