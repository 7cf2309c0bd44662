package com.nokia.rdfviewer.mapreporter;

/**
 * Runs the attribute query off the calling thread, then hands the model's attributes object to the
 * controller.
 */
public class LinkInfoFetchThread extends Thread {
	Controller ctrl = null;
	Model model = null;
	int linkId;
	String selectedObjName;
	int featureType;
	
	/**
	 * 
	 * Thread to fetch attributes for a RDF road link.
	 * Use:
	 * 1. instantiate the Thread: 
	 * 		LinkInfoFetchThread thread = new LinkInfoFetchThread(this.model, this, linkId, objName, fType);
	 * 2. start the thread
	 * 		thread.start();
	 * @param linkModel
	 */
	
	public LinkInfoFetchThread(Model linkModel,Controller controller,int id,String objName,int type)
	{
		model = linkModel;
		ctrl = controller;
		linkId = id;
		selectedObjName = objName;
		featureType = type;
	}
	public void run()
	{
		// Fills the model's attributes object, which the controller then reads back from the
		// model.
		model.getLinkInfo(linkId,selectedObjName,featureType);
		// Panel update failures are printed and shown in an error box; the thread then ends.
		try {
			ctrl.notifyLinkInfoFetcherFinished(model.getLinkAttributesObj());
			ctrl.redraw();
		} catch (Exception e) {
			e.printStackTrace();
			ctrl.mainComponent.showErrorMessageBox("Error during getLinkInfo", e);
			
		}
	}
}
