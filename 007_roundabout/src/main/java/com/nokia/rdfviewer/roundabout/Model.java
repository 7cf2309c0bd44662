package com.nokia.rdfviewer.roundabout;

import com.navteq.rdf_psf_lite.Map;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoader;
import com.navteq.rdf_psf_lite.layer_tile_loader.LayerTileLoaderRoundabout;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/** Model / controller
 *  Contains the business logic
 */
public class Model implements Runnable {
	
	Controller controller;
	/**
	 * Written by the controller and read by the renderer on every paint.
	 */
	boolean showRoundabouts = false;
	LayerTileLoader[] navLinkLayersSortedByFc;
	List<LayerTileLoaderRoundabout> roundaboutLayersSortedByFc;
	boolean roundaboutLayersCompiled;
	boolean roundaboutLayersEmpty;
	Map map;
	
	// sets of link ids
	Set<Integer> bothLinks;
	/**
	 * A null set means not loaded; the renderer skips null sets.
	 */
	Set<Integer> enterLinks;
	Set<Integer> exitLinks;
	Set<Integer> turboRoundaboutLinkIds;
	
	public Model(Controller controller, Properties userSessionState) throws Exception {
		this.controller = controller;
		map = controller.mainComponent.getMap();
		
		// get navigable link layers sorted by fc
		navLinkLayersSortedByFc = map.layers.getNavigableLinkLayerTileLoaderMapDisplaysSortedByFc();
		
		// get roundabout layers sorted by join to nav link layers
		LayerTileLoader[] roundaboutLayersUnsorted = 
			map.layers.getLayerByTableNamePrefix("RDFPL_ROUNDABOUT_FC");
		// Only the first layer's compiled flag is checked.
		roundaboutLayersCompiled = roundaboutLayersUnsorted.length > 0
				&& roundaboutLayersUnsorted[0].compiled;
		if (roundaboutLayersCompiled) {
			roundaboutLayersSortedByFc = new ArrayList<LayerTileLoaderRoundabout>();
			for (int fc = 0; fc < 5; fc++) {
				for (int u = 0; u < 5; u++) {
					LayerTileLoaderRoundabout lu = 
						(LayerTileLoaderRoundabout) roundaboutLayersUnsorted[u];
					// Pairs each fc with the roundabout layer whose base geometry layer is that
					// very nav link layer object. Expects at least five roundabout layers. The
					// renderer and run() rely on index fc holding that fc's layer, which holds
					// only if every fc finds exactly one match.
					if (lu.baseLinkGeomLayer == navLinkLayersSortedByFc[fc]) {
						roundaboutLayersSortedByFc.add(lu);
					}
				}
			}
		}

		// no roundabout layers count as empty
		roundaboutLayersEmpty = roundaboutLayersSortedByFc == null;
		// Empty only when every layer is empty. A compiled set where no layer matched leaves an
		// empty list and also counts as empty.
		if (!roundaboutLayersEmpty) {
			roundaboutLayersEmpty = true;
			for (int l = 0; l < roundaboutLayersSortedByFc.size(); l++) {
				roundaboutLayersEmpty &= roundaboutLayersSortedByFc.get(l).empty;
			}
		}
	}
	
	// return true if roundabout temp tables exist AND not empty
	boolean roundaboutTablesCreated() throws Exception {
		// Checks only the last table run() builds, so an aborted run reads as not created.
		return map.tableExistsAndNotEmpty("TEMP_ROUNDABOUT_RDM");
	}
	
	// creating roundabout tables
	void createRoundaboutTables() {
		// start separate thread to keep GUI working
		// and to inform about long running computations
		Thread t = new Thread(this);
		t.setName("CreateRoundaboutTables");
		// Returns before any SQL runs; progress and errors are reported from run().
		t.start();
	}

	// creating roundabout analysis tables
	// runs in separate thread
	public void run() {
		try {
			controller.configPanel.writeRoundaboutTables.setText("Creating Roundabout analysis tables...");
			controller.configPanel.writeRoundaboutTables.setEnabled(false);
			
			// --- creating TEMP_ROUNDABOUT_LINK = links per roundabout ---
			controller.logger.info("Creating table TEMP_ROUNDABOUT_LINK...");
			// Drop errors are ignored so that the first run, with no table yet, goes on.
			map.sqlUpdateIgnoreErrors("drop table TEMP_ROUNDABOUT_LINK");
			map.sqlUpdate("create table TEMP_ROUNDABOUT_LINK " +
					"(roundabout_id number(10), link_id number(10), functional_class number(1), " +
					"travel_direction char(1), name varchar(4000))");
			// fc 1..5 maps to list index fc-1, and each class is committed separately.
			for (int fc = 1; fc <= 5; fc++) {
				map.sqlUpdate("insert into TEMP_ROUNDABOUT_LINK " +
					"(roundabout_id, link_id, functional_class, travel_direction, name) " +
					"select distinct r.min_link_id as roundabout_id, g.link_id, " + fc + " as functional_class, " +
					"nl.travel_direction, g.name " +
					"from RDFPL_ROAD_GEOM_FC" + fc + " g join " +
					roundaboutLayersSortedByFc.get(fc-1).tableName + " r " +
					" on g.tiled_key = r.tiled_key " +
					"join RDF_NAV_LINK nl on g.link_id = nl.link_id");
				map.commit();
			}
			map.sqlUpdate("create index IDX_TEMP_ROUNDABOUT_LINK1 on " +
					"TEMP_ROUNDABOUT_LINK(roundabout_id)");
			// Unique on link_id: a link placed in two roundabouts fails here and stops the
			// remaining tables from being built.
			map.sqlUpdate("create unique index IDX_TEMP_ROUNDABOUT_LINK2 on " +
					"TEMP_ROUNDABOUT_LINK(link_id)");

			// --- create TEMP_ROUNDABOUT table = minimum link_id per roundabout ---
			controller.logger.info("Creating table TEMP_ROUNDABOUT...");
			map.sqlUpdateIgnoreErrors("drop table TEMP_ROUNDABOUT");
			map.sqlUpdate("create table TEMP_ROUNDABOUT " +
					"(roundabout_id number(10) primary key)");
			// Reads TEMP_ROUNDABOUT_LINK, so it must come after it; roundabout_id is each
			// roundabout's min_link_id.
			map.sqlUpdate("insert into TEMP_ROUNDABOUT (roundabout_id) " +
					"select distinct roundabout_id " +
					"from TEMP_ROUNDABOUT_LINK");
			map.commit();
			
			controller.logger.info("Creating table TEMP_ROUNDABOUT_CONN_LINK...");
			map.sqlUpdateIgnoreErrors("drop table TEMP_ROUNDABOUT_CONN_LINK");
			map.sqlUpdate("create table TEMP_ROUNDABOUT_CONN_LINK " +
					"(roundabout_id number(10), connecting_link_id number(10), conn_link_ref_type char(1), " +
					"is_enter char(1), is_exit char(1))");
			// Four branches, one for each pairing of the roundabout link's node (ref or nonref)
			// with the connecting link's node. Where the shared node is the connecting link's
			// reference node ('R'), 'T' counts as enter and 'F' as exit. At its non-reference node
			// ('N') the roles swap, and 'B' is always both. Links of the same roundabout are
			// excluded, and union drops duplicate rows. Example: a two-way link meeting the
			// roundabout at its non-reference node gives ('N', 'Y', 'Y').
			map.sqlUpdate(
					"insert into TEMP_ROUNDABOUT_CONN_LINK " +
					"(roundabout_id, connecting_link_id, conn_link_ref_type, " +
					"is_enter, is_exit) " +
					"select distinct r.roundabout_id, l2.link_id as connecting_link_id, " +
					"'R' as conn_link_ref_type, " + 
					"case when n.travel_direction in ('B', 'T') then 'Y' else 'N' end as is_enter, " +
					"case when n.travel_direction in ('B', 'F') then 'Y' else 'N' end as is_exit " +
					"from TEMP_ROUNDABOUT_LINK r join RDF_LINK l1 " +
					"on r.link_id = l1.link_id " +
					"join RDF_LINK l2 " +
					"on l1.ref_node_id = l2.ref_node_id " +
					"join RDF_NAV_LINK n " +
					"on l2.link_id = n.link_id " +
					"where not exists (select 1 " +
					"from TEMP_ROUNDABOUT_LINK r2 " +
					"where r2.roundabout_id = r.roundabout_id " +
					"and r2.link_id = l2.link_id)\n" +
					"union\n" +
					"select distinct r.roundabout_id, l2.link_id as connecting_link_id, " +
					"'R' as conn_link_ref_type, " + 
					"case when n.travel_direction in ('B', 'T') then 'Y' else 'N' end as is_enter, " +
					"case when n.travel_direction in ('B', 'F') then 'Y' else 'N' end as is_exit " +
					"from TEMP_ROUNDABOUT_LINK r join RDF_LINK l1 " +
					"on r.link_id = l1.link_id " +
					"join RDF_LINK l2 " +
					"on l1.nonref_node_id = l2.ref_node_id " +
					"join RDF_NAV_LINK n " +
					"on l2.link_id = n.link_id " +
					"where not exists (select 1 " +
					"from TEMP_ROUNDABOUT_LINK r2 " +
					"where r2.roundabout_id = r.roundabout_id " +
					"and r2.link_id = l2.link_id)\n" +
					"union\n" +
					"select distinct r.roundabout_id, l2.link_id as connecting_link_id, " +
					"'N' as conn_link_ref_type, " + 
					"case when n.travel_direction in ('B', 'F') then 'Y' else 'N' end as is_enter, " +
					"case when n.travel_direction in ('B', 'T') then 'Y' else 'N' end as is_exit " +
					"from TEMP_ROUNDABOUT_LINK r join RDF_LINK l1 " +
					"on r.link_id = l1.link_id " +
					"join RDF_LINK l2 " +
					"on l1.ref_node_id = l2.nonref_node_id " +
					"join RDF_NAV_LINK n " +
					"on l2.link_id = n.link_id " +
					"where not exists (select 1 " +
					"from TEMP_ROUNDABOUT_LINK r2 " +
					"where r2.roundabout_id = r.roundabout_id " +
					"and r2.link_id = l2.link_id)\n" +
					"union\n" +
					"select distinct r.roundabout_id, l2.link_id as connecting_link_id, " +
					"'N' as conn_link_ref_type, " + 
					"case when n.travel_direction in ('B', 'F') then 'Y' else 'N' end as is_enter, " +
					"case when n.travel_direction in ('B', 'T') then 'Y' else 'N' end as is_exit " +
					"from TEMP_ROUNDABOUT_LINK r join RDF_LINK l1 " +
					"on r.link_id = l1.link_id " +
					"join RDF_LINK l2 " +
					"on l1.nonref_node_id = l2.nonref_node_id " +
					"join RDF_NAV_LINK n " +
					"on l2.link_id = n.link_id " +
					"where not exists (select 1 " +
					"from TEMP_ROUNDABOUT_LINK r2 " +
					"where r2.roundabout_id = r.roundabout_id " +
					"and r2.link_id = l2.link_id)");
			map.commit();
			
			controller.logger.info("Creating table TEMP_ROUNDABOUT_RDM...");
			map.sqlUpdateIgnoreErrors("drop table TEMP_ROUNDABOUT_RDM");
			map.sqlUpdate("create table TEMP_ROUNDABOUT_RDM " +
					"(roundabout_id number(10), condition_id number(10))");
			// Keeps only condition_type 7, the kind the panel's hint refers to.
			map.sqlUpdate("insert into TEMP_ROUNDABOUT_RDM " +
					"(roundabout_id, condition_id) " +
					"select r.roundabout_id, c.condition_id " + 
					"from TEMP_ROUNDABOUT_LINK r join RDF_NAV_STRAND ns on r.link_id = ns.link_id " +
					"join RDF_CONDITION c on ns.nav_strand_id = c.nav_strand_id " + 
					"where c.condition_type = 7");
			map.commit();
			
			// The button reports success only after every table has been committed; on an error
			// the catch restores it so that the user can try again.
			controller.configPanel.writeRoundaboutTables.setText("Roundabout analysis tables created");
			controller.configPanel.writeRoundaboutTables.setEnabled(true);

			String txt = "Roundabout analysis tables created:" +
						"\nTEMP_ROUNDABOUT, TEMP_ROUNDABOUT_LINK, " +
						"TEMP_ROUNDABOUT_CONN_LINK, TEMP_ROUNDABOUT_RDM." +
						"\nPlease restart the viewer before using the tables.";
			controller.logger.info(txt);
			controller.mainComponent.showInfoMessageBox(txt);
		} catch (Exception e) {
			controller.configPanel.writeRoundaboutTables.setText("Create Roundabout analysis tables");
			controller.configPanel.writeRoundaboutTables.setEnabled(true);
			controller.logger.error("Error creating roundabout analysis tables", e);
			controller.showMessageBox("Error creating roundabout analysis tables", e);
		}
	}

	// drawing enter and exit link
	// Set / unset map color of enter/exit roundabout connection links.
	// Depends on existence of roundabout temp tables.
	public void drawEnterExitLinks(boolean on) throws Exception {
		// don't allow the user to turn on this checkbox if roundabout tables do not exist
		if (on && !roundaboutTablesCreated()) {
			throw new Exception("Please create roundabout tables first");
		}
		// Cleared first so that turning off, or any failure below, leaves all three null and
		// nothing is drawn. The new sets are published only after the whole result has been read.
		bothLinks = null;
		enterLinks = null;
		exitLinks = null;
		Set<Integer> tempBothLinks = new HashSet<Integer>();
		Set<Integer> tempEnterLinks = new HashSet<Integer>();
		Set<Integer> tempExitLinks = new HashSet<Integer>();
		if (on) {
			// is_enter and is_exit are always 'Y' or 'N' as run() writes them. A travel_direction
			// outside B, T and F gives 'N', 'N' and ends at the exception below.
			PreparedStatement s = map.prepareForAnyDB(
					"select connecting_link_id, is_enter, is_exit " +
					"from TEMP_ROUNDABOUT_CONN_LINK");
			try {
				ResultSet r = s.executeQuery();
				while (r.next()) {
					int linkId = r.getInt(1);
					boolean isEnter = r.getString(2).equals("Y");
					boolean isExit = r.getString(3).equals("Y");
					if (isEnter && isExit) {
						tempBothLinks.add(linkId);
					} else if (isEnter) {
						tempEnterLinks.add(linkId);
					} else if (isExit) {
						tempExitLinks.add(linkId);
					} else {
						throw new Exception("roundabout link " + linkId + " is neither enter nor exit link");
					}
				}
				r.close();
			} finally {
				// closing the statement also closes a result set left open by an error
				s.close();
			}
			// success. assign created lists to object attributes
			bothLinks = tempBothLinks; 
			enterLinks = tempEnterLinks;
			exitLinks = tempExitLinks;
		}
	}
	
	// highlight large (=turbo) roundabouts
	// ie. those with turn conditions of more than 2 links.
	public void highlightTurboRoundabouts(boolean on) throws Exception {
		// don't allow the user to turn on this checkbox if roundabout tables do not exist
		if (on && !roundaboutTablesCreated()) {
			throw new Exception("Please create roundabout tables first");
		}
		// Same pattern as the enter/exit sets: null means off or failed.
		turboRoundaboutLinkIds = null;
		Set<Integer> tempTurboRoundaboutLinkIds = new HashSet<Integer>();
		if (on) {
			// Selects every link of a roundabout that has a type 7 condition whose strand has a
			// row with seq_num 2. The result holds all of those link ids,
			// not only the minimum one, and the renderer checks each link by its own id.
			PreparedStatement s = map.prepareForAnyDB(
					"select distinct rl.link_id " +
					"from TEMP_ROUNDABOUT_LINK rl " +
					"join TEMP_ROUNDABOUT_RDM r " +
					"on rl.roundabout_id = r.roundabout_id " +
					"join RDF_CONDITION c " +
					"on r.condition_id = c.condition_id " +
					"join RDF_NAV_STRAND s " +
					"on c.nav_strand_id = s.nav_strand_id " +
					"where seq_num = 2");
			try {
				ResultSet r = s.executeQuery();
				while (r.next()) {
					tempTurboRoundaboutLinkIds.add(r.getInt(1));
				}
				r.close();
			} finally {
				s.close();
			}
			// success. assign created lists to object attributes
			turboRoundaboutLinkIds = tempTurboRoundaboutLinkIds; 
		}
	}
}
