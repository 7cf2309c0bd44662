/*
 * Exercises the Signposts plugin on a 400 x 300 map of a shared viewer. A sign is opened either by
 * centring the map on it and clicking the middle, or by typing its id into the sign field and
 * firing its action. The shown board is read back as text by walking the image panel, turning each
 * ArrowPanel's turn angle into <, ^ or >, and messages are read from open option-pane dialogs. One
 * test inserts a temporary sign 5091 into the sign tables and deletes it in a finally block, so
 * the other tests see the unchanged sample data.
 */
package com.nokia.rdfviewer.signpost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.navteq.RDF_Viewer.MapComponent;
import com.navteq.RDF_Viewer.RDFViewer;
import com.navteq.rdf_psf_lite.renderer.MDContext;
import com.navteq.rdf_psf_lite.util.WgsRectangle;

/** The sample map's signs: 5001 (full board at junction J), 5002, 5003 (origin link missing). */
class SignpostTest {
	static RDFViewer viewer;
	static Controller signposts;
	static MapComponent mapComponent;

	@BeforeAll
	static void start() throws Exception {
		viewer = new RDFViewer();
		signposts = (Controller) viewer.loadedPlugins.get("Signposts");
		mapComponent = viewer.component.getMapComponent();
		// At 400 x 300 the centre is (200, 150), the point click sends its mouse event to.
		mapComponent.setSize(400, 300);
	}

	@AfterAll
	static void stop() {
		viewer.component.dispose();
	}

	@Test
	void clickOnASignpostDotShowsItsBoardGroupedByRoute() throws Exception {
		click(52.512, 13.400);
		// left, straight on, then right: there the routes split again (left to 20901, straight to 20102)
		assertEquals(List.of(
				"Sign ID 5001 Origin Link ID 20602 Dest Link ID 20104 4.1.1 --> Messe 4.2.1 --> Ostpark <",
				"Sign ID 5001 Origin Link ID 20602 Dest Link ID 20601 1.1.1 B 321 1.2.1 --> Sudheim ^ ^",
				"Sign ID 5001 Origin Link ID 20602 Dest Link ID 20901 3.1.1 L 17 3.1.2 E 99 3.2.1 --> Zentrum City Centre < <"
						+ " Sign ID 5001 Origin Link ID 20602 Dest Link ID 20102 2.1.1 --> Hafen 2.2.1 --> Industriegebiet West Exit 7 ^"
						+ " > > >"),
				board());
		assertEquals("5001", signposts.configPanel.signTextField.getText());
	}

	@Test
	void signIdAndEnterShowsTheBoardCentredOnTheSignOrTellsItIsUnknown() throws Exception {
		type("5002");
		assertEquals(List.of("Sign ID 5002 Origin Link ID 20201 Dest Link ID 20503 1.1.1 --> Nordpark <",
				"Sign ID 5002 Origin Link ID 20201 Dest Link ID 20202 2.1.1 L 17 2.2.1 --> Zentrum ^ ^"), board());
		WgsRectangle view = mapComponent.getCurrentMapRectangle();
		// The view's centre is the average of its edges; after typing an id it must sit on the
		// sign.
		assertEquals(13.392, (view.left + view.right) / 2, 1e-6);
		assertEquals(52.520, (view.top + view.bottom) / 2, 1e-6);

		type("42");
		assertTrue(viewer.component.lastMessage.contains("Sign Id 42 not found in map database"), viewer.component.lastMessage);
		// An unknown id leaves the image panel empty.
		assertEquals(0, signposts.configPanel.imagePanel.getComponentCount());
	}

	@Test
	void showOriginAndDestinationLinksDrawsThemOnTheMap() throws Exception {
		type("5001");
		AbstractButton show = signposts.configPanel.showSignpostChkBox;
		assertTrue(show.isEnabled() && show.isSelected());
		// the middle of origin link 20602 (an orange FC2 road): purple over it while shown
		assertTrue(blueAt(52.516, 13.400) > 100);
		// doClick clears the checkbox and runs its listeners, which hide the links.
		show.doClick();
		assertTrue(blueAt(52.516, 13.400) < 30);
	}

	@Test
	void showPhonemesPutsThePhoneticTextOnTheNextBoard() throws Exception {
		signposts.configPanel.showPhonemesCheckBox.setSelected(true);
		try {
			type("5001");
			assertTrue(board().get(2).contains("3.2.1 --> Zentrum City Centre 'tsEn.trUm [GER] < <"), board().get(2));
		} finally {
			// Reset in finally so the other tests' boards stay without phonemes even if this one
			// fails.
			signposts.configPanel.showPhonemesCheckBox.setSelected(false);
		}
	}

	@Test
	void showHideAllSignpostLocationsOpensDisplayLayersWithTheSignpostLayerHighlighted() throws Exception {
		button(signposts.configPanel, "Show/Hide all signpost locations").doClick();
		// An empty invokeAndWait returns only after the events queued before it have run, so the
		// display layers window is shown before it is checked.
		SwingUtilities.invokeAndWait(() -> {
		});
		assertTrue(signposts.mapDisplayPlugin.getDisplayLayersWindow().isVisible());
		assertTrue(signposts.mapDisplayPlugin.getLayerCheckBox(signposts.configPanel.model.signpostLayer).getFont().isBold());
	}

	@Test
	void aSignWhoseOriginLinkIsMissingShowsItsMessage() throws Exception {
		click(52.504, 13.412);
		assertTrue(messagesShown().contains("Could not find map object of origin link id 99999"), messagesShown().toString());
	}

	@Test
	void destinationsOfAnotherSignOnTheOriginLinkJoinTheBoard() throws Exception {
		// a second sign to 20901 makes a group at junction K: its arrows turn left there
		assertEquals("Sign ID 5001 Origin Link ID 20602 Dest Link ID 20901 3.1.1 L 17 3.1.2 E 99 3.2.1 --> Zentrum City Centre < <"
				+ " Sign ID 5091 Origin Link ID 20602 Dest Link ID 20901 < < < < < <"
				+ " Sign ID 5001 Origin Link ID 20602 Dest Link ID 20102 2.1.1 --> Hafen 2.2.1 --> Industriegebiet West Exit 7 ^"
				+ " > > > > >", boardWith(20901).get(2));
		// a route that ends where the others go on (20103) keeps its group whole
		assertEquals("Sign ID 5001 Origin Link ID 20602 Dest Link ID 20102 2.1.1 --> Hafen 2.2.1 --> Industriegebiet West Exit 7 >"
				+ " Sign ID 5001 Origin Link ID 20602 Dest Link ID 20901 3.1.1 L 17 3.1.2 E 99 3.2.1 --> Zentrum City Centre > >"
				+ " Sign ID 5091 Origin Link ID 20602 Dest Link ID 20103 > > > > >", boardWith(20103).get(2));
		// a destination outside the search window around the sign is left out, with a message
		assertEquals(3, boardWith(20001).size());
		assertTrue(messagesShown().contains("Could not find map object of destination link id 20001"), messagesShown().toString());
	}

	/** sign 5001's board, merged with sign 5091 to destLinkId on the same origin link 20602 */
	private static List<String> boardWith(int destLinkId) throws Exception {
		Connection db = viewer.component.map.getDatabaseConnection();
		try (PreparedStatement origin = db.prepareStatement("insert into RDF_SIGN_ORIGIN values (5091, 20602)");
				PreparedStatement dest = db.prepareStatement("insert into RDF_SIGN_DESTINATION values (5091, 1, ?, null, 'N')")) {
			// The origin and destination rows for 5091 go in before the click, so the board built
			// by the click already merges them.
			origin.executeUpdate();
			dest.setInt(1, destLinkId);
			dest.executeUpdate();
			click(52.512, 13.400);
			return board();
		} finally {
			// Deletion runs in finally so that a failed click still leaves the sample tables as
			// they were.
			try (Statement s = db.createStatement()) {
				s.executeUpdate("delete from RDF_SIGN_DESTINATION where sign_id = 5091");
				s.executeUpdate("delete from RDF_SIGN_ORIGIN where sign_id = 5091");
			}
		}
	}

	/** a left click on the map where (lat, lon) is */
	private static void click(double lat, double lon) {
		// Centring north-up on the target puts it at the component's middle, (200, 150) for the
		// 400 x 300 size. dispatchEvent delivers the click to the listeners before it returns.
		mapComponent.centerMap(lon, lat, true, true);
		mapComponent.dispatchEvent(new MouseEvent(mapComponent, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK,
				200, 150, 1, false, MouseEvent.BUTTON1));
	}

	private static void type(String signId) {
		signposts.configPanel.signTextField.setText(signId);
		// postActionEvent fires the field's action listeners as Enter would.
		signposts.configPanel.signTextField.postActionEvent();
	}

	/** the board's columns, left to right: texts and arrows (< left, ^ straight, > right) in order */
	private static List<String> board() throws Exception {
		List<String> columns = new ArrayList<String>();
		// The board is the first child of the image panel's first child, and each of its
		// components is one column.
		Container top = (Container) ((Container) signposts.configPanel.imagePanel.getComponent(0)).getComponent(0);
		for (Component column : top.getComponents())
			columns.add(describe(column).trim());
		return columns;
	}

	private static String describe(Component c) throws Exception {
		if (c instanceof JTextField)
			return ((JTextField) c).getText() + " ";
		if (c instanceof ArrowPanel) {
			Field angle = ArrowPanel.class.getDeclaredField("turnAngle");
			angle.setAccessible(true);
			double a = angle.getDouble(c);
			// Angles below -1 read as left and above 1 as right; anything from -1 to 1 counts as
			// straight on, for example -30 gives "<" and 0.5 gives "^".
			return a < -1 ? "< " : a > 1 ? "> " : "^ ";
		}
		StringBuilder s = new StringBuilder();
		// Other containers are walked depth first in child order, so texts and arrows come out
		// left to right.
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				s.append(describe(child));
		return s.toString();
	}

	private static int blueAt(double lat, double lon) {
		MDContext context = mapComponent.getCurrentMDContext();
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// Renders through the current context into an image of the component's size, so toScreen
		// on the same context gives the matching pixel.
		context.renderToImage(g, 400, 300, false);
		g.dispose();
		Point2D p = context.toScreen(lat, lon);
		// The low byte of getRGB is the blue channel, 0 to 255.
		return image.getRGB((int) p.getX(), (int) p.getY()) & 0xff;
	}

	private static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			// Depth-first search that returns the first button with this exact text, or null when
			// none matches.
			if (child instanceof Container && button((Container) child, text) != null)
				return button((Container) child, text);
		}
		return null;
	}

	/** the texts of the open message boxes */
	private static List<String> messagesShown() throws Exception {
		// Lets pending event-thread work run first, so dialogs opened by earlier events are
		// visible.
		SwingUtilities.invokeAndWait(() -> {
		});
		List<String> texts = new ArrayList<String>();
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isVisible() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
				texts.add(String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()));
		return texts;
	}
}
