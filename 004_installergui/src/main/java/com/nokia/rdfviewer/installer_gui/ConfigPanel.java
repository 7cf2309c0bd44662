/*
 * Collects the settings for an RDF installation in a Swing panel and runs the installation on a
 * background thread. The constructor builds the widgets and seeds the directory fields and the
 * merge box from the owning Controller's userSessionState. The start button asks for confirmation
 * before a destructive restart, then starts a thread that executes this panel's run(). run()
 * passes the widget values to RDFInstaller.installRDF and, on success, opens the Compiler plugin
 * window. Controller.shutdown reads sourceDirectory, tempDirectory and mergeCheckBox back to
 * persist them, which is why those three fields are not private.
 */
package com.nokia.rdfviewer.installer_gui;

import com.navteq.RDF_Viewer.MessageBox;
import com.navteq.RDF_Viewer.RDFViewerComponent;
import com.navteq.rdf_psf_lite.Map;
import com.nokia.rdf_installer.RDFInstaller;

import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Panel of the RDF installer plugin.
 *
 */
public class ConfigPanel extends javax.swing.JPanel implements Runnable {

	private static final long serialVersionUID = 2191541907231651287L;
	private RDFViewerComponent viewerComponent;
	/**
	 * Source of userSessionState, from which initComponents reads the stored directories and merge
	 * flag, so it must be set before initComponents runs.
	 */
	private Controller plugin;
	private Map map;
	private Logger log;
	private javax.swing.JCheckBox restartInstallFromScratch;
	private javax.swing.JCheckBox importSDO;
	private javax.swing.JCheckBox importWKT;
	/**
	 * Kept mutually exclusive with importWKT by the action listeners registered in initComponents.
	 */
	private javax.swing.JCheckBox m_importWKTAsString;
	/**
	 * Public because Controller.shutdown stores its state under "rdfinstaller.merge".
	 */
	public javax.swing.JCheckBox mergeCheckBox;
	private javax.swing.JButton selectSourceDirectory;
	private javax.swing.JButton selectTempDirectory;
	/**
	 * Public because Controller.shutdown stores its text under "rdfinstaller.sourcedirectory".
	 */
	public javax.swing.JTextField sourceDirectory;
	private javax.swing.JButton startButton;
	/**
	 * Package-private and read by Controller.shutdown, which stores its text under
	 * "rdfinstaller.tempdirectory".
	 */
	javax.swing.JTextField tempDirectory;

	/**
	 * Builds the installer panel.
	 *
	 * @param viewerComponent
	 *            the viewer hosting this panel
	 * @param map
	 *            the map database the RDF is installed into
	 * @param plugin
	 *            the owning plugin, holding the user session state
	 */
	public ConfigPanel(RDFViewerComponent viewerComponent, Map map,
			Controller plugin) {
		this.viewerComponent = viewerComponent;
		this.map = map;
		this.plugin = plugin;
		log = Logger.getLogger(this.getClass());
		// This same logger is handed to RDFInstaller.installRDF in run(), so level ALL lets every
		// installer message through.
		log.setLevel(Level.ALL);
		// Called last because the widget setup reads plugin.userSessionState and the listeners it
		// registers use map.
		initComponents();
	}

	/**
	 * Define the position and fill with action of the RDF importer
	 * file-selector, Field-select,...
	 */
	private void initComponents() {

		javax.swing.JPanel jPanel1 = new javax.swing.JPanel();
		restartInstallFromScratch = new javax.swing.JCheckBox();
		startButton = new javax.swing.JButton();

		javax.swing.JLabel jLabel_Header = new javax.swing.JLabel();
		javax.swing.JPanel jPanel2 = new javax.swing.JPanel();
		// Restores the last used source directory; with no stored value the field starts empty
		// instead of showing "null".
		String sourceDir = plugin.userSessionState
				.getProperty("rdfinstaller.sourcedirectory");
		if (sourceDir == null)
			sourceDir = "";
		sourceDirectory = new javax.swing.JTextField(sourceDir);
		selectTempDirectory = new javax.swing.JButton();
		javax.swing.JLabel jLabel_TempDir = new javax.swing.JLabel();
		selectSourceDirectory = new javax.swing.JButton();
		String tempDir = plugin.userSessionState
				.getProperty("rdfinstaller.tempdirectory");
		// With no stored value, the default is an "rdfinstaller" folder under the TEMP environment
		// variable (the JVM's temp directory where TEMP is not set), made absolute.
		if (tempDir == null)
			tempDir = new File((System.getenv("TEMP") != null ? System.getenv("TEMP")
					: System.getProperty("java.io.tmpdir")) + "/rdfinstaller/")
					.getAbsolutePath();
		tempDirectory = new javax.swing.JTextField(tempDir);
		javax.swing.JLabel jLabel_RDF_RootDir = new javax.swing.JLabel();
		JPanel jPanelConfCheckBoxes = new javax.swing.JPanel();

		importSDO = new javax.swing.JCheckBox("Import SDO (Oracle only)");
		importWKT = new javax.swing.JCheckBox(
				"Import WKT as Spatial Objects");
		// Any click on this box, whether it ticks or unticks it, clears the string option. The
		// field it touches is assigned a few lines below, which works because the listener only
		// runs on a click, after initComponents has finished.
		importWKT.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				m_importWKTAsString.setSelected(false);
			}
		});
		m_importWKTAsString = new javax.swing.JCheckBox(
				"Import WKT as String");
		// Mirror of the listener above: a click here clears importWKT, so clicking never leaves
		// both WKT options selected.
		m_importWKTAsString.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				importWKT.setSelected(false);
			}
		});
		// The initial state comes from the stored session flag; Boolean.parseBoolean gives false
		// for a missing property or for any text other than "true" (case ignored).
		mergeCheckBox = new javax.swing.JCheckBox(
				"Merge with currently loaded RDF (don't use for RDF plugins, like TaP)",
				Boolean.parseBoolean(plugin.userSessionState
						.getProperty("rdfinstaller.merge")));
		mergeCheckBox
				.setToolTipText("<html>Check this if you already have loaded an RDF map into this database<br>"
						+ "and want to merge another RDF map into the same database.<br>"
						+ "The new RDF will be loaded into tables with prefix 'MERGE_' and then copied into the RDF tables.<br>"
						+ "The option 'Restart installation' will then only restart the merging.</html>");

		restartInstallFromScratch.setText("Restart installation from scratch, don't continue");

		jLabel_Header.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12)); // NOI18N
		jLabel_Header.setText("RDF Installation");

		// Both browse buttons use the look and feel's folder icon rather than text.
		selectTempDirectory.setIcon(javax.swing.UIManager
				.getIcon("FileView.directoryIcon"));
		selectTempDirectory
				.setPreferredSize(new java.awt.Dimension(20, 20));
		// Because getDirectoryByFilechooser returns the old path on cancel, this also runs when
		// the dialog is dismissed, creating whatever directory the field names. The path is
		// trimmed before creation, while the field keeps the text as it was.
		selectTempDirectory.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				tempDirectory.setText(getDirectoryByFilechooser(
						tempDirectory.getText(),
						"Select temporary directory"));
				File tempDir = new File(tempDirectory.getText().trim());
				if (!tempDir.exists()) {
					tempDir.mkdirs();
				}
			}
		});

		jLabel_TempDir.setText("Temporary directory for intermediate files:");

		selectSourceDirectory.setIcon(javax.swing.UIManager
				.getIcon("FileView.directoryIcon"));
		selectSourceDirectory
				.setPreferredSize(new java.awt.Dimension(20, 20));
		// Unlike the temp button, this only updates the field; no directory is created.
		selectSourceDirectory
				.addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(
							java.awt.event.ActionEvent evt) {
						sourceDirectory.setText(getDirectoryByFilechooser(
								sourceDirectory.getText(),
								"Select source directory"));
					}
				});

		jLabel_RDF_RootDir.setText("Root directory of RDF product:");

		// The text fields stretch from a preferred width of 264 up to Short.MAX_VALUE, while the
		// browse buttons stay fixed at 32 pixels beside them.
		javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(
				jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout
				.setHorizontalGroup(jPanel2Layout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addComponent(jLabel_TempDir)
						.addComponent(jLabel_RDF_RootDir)
						.addGroup(
								javax.swing.GroupLayout.Alignment.TRAILING,
								jPanel2Layout
										.createSequentialGroup()
										.addGroup(
												jPanel2Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.TRAILING)
														.addComponent(
																sourceDirectory,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																264,
																Short.MAX_VALUE)
														.addComponent(
																tempDirectory,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																264,
																Short.MAX_VALUE))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel2Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(
																selectTempDirectory,
																javax.swing.GroupLayout.Alignment.TRAILING,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																32,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(
																selectSourceDirectory,
																javax.swing.GroupLayout.Alignment.TRAILING,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																32,
																javax.swing.GroupLayout.PREFERRED_SIZE))));

		// The buttons are fixed at 25 pixels high, and a flexible gap above the root-directory
		// label takes up any extra vertical space.
		jPanel2Layout
				.setVerticalGroup(jPanel2Layout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel2Layout
										.createSequentialGroup()
										.addContainerGap(
												javax.swing.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addComponent(jLabel_RDF_RootDir)
										.addGap(9, 9, 9)
										.addGroup(
												jPanel2Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(
																selectSourceDirectory,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																25,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(
																sourceDirectory,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jLabel_TempDir)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel2Layout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(
																selectTempDirectory,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																25,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(
																tempDirectory,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE))));

		startButton.setText("Install RDF or add RDF Plugin or merge RDF");

		// Does only the confirmation check on the event thread; the long-running install itself
		// runs in run() on a separate thread.
		startButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent ev) {
				try {
					// Asks only when a restart is requested, no merge is selected, and RDF_LINK
					// holds rows. With merging, the tooltip states that a restart only restarts
					// the merging, so the existing tables are not the ones removed.
					if (restartInstallFromScratch.isSelected()
							&& !mergeCheckBox.isSelected()
							&& map.tableExistsAndNotEmpty("RDF_LINK")) {
						// Ok to delete non-empty tables?
						int n = javax.swing.JOptionPane
								.showConfirmDialog(
										null,
										"Non-empty RDF tables exist!\n"
												+ "Install from scratch will remove them.\n"
												+ "Ok to remove?",
										"Sure to delete your RDF tables?",
										javax.swing.JOptionPane.YES_NO_CANCEL_OPTION);
						// Any answer other than Yes, including No, Cancel or closing the dialog,
						// aborts without starting the install.
						if (n != javax.swing.JOptionPane.YES_OPTION)
							return;
					}
					// The panel itself is the Runnable; starting a thread keeps the Swing event
					// thread responsive during the install.
					Thread t = new Thread(ConfigPanel.this);
					t.setName("Run install");
					t.start();
				} catch (Throwable e) {
					// This catch covers only the table check, the dialog and the thread start;
					// failures during the install itself are handled inside run().
					log.error("Error installing RDF", e);
					if (e instanceof OutOfMemoryError && mergeCheckBox.isSelected())
						log.error("\nProbably you are running a merge 2nd time"
								+ " when all RDF_LINK_GEOMETRY records were merged already.\n"
								+ "Then the merge process tries to store all link geometry records in main memory,"
								+ " resulting in heap space overflow.\n"
								+ "Please clean the database and restart from scratch.\n");
				}
			}
		});

		// The options stack in a single column, with the start button stretched to the column's
		// width (preferred width 292).
		GroupLayout panel3LayoutConfCheckBoxes = new GroupLayout(
				jPanelConfCheckBoxes);
		jPanelConfCheckBoxes.setLayout(panel3LayoutConfCheckBoxes);
		panel3LayoutConfCheckBoxes
				.setHorizontalGroup(panel3LayoutConfCheckBoxes
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								panel3LayoutConfCheckBoxes
										.createSequentialGroup()
										.addGroup(
												panel3LayoutConfCheckBoxes
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(
																restartInstallFromScratch)
														.addComponent(
																importSDO)
														.addComponent(
																importWKT)
														.addComponent(
																m_importWKTAsString)
														.addComponent(
																mergeCheckBox)
																.addComponent(
																		startButton,
																		javax.swing.GroupLayout.DEFAULT_SIZE,
																		292,
																		Short.MAX_VALUE
																		))
										.addContainerGap()));

		panel3LayoutConfCheckBoxes
				.setVerticalGroup(panel3LayoutConfCheckBoxes
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								panel3LayoutConfCheckBoxes
										.createSequentialGroup()
										.addComponent(restartInstallFromScratch)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(importSDO)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(importWKT)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(m_importWKTAsString)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(mergeCheckBox)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(
												startButton
												)));

		// Stacks header, directory panel, options panel and jPanel1 from top to bottom, each
		// stretching horizontally between container gaps.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						javax.swing.GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.TRAILING)
												.addComponent(
														jPanelConfCheckBoxes,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE)
												.addComponent(
														jLabel_Header,
														javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(
														jPanel2,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE)
												.addComponent(
														jPanel1,
														javax.swing.GroupLayout.Alignment.LEADING,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE))
								.addContainerGap()));

		layout.setVerticalGroup(layout
				.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(jLabel_Header)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jPanel2,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(
										jPanelConfCheckBoxes,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jPanel1,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addContainerGap()));
	}

	@Override
	public void run() {
		try {
			// Disabled so that no second install can be started while this one runs. It is
			// re-enabled only in the catch below, so after a successful install it stays disabled.
			startButton.setEnabled(false);
			// The text fields are passed untrimmed; the last argument is always false from this
			// panel.
			RDFInstaller.installRDF(map, log, sourceDirectory.getText(),
					tempDirectory.getText(),
					restartInstallFromScratch.isSelected(),
					importSDO.isSelected(), importWKT.isSelected(),
					m_importWKTAsString.isSelected(),
					mergeCheckBox.isSelected(), false);
			// For example, with merge selected the text becomes "RDF installed. Next compile
			// RDFViewer layers. Compiler with \"Select All\"."
			String txt = "RDF installed. Next compile RDFViewer layers."
					+ (mergeCheckBox.isSelected() ? " Compiler with \"Select All\"."
							: "");
			log.info(txt);
			new MessageBox(viewerComponent, txt, true);
			// Opens the plugin window registered under the name "Compiler" as the next step.
			viewerComponent.pluginWindowShow("Compiler");
		} catch (Throwable e) {
			// Shows the exception message to the user, then logs it with its stack trace and
			// re-enables the start button so the user can retry.
			javax.swing.JOptionPane.showMessageDialog(viewerComponent,
					e.getMessage(), "Error",
					javax.swing.JOptionPane.ERROR_MESSAGE);
			log.error(e.getMessage(), e);
			startButton.setEnabled(true);
		}
	}

	/**
	 * Opens a chooser starting at currentFilePath, in which both files and directories can be
	 * picked. It returns the absolute path of the selected entry, or currentFilePath unchanged on
	 * cancel, so callers can assign the result without checking.
	 */
	private String getDirectoryByFilechooser(String currentFilePath,
			String dialogTitle) {
		javax.swing.JFileChooser fc = new javax.swing.JFileChooser();
		fc.setDialogTitle(dialogTitle);
		fc.setDialogType(javax.swing.JFileChooser.OPEN_DIALOG);
		fc.setFileSelectionMode(javax.swing.JFileChooser.FILES_AND_DIRECTORIES);
		fc.setCurrentDirectory(new File(currentFilePath));
		fc.setMultiSelectionEnabled(false);
		// The source field serves as the dialog's parent.
		if (fc.showDialog(sourceDirectory, "Select") == javax.swing.JFileChooser.APPROVE_OPTION) {
			return fc.getSelectedFile().getAbsolutePath();
		} else
			return currentFilePath;
	}
}
