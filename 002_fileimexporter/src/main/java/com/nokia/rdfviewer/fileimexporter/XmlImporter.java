/*
 * Menu item that starts an XML import. Its click handler opens a file chooser dialog and, unless
 * that dialog is cancelled, reads a semicolon-separated exclusion list from it and runs the import
 * on a new thread. The thread takes the selected paths, table prefix and map from the shared
 * controller model and hands them to ImportXml. It then refreshes the table metadata, logs the
 * queries that list the imported content and opens the schema browser on the new tables. Errors go
 * to the log and an error dialog instead of escaping the thread.
 */
package com.nokia.rdfviewer.fileimexporter;

import com.navteq.rdf_psf_lite.xml_import.ImportXml;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class XmlImporter extends JMenuItem implements Runnable
{
    private static final long serialVersionUID = -1262939614956764127L;

    private Controller      controller;

    /**
     * Indicates whether the FileChooser dialog was cancelled.
     */
    public boolean          fileChooserDialogCancelled;

    private Logger logger;

    private String []filesToExclude;

    /**
     * Menu item that imports XML files.
     * @param controller the App controller to control the imports.
     * @param logger Log4J logger for log messages.
     */
    public XmlImporter(Controller controller, Logger logger)
    {
        super("Import XML files");
        this.controller = controller;
        this.logger     = logger;
        addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                openDialog();
            }
        });
    }

    private void openDialog()
    {
        // The flag is preset to true, so the import proceeds only if it reads false once the
        // dialog constructor, which is given this item, has returned.
        fileChooserDialogCancelled = true;
        XmlImporterFileChooserDialog diag = new XmlImporterFileChooserDialog(this, controller.model, controller.mainComponent);
        if (fileChooserDialogCancelled)
        {
            return;
        }
        // Splits the exclusion field on semicolons and trims each entry: " a.xml ; b.xml " gives
        // a.xml and b.xml.
        filesToExclude = diag.fileExcludeField.getText().trim().split(";");
        for (int i = 0; i < filesToExclude.length; i++)
        {
            filesToExclude[i] = filesToExclude[i].trim();
        }

        Thread t = new Thread(this);
        t.setName("import xml " + controller.model.selectedFile);
        t.start();
    }

    @Override
    public void run()
    {
        try
        {
            String path = controller.model.selectedFile;
            logger.info("Importing XML files from " + path + "...");
            String tablePrefix = controller.model.tablePrefix;
            if (tablePrefix == null || tablePrefix.length() == 0)
            {
                throw new Exception("No table prefix specified");
            }

            // The prefix must be non-empty and start with X in either case, so x_ and XTEST_ pass
            // while RDF_ is rejected before anything is imported.
            if (!tablePrefix.toUpperCase().startsWith("X"))
            {
                throw new Exception("Table prefix must start with X to distinguish tables from RDF tables");
            }
            ImportXml importer = new ImportXml(controller.model.map, path.split(";"), controller.log, filesToExclude, tablePrefix);
            controller.model.map.readTablesAndForeignKeys(); // so that controller.showSchemaBrowser() shows new tables
            String message = "Finished XML import from " + path + " into tables " + tablePrefix + "*\n";
            logger.info(message);
            /* Log the queries that select all imported XML content. */
            for (String q : importer.getQueriesToSelectAllContent())
            {
                logger.info("\n\n" + q);
            }
            message += "Use the query shown in the log window to list all imported XML content.";
            controller.mainComponent.showInfoMessageBox(message);

            controller.showSchemaBrowser(tablePrefix);
        }
        catch (Exception e)
        {
            controller.log.error("Failed to import XML files: ", e);
            JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
