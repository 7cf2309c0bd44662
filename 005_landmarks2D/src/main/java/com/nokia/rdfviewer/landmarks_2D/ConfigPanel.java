/*
 * Builds the Swing panel of display controls for the 2D landmark layers and turns each user action
 * into one call on the Controller. The top row holds a button that opens the layer window and a
 * scale field. A second row holds the check boxes for resolution, background, outline and icons.
 * Each listener reads its own control's state at event time and passes it on, so the panel keeps
 * no setting values of its own.
 */
package com.nokia.rdfviewer.landmarks_2D;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/****************************************************************************************************
* ConfigPanel - contains the controls for this plugin
****************************************************************************************************/
public class ConfigPanel extends JPanel
{
    private final static long serialVersionUID=1;
    private JCheckBox highResolutionChkBox;
    private JCheckBox backgroundChkBox;
    private JCheckBox drawIconChkBox;
	private JCheckBox outlineChkBox;
    private JTextField scaleFactorField;
	/**
	 * Receives every listener call, and each of those Controller methods updates the model and
	 * then repaints the map.
	 */
	private Controller controller;
	
	/****************************************************************************************************
	* Constructor
	****************************************************************************************************/
    public ConfigPanel(Controller controller) throws Exception
    {
		this.controller=controller;
		
		//--- Options panel ---
        JPanel dataPanel=new JPanel();
        // Zero rows with one column stacks each added row panel vertically, however many rows
        // there are.
        dataPanel.setLayout(new GridLayout(0,1));

        //Show/Hide 2D landmark layers button
        JPanel panel=new JPanel();
		JButton button=new JButton("Show/Hide 2D landmarks");
		button.setToolTipText("Opens Display Layers window, highlights the relevant layers");
		button.addActionListener(
			new ActionListener()
				{public void actionPerformed(ActionEvent e)
					{ConfigPanel.this.controller.popupAndHighlightLayers();}}
		);
		panel.add(button);

   		//scale factor field
        panel.add(new JLabel("Scale x"));
        scaleFactorField=new JTextField("1.0",4);
        scaleFactorField.setToolTipText("Press enter after changing the value, to update the display");
        // The action event fires on Enter, not on each keystroke. Text that is not a number, such
        // as "abc", makes parseDouble throw NumberFormatException, so setScale is not called and
        // the previous scale stays.
        scaleFactorField.addActionListener(
            new ActionListener()
				{public void actionPerformed(ActionEvent e)
					{ConfigPanel.this.controller.setScale(
						Double.parseDouble(scaleFactorField.getText()));}}
        );
        panel.add(scaleFactorField);

        dataPanel.add(panel);

        //High resolution check box
        panel=new JPanel();
        // The check boxes start selected, but listeners fire only on user clicks, so these initial
        // ticks are not sent to the controller.
        highResolutionChkBox=new JCheckBox("High Resolution",true);
        highResolutionChkBox.addActionListener(
            new ActionListener()
				{public void actionPerformed(ActionEvent e)
					{ConfigPanel.this.controller.setHighResolution(
						highResolutionChkBox.isSelected());}}
        );
        panel.add(highResolutionChkBox);
        dataPanel.add(panel);

        //Background check box
        backgroundChkBox=new JCheckBox("Background",true);
        // The remaining check boxes go into this same row panel as the resolution box, so all four
        // sit side by side.
        backgroundChkBox.addActionListener(
            new ActionListener()
				{public void actionPerformed(ActionEvent e)
					{ConfigPanel.this.controller.setShowBackground(
						backgroundChkBox.isSelected());}}
        );
        panel.add(backgroundChkBox);
        dataPanel.add(panel);
		
        //Outline check box
        outlineChkBox=new JCheckBox("Outline",true);
        outlineChkBox.addActionListener(
            new ActionListener()
				{public void actionPerformed(ActionEvent e)
					{ConfigPanel.this.controller.setOutline(
						outlineChkBox.isSelected());}}
        );
        panel.add(outlineChkBox);
        dataPanel.add(panel);
		
        //Draw Icon check box
        drawIconChkBox=new JCheckBox("Icons",true);
        drawIconChkBox.setToolTipText("Switch off to see only white dots + names on the display");
        drawIconChkBox.addActionListener(
            new ActionListener()
				{public void actionPerformed(ActionEvent e)
					{ConfigPanel.this.controller.setDrawIcon(
						drawIconChkBox.isSelected());}}
        );
        panel.add(drawIconChkBox);
        dataPanel.add(panel);
		
		//show
		setLayout(new BorderLayout());
		// NORTH keeps the rows at their preferred height at the top instead of stretching them
		// over the whole panel.
		add(dataPanel,BorderLayout.NORTH);
    }
}
