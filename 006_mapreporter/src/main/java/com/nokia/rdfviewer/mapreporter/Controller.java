/*
 * Connects a map-report workflow to the RDF viewer as a plugin, and init1 must run before init2
 * because the session state it stores is handed to the Model. Right-clicking adds a menu item.
 * That item finds road links near the click and lets the user pick one if several match. A
 * LinkInfoFetchThread then loads the chosen link's attributes into the model and calls back to
 * fill the config panel. prepareReport reads the panel back, compares it with the model's
 * attributes as the baseline, and sends any changes through SubmitMapReportClient.
 */
package com.nokia.rdfviewer.mapreporter;

import com.navteq.RDF_Viewer.Plugin;
import com.navteq.RDF_Viewer.RDFViewerComponent;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderBuilding;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderPolygon;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObject;
import com.navteq.rdf_psf_lite.map_object.MapDisplayObjectRoadLink;
import com.navteq.rdf_psf_lite.renderer.MDContext;
import com.navteq.rdf_psf_lite.util.WgsRectangle;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class Controller implements Plugin
{
	/**
	 * Search radius around the click, in degrees. 0.0002 degrees of latitude is about 22 m, since
	 * one degree spans roughly 111 km.
	 */
	private static final double SIMILAR_DISTANCE_TOLERANCE_DEGREE=0.0002;

	RDFViewerComponent mainComponent;
	/**
	 * Holds the attributes of the loaded link, which are the baseline that prepareReport compares
	 * against.
	 */
	Model model;
	/**
	 * Stays null until init2 builds it, and log() uses that to choose between standard output and
	 * the logger.
	 */
	ConfigPanel configPanel;
	Logger logger;
	com.navteq.database_browser.Controller dbBrowserPlugin;
	/**
	 * The plugin name is also given to the scroll pane as its component name, and pluginWindowShow
	 * uses it to bring that window up.
	 */
	private String name;
	/**
	 * Kept from init1 only so init2 can pass it to the Model it creates.
	 */
	private Properties userSessionState;
	private JScrollPane configScrollPane;

	
	@Override
	public void init1(String name,Element config,Properties userSessionState) throws Exception
	{
		this.name=name;
		this.userSessionState=userSessionState;

		logger = Logger.getLogger(getClass());
		logger.setLevel(Level.ALL);
	}

	@Override
	public void init2(RDFViewerComponent rdfViewerComponent) throws Exception
	{		
		mainComponent=rdfViewerComponent;
		
		// The lookup uses the fixed name "DB Browser". A null result aborts the init, and a plugin
		// of another class under that name makes the cast throw ClassCastException.
		dbBrowserPlugin=(com.navteq.database_browser.Controller)mainComponent.getPluginByName("DB Browser");
		if(dbBrowserPlugin==null)
		{
			throw new Exception("MapReporter plugin requires 'DB Browser' plugin");
		}
	
		model = new Model(this,userSessionState,mainComponent.getMap());

		new MapRenderer(mainComponent,model);
		
		configPanel=new ConfigPanel(this,model);
		configScrollPane=new JScrollPane(configPanel);
		configScrollPane.setName(name);
		this.mainComponent.pluginWindowRegister(configScrollPane, "Live Services");
		
		JMenuItem menuItem = new JMenuItem("Select Link for Mapreporter");
		menuItem.addActionListener(
				new ActionListener()
				{
					public void actionPerformed (ActionEvent event)
					{
						try {
							mainComponent.pluginWindowShow(name);
							// Uses the screen point where the right-click menu was opened, so the
							// search starts from the user's click.
							selectLink(mainComponent, mainComponent.getRightClickPopupMenuX(), mainComponent.getRightClickPopupMenuY());
						} catch (Exception e) {
							// Failures here, including a non-road object rejected by the cast in
							// selectLinkObject, are only logged.
							log("Can't select link for map report: "+e.toString());
						}
					}
				}
		);

		mainComponent.getRightClickPopupMenu().add(menuItem);
	}

	
		
	/**
	 * Converts the screen point to longitude and latitude, then asks the map for visible links
	 * within SIMILAR_DISTANCE_TOLERANCE_DEGREE, limited to the current view rectangle.
	 */
	public void selectLink(Component parentWindow,int screenX,int screenY) throws Exception
	{
		MDContext mdContext=mainComponent.getMapComponent().getCurrentMDContext();
		double[] lonLat=new double[2];
		// screenToMap puts longitude at index 0 and latitude at index 1, which is the order the
		// search below takes them in.
		mdContext.screenToMap(screenX, screenY, lonLat);
		WgsRectangle r=mdContext.getCurrentMapViewRect();
		List<MapDisplayObject> objs=model.getMap().findNearestVisibleLinks(
			lonLat[0],lonLat[1],r.left,r.right,r.bottom,r.top,SIMILAR_DISTANCE_TOLERANCE_DEGREE,true,false,false,false
		);
		// Only a null list is reported as "No link found". A single hit is selected at once, and
		// any other list size goes to the choice popup.
		if (objs == null){
			mainComponent.showErrorMessageBox("No link found",null);
			redraw();
		}else if(objs.size()==1){
			selectLinkObject(objs.get(0));
		}else{
			showLinkChoicePopup(parentWindow,screenX,screenY,objs);
		}
	}
	
	/**
	 * Builds one menu item per candidate and shows the menu at the click point; choosing an item
	 * runs selectLinkObject for that candidate.
	 */
	private void showLinkChoicePopup(Component parentWindow,int x,int y,List<MapDisplayObject> objs)
	{
		JPopupMenu linksPopup = new JPopupMenu();
		
		for(MapDisplayObject obj : objs)
		{
			// The label is the feature type description, then the object name if there is one,
			// then a layer tag. For example, description "Road" with name "Main St" on a polygon
			// layer gives "Road Main St [Carto Polygon]".
			String name=obj.featureType.descr+(obj.name==null ? "" : " "+obj.name);
			if(obj.layer instanceof LayerTileLoaderBuilding)
			{
				name+=" [Building polygon]";
			}else if(obj.layer instanceof LayerTileLoaderPolygon)
			{
				name+=" [Carto Polygon]";
			}
			
			JMenuItem menuItem = new JMenuItem(name);
			menuItem.addActionListener(
					new ActionListener()
					{
						public void actionPerformed (ActionEvent e)
						{
							try {
								// obj is the loop variable, captured by the anonymous listener, so
								// each item selects its own candidate.
								selectLinkObject(obj);
							} catch (Exception e1) {
								mainComponent.showErrorMessageBox("Error selecting link",e1);
							}
						}
					}
			);
			linksPopup.add(menuItem);
		}
		
		linksPopup.show(parentWindow, x, y);

	}
	
	/**
	 * obj must be a MapDisplayObjectRoadLink, because its linkId is read through that cast; any
	 * other type throws ClassCastException to the caller. The repaint below happens right away,
	 * before the fetch thread has loaded anything.
	 */
	void selectLinkObject(MapDisplayObject obj) throws Exception{ 
		setSelectedLinkIDAndObjName(((MapDisplayObjectRoadLink)obj).linkId, obj.name,obj.featureType.featureTypeNum);
		
		redraw();
	}

	public void redraw(){ 
		mainComponent.getMapComponent().repaint();
	}

	@Override
	public void shutdown(){ }
	public RDFViewerComponent getMainComponent() {
		return mainComponent;
	}
	
	/**
	 * Starts a LinkInfoFetchThread only when linkId differs from the link the model already holds,
	 * so selecting the loaded link again changes nothing. The thread loads the attributes, then
	 * calls notifyLinkInfoFetcherFinished and redraw.
	 */
	public void setSelectedLinkIDAndObjName(int linkId,String objName,int fType) 
	{ 
		if (this.model.getLinkAttributesObj().linkId != linkId)
		{

			// execute query and retrieve attribute information in a separate thread
			LinkInfoFetchThread thread = new LinkInfoFetchThread(this.model, this, linkId, objName, fType);
			thread.start();
		}
	}
	
	/**
	 * Copies fetched attributes into the panel controls. The index mappings used here mirror the
	 * ones prepareReport reads back.
	 */
	public void notifyLinkInfoFetcherFinished(LinkAttributes attr) throws Exception
	{

		configPanel.addressLabelText.setText(attr.postalCode + " " + attr.city + " " + attr.country);
		configPanel.objNameTextfield.setText(attr.linkName);
		
		// The feature type number is used directly as the combo index. setSelectedIndex(-1) clears
		// the selection, and a value at or beyond the item count throws IllegalArgumentException.
		configPanel.RoadFeatureComboBox.setSelectedIndex(attr.featureType);
		
		// Direction codes B, F and T map to indices 0, 1 and 2, ignoring case; any other code
		// leaves the previous selection in place.
		if (attr.travelDirection.equalsIgnoreCase("B"))
		{
			configPanel.oneWayComboBox.setSelectedIndex(0);
		}
		else if (attr.travelDirection.equalsIgnoreCase("F"))
		{
			configPanel.oneWayComboBox.setSelectedIndex(1);
		}
		else if (attr.travelDirection.equalsIgnoreCase("T"))
		{
			configPanel.oneWayComboBox.setSelectedIndex(2);
		}
		
		if (attr.paved.equalsIgnoreCase("Y"))
		{
			configPanel.pavedComboBox.setSelectedIndex(0);
		}
		else if (attr.paved.equalsIgnoreCase("N"))
		{
			configPanel.pavedComboBox.setSelectedIndex(1);
		}
		// Index 2 of the paved combo stands for controlled access, which prepareReport reads as
		// paved Y plus controlledAccess Y. This check runs after the paved one, so it wins.
		if (attr.controlledAccess.equalsIgnoreCase("y"))
		{
			configPanel.pavedComboBox.setSelectedIndex(2);
		}

		configPanel.autoAccess.setSelected(attr.automobile);
		configPanel.busAccess.setSelected(attr.bus);
		configPanel.taxiAccess.setSelected(attr.taxi);
		configPanel.carpoolAccess.setSelected(attr.carpool);
		configPanel.pedestrianAccess.setSelected(attr.pedestrians);
		configPanel.truckAccess.setSelected(attr.truck);
		configPanel.deliveryAccess.setSelected(attr.delivery);
		configPanel.emergencyAccess.setSelected(attr.emergency);
		configPanel.trafficAccess.setSelected(attr.through_traffic);
		configPanel.motorcycleAccess.setSelected(attr.motorcycle);
		
		configPanel.abLeftMinField.setText(attr.leftFirstHousenumber);
		configPanel.abLeftMaxField.setText(attr.leftLastHousenumber);
		configPanel.abRightMinField.setText(attr.rightFirstHousenumber);
		configPanel.abRightMaxField.setText(attr.rightLastHousenumber);
		
		// When both reference speeds are 0, both fields show the RDF_NAV_LINK SPEED_CATEGORY
		// description, or "no speed cat" if that lookup throws.
		if (attr.fromRefSpeed == 0 && attr.toRefSpeed == 0)
		{
			String cat = "";
			try
			{
				cat = this.mainComponent.getMap().getTableColumnAttributeDescriptions("RDF_NAV_LINK","SPEED_CATEGORY",""+attr.speedCategory);
			}
			catch (Exception e)
			{
				cat = "no speed cat";
			}
			configPanel.speedLimitABField.setText(cat);
			configPanel.speedLimitBAField.setText(cat);
		}
		else
		{
			// write speedLimit in field directly
			configPanel.speedLimitABField.setText(""+attr.fromRefSpeed+" kph");
			// For example, fromRefSpeed 50 is shown as "50 kph", which getSpeedLimit later turns
			// back into 50.
			configPanel.speedLimitBAField.setText(""+attr.toRefSpeed+" kph");
		}
		
		this.mainComponent.pluginWindowShow(this.name);
	}
	/**
	 * Resets the model's link attributes, then runs the reset object through the same panel update
	 * so the controls match the model, and repaints the map.
	 */
	public void resetLinkAttributeObj() throws Exception
	{
		model.resetLinkAttributeObj();
		notifyLinkInfoFetcherFinished(model.getLinkAttributesObj());
		this.mainComponent.getMapComponent().repaint();
	}
	
	/* 
	 * takes attributes from config panel and makes a report
	 * compares the changes with original link attributes 
	 * */
	public void prepareReport()
	{

		LinkAttributes newAttr = new LinkAttributes();
		int index=0;  // index of combo box selection index
		// linkName
		newAttr.linkName = configPanel.objNameTextfield.getText().trim();
		
		// direction
		index = configPanel.oneWayComboBox.getSelectedIndex();
		// This is the inverse of the panel mapping: 0 is B, 1 is F, and any other index, including
		// -1 when nothing is selected, becomes T.
		newAttr.travelDirection = index==0?"B":index==1?"F":"T";
		// FunctionalClass
		index = configPanel.RoadFeatureComboBox.getSelectedIndex();
		newAttr.featureType = index; 	

		// paved
		index = configPanel.pavedComboBox.getSelectedIndex();
		// Indices 0 and 2 both mean paved, while 1 and -1 give N. Index 2 therefore yields paved Y
		// and controlledAccess Y.
		newAttr.paved = (index==0 || index==2) ? "Y" :"N"; 
		// highway 
		newAttr.controlledAccess = index==2 ? "Y" : "N"; 
		
		// check all accesses
		newAttr.automobile = configPanel.autoAccess.isSelected();
		newAttr.bus = configPanel.busAccess.isSelected();
		newAttr.taxi = configPanel.taxiAccess.isSelected();
		newAttr.carpool = configPanel.carpoolAccess.isSelected();
		newAttr.pedestrians = configPanel.pedestrianAccess.isSelected();
		newAttr.truck = configPanel.truckAccess.isSelected();
		newAttr.through_traffic = configPanel.trafficAccess.isSelected();
		newAttr.delivery = configPanel.deliveryAccess.isSelected();
		newAttr.emergency = configPanel.emergencyAccess.isSelected();
		newAttr.motorcycle = configPanel.motorcycleAccess.isSelected();


		// house numbers
		newAttr.leftFirstHousenumber = configPanel.abLeftMinField.getText().trim();
		newAttr.leftLastHousenumber = configPanel.abLeftMaxField.getText().trim();
		newAttr.rightFirstHousenumber = configPanel.abRightMinField.getText().trim();
		newAttr.rightLastHousenumber = configPanel.abRightMaxField.getText().trim();

		// speedLimit
		String speedAB = configPanel.speedLimitABField.getText().trim();
		// Text holding both units is the speed category description, and text without digits is
		// what a failed category lookup shows; neither is a typed limit. The original category and
		// speeds are kept, so no speed change is reported.
		if ((speedAB.contains("KPH") && speedAB.contains("MPH")) || !speedAB.matches(".*[0-9].*"))
		{
			// copy from original
			newAttr.speedCategory = model.getLinkAttributesObj().speedCategory;
			newAttr.fromRefSpeed = model.getLinkAttributesObj().fromRefSpeed; 
			newAttr.toRefSpeed = model.getLinkAttributesObj().toRefSpeed;
		}
		else
		{
			// parse speed limits from the fields
			newAttr.speedCategory = model.getLinkAttributesObj().speedCategory;
			// Only the AB text was checked above. The BA text must also hold a digit, or
			// getSpeedLimit throws NumberFormatException, which propagates out of this method.
			newAttr.fromRefSpeed = getSpeedLimit(configPanel.speedLimitABField.getText().trim());
			newAttr.toRefSpeed = getSpeedLimit(configPanel.speedLimitBAField.getText().trim());			
		}
		// The result is keyed by report field name and holds the new values, with the model's
		// attributes as the baseline.
		HashMap<String,String> diff = model.getLinkAttributesObj().getDifferences(newAttr);
		// A report is sent only if something changed and both the e-mail and details fields are
		// non-empty. Text of only spaces counts as filled, since it is not trimmed. Otherwise each
		// unmet condition is logged separately.
		if(!diff.isEmpty() && !configPanel.emailTextField.getText().isEmpty() && !configPanel.additionalDetailsTextArea.getText().isEmpty())
		{
			System.out.println(model.getLinkAttributesObj().getDifferences(newAttr));
			// The id is that of the link last loaded into the model.
			prepareSubmission(diff,model.getLinkAttributesObj().linkId);
		}else{
			if(diff.isEmpty()){
				log("No differences for MapReport on link "+model.getLinkAttributesObj().linkName+" detected!");
			}
			if(configPanel.emailTextField.getText().isEmpty()){
				log("No E-Mail-Address in Map Report, please enter your E-Mail-Address!");
			}
			if(configPanel.additionalDetailsTextArea.getText().isEmpty()){
				log("No additional details given, please enter additional details for the Map Report!");
			}
			
		}
		
	}
	
	/**
	 * Errors are logged and shown in an error box, so the user knows the report was not sent.
	 */
	public void prepareSubmission(HashMap<String,String> diff,int id){

		String additionalDetails = configPanel.additionalDetailsTextArea.getText();
		String emailAddress = configPanel.emailTextField.getText();
		// The client gets the difference map, the contact data, the RDF version from the model and
		// the link id.
		SubmitMapReportClient client=new SubmitMapReportClient(diff,emailAddress,additionalDetails,model.getRDFVersion(),id);
		try{
			client.SubmitMapReport();	
		}catch(Exception e){
			log("Error sending map report: "+e.toString());
			e.printStackTrace();
			mainComponent.showErrorMessageBox("Error sending map report", e);
		}

	}
	
	/**
	 * Deletes every run of non-digits and parses what is left, so separate digit groups join
	 * together: "30-50 kph" gives 3050. Text with no digits, or more digits than an int holds,
	 * throws NumberFormatException.
	 */
	public int getSpeedLimit(String text)
	{
		// remove all non digits
		Pattern p = Pattern.compile("[^0-9]+"); 
		Matcher m = p.matcher(text);
		StringBuffer sb = new StringBuffer();
		boolean result = m.find();
		while(result) {
			m.appendReplacement(sb,"");
			result = m.find();
		}
		m.appendTail(sb);
		text = sb.toString();
		return Integer.parseInt(text);
		
	}
	
	public int getMode(){
		return model.getMode();
	}
	
	public void setMode(int mode) {
		model.setMode(mode);
	}
	/**
	 * Until init2 creates configPanel, messages go to standard output; after that they all go to
	 * the logger at error level.
	 */
	public void log(String s){
		if(configPanel==null){
			System.out.println(s);
		}else{
			logger.error(s);
		}
	}
	
	
}
