/*
 * Builds a Swing panel with a mode selector at the top and a body that is rebuilt from scratch
 * each time a mode is chosen. Only mode 0 gets content: a form showing a road link's name and
 * address, with selectors for direction, road class and surface, access-type check boxes,
 * house-number and speed-limit fields, a details box, an e-mail field and a Report button. Each
 * selection runs changeLayout, which empties the body, passes the index to the Controller and then
 * builds the form for mode 0. Form inputs are public fields so other code can fill and read them.
 * The reset and report buttons pass their work to the Controller.
 */
package com.nokia.rdfviewer.mapreporter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

@SuppressWarnings("serial")
public class ConfigPanel extends JPanel {
    /**
     * Receives the selected mode, the reset and report actions and log messages, and supplies
     * mainComponent for error dialogs.
     */
    private Controller controller;
    public JComboBox<String> modesComboBox = null;
    /**
     * One body container kept for the panel's whole life: it is emptied and refilled but never
     * replaced, so the selector's listener can keep handing the same instance to dataPanel.
     */
    private javax.swing.JPanel reporterPanel = null;
    /**
     * Each public input below gets a new instance every time mode 0 is selected, so outside code
     * must read these fields again after a mode change rather than keep old references. While
     * another mode is active they still point at the last mode-0 components, which are no longer
     * shown.
     */
    public javax.swing.JComboBox<String> RoadFeatureComboBox;
    public javax.swing.JComboBox<String> pavedComboBox;
    private javax.swing.JLabel pavedLabel;
    private javax.swing.JLabel abLeftLabel;
    /**
     * Minimum and maximum house numbers for each side are separate fields, each laid out 27 px
     * wide with a "-" label between them.
     */
    public javax.swing.JTextField abLeftMinField;
	public javax.swing.JTextField abLeftMaxField;
    private javax.swing.JLabel abRightLabel;
	public javax.swing.JTextField abRightMaxField;
    public javax.swing.JTextField abRightMinField;
    private javax.swing.JLabel addressLabel;
    /**
     * Public so the address can be set from outside. Unlike the road name it is a label rather
     * than an input, and the vertical group holds it at 14 px tall.
     */
    public javax.swing.JLabel addressLabelText;
    /**
     * The ten access check boxes start unchecked on every rebuild, because they are new instances
     * each time.
     */
    public javax.swing.JCheckBox autoAccess;
    public javax.swing.JCheckBox busAccess;
    public javax.swing.JCheckBox carpoolAccess;
    public javax.swing.JCheckBox deliveryAccess;
    public javax.swing.JCheckBox emergencyAccess;
    private javax.swing.JLabel headline;
    private javax.swing.JLabel houseNoLabel;
    private javax.swing.JButton reportButton;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JSeparator jSeparator7;
    public javax.swing.JCheckBox motorcycleAccess;
    /**
     * Editable road-name field. The layout gives it a preferred width of 275 px and makes the
     * address label beside it match that width.
     */
    public javax.swing.JTextField objNameTextfield;
    public javax.swing.JComboBox<String> oneWayComboBox;
    private javax.swing.JLabel oneWayLabel;
    public javax.swing.JCheckBox pedestrianAccess;
    private javax.swing.JButton removeRoadButton;
    private javax.swing.JButton resetButton;
    private javax.swing.JLabel roadAccesTypeLabel;
    private javax.swing.JLabel roadFeatureLabel;
    private javax.swing.JLabel sep;
    private javax.swing.JLabel sep1;
	/**
	 * Both speed-limit fields are laid out 151 px wide, in the same column as the left-hand
	 * house-number fields.
	 */
	public javax.swing.JTextField speedLimitABField;
    private javax.swing.JLabel speedLimitABLabel;
	public javax.swing.JTextField speedLimitBAField;
    private javax.swing.JLabel speedLimitBALabel;
    private javax.swing.JLabel streetNameLabel;
    public javax.swing.JCheckBox taxiAccess;
    public javax.swing.JCheckBox trafficAccess;
    public javax.swing.JCheckBox truckAccess;
    private javax.swing.JLabel additionalDetailsLabel;
    /**
     * Shown through jScrollPane1 rather than added directly to the form, so text beyond the
     * visible rows scrolls instead of growing the panel.
     */
    public javax.swing.JTextArea additionalDetailsTextArea;
    private javax.swing.JLabel emailLabel;
    public javax.swing.JTextField emailTextField;
	private static final long serialVersionUID = 1L;
	
    /**
     * Requires model.getModes() to return at least one entry, because setSelectedIndex(0) below
     * throws IllegalArgumentException on an empty combo box. The selector and the body end up
     * stacked in dataPanel, which sits at the top of this panel.
     */
    public ConfigPanel(Controller controller, Model model) {
    	this.controller = controller;
        // Create main layout
    	// BorderLayout() is used to ensure add(..., BorderLayout.NORTH) works
        JPanel dataPanel = new JPanel();
        dataPanel.setLayout(new BorderLayout());
        // Init Sub-Panels
        reporterPanel = new JPanel();
        // The order of the entries from model.getModes() sets the index that reaches changeLayout
        // and controller.setMode. The entry at index 0 is the only one that produces a form.
        JComboBox<String> modesComboBox = new JComboBox<String>(model.getModes());
        // add() returns the combo box itself, so the combo box lands directly in the north slot
        dataPanel.add (new JPanel().add(modesComboBox), BorderLayout.NORTH);
        // Registered before setSelectedIndex(0) because that call fires an action event even when
        // the index is already selected. That event builds the first form; registering afterwards
        // would leave the body empty until the user picks a mode.
        modesComboBox.addActionListener (new ActionListener() {
			public void actionPerformed (ActionEvent e) {
                // changeLayout runs first so the body is refilled before it is put in place.
                changeLayout(modesComboBox.getSelectedIndex());
                // Without a constraint, BorderLayout puts the body in dataPanel's CENTER slot.
                // Adding an instance that already has a parent first removes it from that parent,
                // so repeated selections never stack copies.
                dataPanel.add(reporterPanel);
			}
		} ); 
        // Load initial data
        modesComboBox.setSelectedIndex(0);
        
        
        // This panel's own layout is set only after the first form has been built. Because
        // dataPanel sits in the NORTH slot, the form keeps its preferred height instead of
        // stretching to fill the panel.
        setLayout (new BorderLayout());
        add(dataPanel, BorderLayout.NORTH);
    }

    /**
     * Clears the body, gives it back a plain layout and runs validate(), then reports the index to
     * the controller, builds mode 0's form and validates again. On each call to mode 0 the old
     * buttons and their listeners are thrown away along with the cleared panel, and new ones are
     * created, so listeners never accumulate.
     */
    private void changeLayout (int currentSelected) {
        reporterPanel.removeAll();
        // The previous form's GroupLayout cannot lay out the emptied panel: back to the panel's
        // default layout until mode 0 installs a new one.
        reporterPanel.setLayout(new FlowLayout());
        reporterPanel.validate();
        validate();
    	
    	// Runs after the body is cleared but before the new components exist. Any code in setMode
    	// that reads the public form fields sees the previous form's components, or null on the
    	// first call.
    	controller.setMode(currentSelected);
    	
        switch (currentSelected) {
	        // Creates every component, sets its text, fonts and models, and then places all of
	        // them with a GroupLayout.
	        case 0: // Reporter Panel
		        // Define Components.
		        headline = new javax.swing.JLabel();
		        streetNameLabel = new javax.swing.JLabel();
		        objNameTextfield = new javax.swing.JTextField();
		        addressLabel = new javax.swing.JLabel();
		        addressLabelText = new javax.swing.JLabel();
		        jSeparator1 = new javax.swing.JSeparator();
		        resetButton = new javax.swing.JButton();
				// Exceptions from resetLinkAttributeObj are caught here. They are printed and
				// shown in an error box through controller.mainComponent, so one failed reset
				// leaves the form usable.
				resetButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							controller.resetLinkAttributeObj();
						} catch (Exception e1) {
							e1.printStackTrace();
							controller.mainComponent.showErrorMessageBox("Error during resetLinkAttributeObj", e1);
						}
					}
				});
				
		        jSeparator2 = new javax.swing.JSeparator();
		        jSeparator3 = new javax.swing.JSeparator();
		        removeRoadButton = new javax.swing.JButton();
		        jSeparator4 = new javax.swing.JSeparator();
		        oneWayLabel = new javax.swing.JLabel();
		        roadFeatureLabel = new javax.swing.JLabel();
		        oneWayComboBox = new javax.swing.JComboBox<>();
		        RoadFeatureComboBox = new javax.swing.JComboBox<>();
		        pavedLabel = new javax.swing.JLabel();
		        pavedComboBox = new javax.swing.JComboBox<>();
		        jSeparator5 = new javax.swing.JSeparator();
		        roadAccesTypeLabel = new javax.swing.JLabel();
		        autoAccess = new javax.swing.JCheckBox();
		        taxiAccess = new javax.swing.JCheckBox();
		        pedestrianAccess = new javax.swing.JCheckBox();
		        trafficAccess = new javax.swing.JCheckBox();
		        emergencyAccess = new javax.swing.JCheckBox();
		        busAccess = new javax.swing.JCheckBox();
		        carpoolAccess = new javax.swing.JCheckBox();
		        truckAccess = new javax.swing.JCheckBox();
		        deliveryAccess = new javax.swing.JCheckBox();
		        motorcycleAccess = new javax.swing.JCheckBox();
		        jSeparator6 = new javax.swing.JSeparator();
		        houseNoLabel = new javax.swing.JLabel();
		        abRightLabel = new javax.swing.JLabel();
		        abLeftLabel = new javax.swing.JLabel();
		        speedLimitABLabel = new javax.swing.JLabel();
		        speedLimitBALabel = new javax.swing.JLabel();
		        abRightMinField = new javax.swing.JTextField();
		        abRightMaxField = new javax.swing.JTextField();
		        sep = new javax.swing.JLabel();
		        abLeftMinField = new javax.swing.JTextField();
		        abLeftMaxField = new javax.swing.JTextField();
		        sep1 = new javax.swing.JLabel();
		        speedLimitABField = new javax.swing.JTextField();
		        speedLimitBAField = new javax.swing.JTextField();
		        jSeparator7 = new javax.swing.JSeparator();
		        jScrollPane1 = new javax.swing.JScrollPane();
		        reportButton = new javax.swing.JButton();
				// Unlike the reset handler, this one does not catch exceptions, so any exception
				// thrown by prepareReport goes up to Swing's event dispatch.
				reportButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						controller.prepareReport();
					}
				});
				
		        additionalDetailsLabel = new javax.swing.JLabel();
		        emailLabel = new javax.swing.JLabel();
		        emailTextField = new javax.swing.JTextField();
		        additionalDetailsTextArea = new javax.swing.JTextArea();

		        // The section headings below use the same bold Tahoma at 11 points.
		        headline.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
		        headline.setText("Details for Link: ");

		        streetNameLabel.setText("Road Name: ");

		        addressLabel.setText("Address: ");

		        resetButton.setText("Data is correct, report something else");

		        removeRoadButton.setText("This road doesn't exist anymore (remove road)");

		        oneWayLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
		        oneWayLabel.setText("One-Way Restriction");

		        roadFeatureLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
		        roadFeatureLabel.setText("Road Feature");

		        // The item order fixes each choice's index: 0 is both directions, 1 is A to B only
		        // and 2 is B to A only.
		        oneWayComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "A <-> B", "A -> B", "B -> A" }));

		        // Five road classes, from FC 1 at index 0 through FC 5 at index 4.
		        RoadFeatureComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "FC 1 (Main Road)", "FC 2 (First Class Road)", "FC 3 (Second Class Road)", "FC 4 (Third Class Road)", "FC 5 (Fourth Class Road)" }));

		        pavedLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
		        pavedLabel.setText("Unpaved/Paved/Highway");

		        // Index 0 is Paved, 1 is Unpaved and 2 is Highway.
		        pavedComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Paved", "Unpaved", "Highway" }));

		        roadAccesTypeLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
		        roadAccesTypeLabel.setText("Road Access Type");

		        autoAccess.setText("Automobile");

		        taxiAccess.setText("Taxi");

		        pedestrianAccess.setText("Pedestrian");

		        trafficAccess.setText("Through-Traffic");

		        emergencyAccess.setText("Emergency Vehicle");

		        busAccess.setText("Bus");

		        carpoolAccess.setText("Carpool");

		        truckAccess.setText("Truck");

		        deliveryAccess.setText("Delivery");

		        motorcycleAccess.setText("Motorcycle");

		        houseNoLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
		        houseNoLabel.setText("House Numbers & Speed Limits:");

		        abRightLabel.setText("House Numbers A \u2192 B right");

		        abLeftLabel.setText("House Numbers A \u2192 B left");

		        speedLimitABLabel.setText("Speed Limit A \u2192 B");

		        speedLimitBALabel.setText("Speed Limit B \u2192 A");

		        // Dash labels sit between the minimum and maximum house-number fields of each
		        // side.
		        sep.setText("-");

		        sep1.setText("-");

		        reportButton.setText("Report");

		        additionalDetailsLabel.setText("Additional details about your map report");

		        emailLabel.setText("Your E-Mail-Address");

		        // Columns and rows only set the text area's preferred size. The vertical group
		        // fixes the scroll pane at 79 px, and the text area scrolls inside it.
		        additionalDetailsTextArea.setColumns(20);
		        additionalDetailsTextArea.setRows(5);
		        jScrollPane1.setViewportView(additionalDetailsTextArea);


		        // Adding a component to a group also adds it to reporterPanel, so there are no
		        // separate add calls. Every component must appear in both the horizontal and the
		        // vertical group, or GroupLayout throws IllegalStateException when the panel is
		        // laid out. A new widget therefore has to be placed in both.
		        GroupLayout jPanel1Layout = new GroupLayout(reporterPanel);
		        reporterPanel.setLayout(jPanel1Layout);
		        // Horizontally, separators 1, 2 and 4 span the full width, and the rest is one
		        // column of rows, most indented by a container gap. Fixed gaps set the spacing: 79
		        // px between the one-way and road-class columns, 123 px between the two check-box
		        // columns, and 177 px before the Report button. Parallel groups created with
		        // resizable false hold their members at one shared width. For example, the address
		        // label matches the road-name field, which is therefore at least 275 px wide. The
		        // same applies to each selector and its heading.
		        jPanel1Layout.setHorizontalGroup(
		            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		            .addComponent(jSeparator1)
		            .addComponent(jSeparator2)
		            .addComponent(jSeparator4, GroupLayout.Alignment.TRAILING)
		            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
		                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
		                    .addGroup(jPanel1Layout.createSequentialGroup()
		                        .addContainerGap()
		                        .addComponent(emailTextField))
		                    .addGroup(jPanel1Layout.createSequentialGroup()
		                        .addContainerGap()
		                        .addComponent(jScrollPane1))
		                    .addGroup(jPanel1Layout.createSequentialGroup()
		                        .addContainerGap()
		                        .addComponent(jSeparator6))
		                    .addComponent(jSeparator3)
		                    .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
		                        .addContainerGap()
		                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		                            .addComponent(resetButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		                            .addGroup(jPanel1Layout.createSequentialGroup()
		                                .addComponent(headline)
		                                .addGap(0, 0, Short.MAX_VALUE))
		                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
		                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		                                    .addComponent(streetNameLabel)
		                                    .addComponent(addressLabel))
		                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
		                                    .addComponent(addressLabelText, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		                                    .addComponent(objNameTextfield, GroupLayout.DEFAULT_SIZE, 275, Short.MAX_VALUE)))))
		                    .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
		                        .addGap(10, 10, 10)
		                        .addComponent(removeRoadButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		                    .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
		                        .addContainerGap()
		                        .addComponent(jSeparator5))
		                    .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
		                        .addContainerGap()
		                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		                            .addGroup(jPanel1Layout.createSequentialGroup()
		                                .addComponent(houseNoLabel)
		                                .addGap(0, 0, Short.MAX_VALUE))
		                            .addGroup(jPanel1Layout.createSequentialGroup()
		                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
		                                    .addComponent(speedLimitBALabel, GroupLayout.Alignment.LEADING)
		                                    .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
		                                        .addComponent(abRightLabel)
		                                        .addGap(18, 18, 18)
		                                        .addComponent(abRightMinField, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
		                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                                        .addComponent(sep)
		                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                                        .addComponent(abRightMaxField, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
		                                        .addGap(85, 85, 85))
		                                    .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
		                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		                                            .addComponent(abLeftLabel)
		                                            .addComponent(speedLimitABLabel))
		                                        .addGap(24, 24, 24)
		                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		                                            .addGroup(jPanel1Layout.createSequentialGroup()
		                                                .addComponent(abLeftMinField, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
		                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                                                .addComponent(sep1)
		                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                                                .addComponent(abLeftMaxField, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
		                                            .addComponent(speedLimitABField, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE)
		                                            .addComponent(speedLimitBAField, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE))))
		                                .addGap(126, 126, 126))))
		                    .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
		                        .addContainerGap()
		                        .addComponent(jSeparator7))
		                    .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
		                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		                            .addGroup(jPanel1Layout.createSequentialGroup()
		                                .addContainerGap()
		                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		                                    .addGroup(jPanel1Layout.createSequentialGroup()
		                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
		                                            .addComponent(oneWayLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		                                            .addComponent(oneWayComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		                                        .addGap(79, 79, 79)
		                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		                                            .addComponent(roadFeatureLabel)
		                                            .addComponent(RoadFeatureComboBox, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)))
		                                    .addComponent(roadAccesTypeLabel)
		                                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
		                                        .addComponent(pavedComboBox, GroupLayout.Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		                                        .addComponent(pavedLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		                                    .addGroup(jPanel1Layout.createSequentialGroup()
		                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		                                            .addComponent(autoAccess)
		                                            .addComponent(taxiAccess)
		                                            .addComponent(pedestrianAccess)
		                                            .addComponent(trafficAccess)
		                                            .addComponent(emergencyAccess))
		                                        .addGap(123, 123, 123)
		                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		                                            .addComponent(motorcycleAccess)
		                                            .addComponent(deliveryAccess)
		                                            .addComponent(truckAccess)
		                                            .addComponent(carpoolAccess)
		                                            .addComponent(busAccess)))
		                                    .addComponent(autoAccess)))
		                            .addGroup(jPanel1Layout.createSequentialGroup()
		                                .addGap(177, 177, 177)
		                                .addComponent(reportButton))
		                            .addGroup(jPanel1Layout.createSequentialGroup()
		                                .addContainerGap()
		                                .addComponent(additionalDetailsLabel))
		                            .addGroup(jPanel1Layout.createSequentialGroup()
		                                .addContainerGap()
		                                .addComponent(emailLabel)))
		                        .addGap(0, 0, Short.MAX_VALUE)))
		                .addContainerGap())
		        );
		        // Vertically, everything is one top-to-bottom sequence, and baseline groups align
		        // the text of items placed side by side. The check boxes pair up as auto/bus,
		        // taxi/carpool, pedestrian/truck, through-traffic/delivery and
		        // emergency/motorcycle. This group sets each box's row; the horizontal group sets
		        // its column. Separators and the scroll pane get fixed heights. The only
		        // stretchable gap sits just above the Report button, so extra height pushes that
		        // button to the bottom.
		        jPanel1Layout.setVerticalGroup(
		            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		            .addGroup(jPanel1Layout.createSequentialGroup()
		                .addContainerGap()
		                .addComponent(headline)
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 5, GroupLayout.PREFERRED_SIZE)
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addComponent(resetButton)
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 7, GroupLayout.PREFERRED_SIZE)
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		                    .addComponent(objNameTextfield, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                    .addComponent(streetNameLabel))
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		                    .addComponent(addressLabel)
		                    .addComponent(addressLabelText, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addComponent(removeRoadButton)
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addComponent(jSeparator4, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		                    .addComponent(oneWayLabel)
		                    .addComponent(roadFeatureLabel))
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		                    .addComponent(oneWayComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                    .addComponent(RoadFeatureComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
		                .addComponent(pavedLabel)
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addComponent(pavedComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addComponent(jSeparator5, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addComponent(roadAccesTypeLabel)
		                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
		                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		                    .addComponent(autoAccess)
		                    .addComponent(busAccess))
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		                    .addComponent(taxiAccess)
		                    .addComponent(carpoolAccess))
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		                    .addComponent(pedestrianAccess)
		                    .addComponent(truckAccess))
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		                    .addComponent(trafficAccess)
		                    .addComponent(deliveryAccess))
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		                    .addComponent(emergencyAccess)
		                    .addComponent(motorcycleAccess))
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addComponent(jSeparator6, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addComponent(houseNoLabel)
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		                    .addComponent(abRightLabel)
		                    .addComponent(abRightMinField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                    .addComponent(sep)
		                    .addComponent(abRightMaxField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		                    .addComponent(abLeftLabel)
		                    .addComponent(abLeftMinField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                    .addComponent(abLeftMaxField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                    .addComponent(sep1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		                    .addComponent(speedLimitABLabel)
		                    .addComponent(speedLimitABField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		                    .addComponent(speedLimitBALabel)
		                    .addComponent(speedLimitBAField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addComponent(jSeparator7, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
		                .addGap(2, 2, 2)
		                .addComponent(additionalDetailsLabel)
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addComponent(emailLabel)
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		                .addComponent(emailTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		                .addComponent(reportButton)
		                .addContainerGap())
		        );
	        	break;
	        // For any other index the body stays empty under its FlowLayout, although
	        // controller.setMode has still received the index.
	        default:
				break;
	    }
        // Lays out the rebuilt body first and then this panel, so the new components get sizes and
        // positions before they are shown.
        reporterPanel.validate();
        validate();
	}

    /**
     * Forwards to the controller; the panel keeps no log of its own.
     */
    public void log(String message) {
    	controller.log(message);
    }
    
}
