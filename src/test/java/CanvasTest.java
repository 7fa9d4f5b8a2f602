/*
 * Drives the model canvas through menus and mouse events, then checks the model elements behind
 * it. The cases cover placing library items, joining elements by link or by dragging a loose
 * marker onto one, moving, grouping, skinning, binding variables and turning relationships.
 * Results are read both from each element's stored values and from its peer component. Menu
 * actions that may finish later are checked by waiting, and direct drags and clicks are asserted
 * at once.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.Test;

// Issue 12: the jobs on the canvas
public class CanvasTest extends VModelHarness
{
	/**
	 * Casts the element's peer to the canvas component class so tests can read its position,
	 * visibility and selection.
	 */
	static VModelPeerElement peer(VModelElement element)
	{
		return (VModelPeerElement) element.peer();
	}

	@Test
	public void anItemPickedInTheLibraryIsPlacedAtTheClick() throws Exception
	{
		VModelModel model = buildModel(gui);
		JTree tree = palette("Build").tree();
		// The Build tab is selected and the Objects folder expanded first, because
		// JTree.getPathBounds gives null for a row hidden under a collapsed parent.
		edt(() -> { VModelPeerOntology.tabpane().setSelectedIndex(VModelPeerOntology.tabpane().indexOfTab("Build")); tree.expandPath(palette("Objects").treepath()); });
		Rectangle row = tree.getPathBounds(palette("Place").treepath());
		// Pressing 5 pixels inside the row makes Place the selected ontology entry before the
		// canvas click places it.
		mouse(tree, MouseEvent.MOUSE_PRESSED, row.x + 5, row.y + 5);
		assertEquals("Place", VModelPeerOntology.selectedOntology().getString("TYPE"));
		mouse(peerModel(gui).cadPane().componentpane(), MouseEvent.MOUSE_CLICKED, 200, 150);
		// The new element is read as the last of allElements, so this check relies on new elements
		// being appended at the end.
		VModelElement place = (VModelElement) model.allElements().lastElement();
		assertEquals("Place", place.getString("TYPE"));
		assertSame(model.modelElement(), place.parent());
		assertEquals(new java.awt.Point(200, 150), peer(place).getLocation());
		assertSame(peerModel(gui).cadPane().componentpane(), peer(place).getParent());
	}

	@Test
	public void aRelationshipJoinsElementsByLinkButtonsOrByItsMarkers() throws Exception
	{
		buildModel(gui);
		VModelElement sea = place(gui, "Thing", 100, 100);
		VModelElement coast = place(gui, "Place", 350, 100);
		// The first element given becomes the relationship's input and the second its output, and
		// both list the relationship among their connections.
		VModelElement joined = connect(gui, "controls", sea, coast);
		assertSame(sea, joined.input());
		assertSame(coast, joined.output());
		assertTrue(sea.connections().contains(joined) && coast.connections().contains(joined));

		// A relationship placed on its own starts with both end markers and no element at either
		// end.
		VModelElement loose = place(gui, "relates to", 200, 300);
		VModelPeerRelationship relationship = (VModelPeerRelationship) loose.peer();
		VModelPeerMarker marker = relationship.inputMarker();
		assertNotNull(marker);
		assertNotNull(relationship.outputMarker());
		// Dragging by the difference of the two positions lands the input marker on sea's top-left
		// corner; once it attaches, the marker is dropped from the relationship and from its
		// container.
		drag(marker, peer(sea).getX() - marker.getX(), peer(sea).getY() - marker.getY());
		assertSame(sea, loose.input());
		assertNull(relationship.inputMarker());
		assertNull(marker.getParent());
	}

	@Test
	public void draggingMovesTheSelectedElements() throws Exception
	{
		VModelModel model = buildModel(gui);
		VModelElement sea = place(gui, "Thing", 100, 100);
		// The model is marked clean first so the dirty check afterwards can only come from the
		// drag.
		edt(() -> ((VModelFrame) model.peer()).dirty(false));
		drag(peer(sea), 50, 30);
		// Offsets are the start point plus the drag: 100 + 50 = 150 and 100 + 30 = 130.
		assertEquals(150, sea.getInt("XOFFSET"));
		assertEquals(130, sea.getInt("YOFFSET"));
		assertTrue(model.dirty());
	}

	/**
	 * Selects the given members, runs Edit > Group and names the group Shore in the Input dialog.
	 * It then waits until the first member's parent is no longer the model element, and returns
	 * that new parent as the group.
	 */
	static VModelElement group(VModelElement... members) throws Exception
	{
		edt(() -> { peer(members[0]).selectOne(); for (VModelElement m : members) peer(m).selected(true); });
		gui.menuEditGroup().doClick();
		JDialog input = dialog("Input");
		List<JTextField> field = new ArrayList<>();
		all(input, JTextField.class, field);
		// The first text field found in the dialog is taken as the group name.
		edt(() -> { field.get(0).setText("Shore"); button(input, "OK").doClick(); });
		waitFor(() -> members[0].parent() != gui.selectedModel().modelElement());
		return members[0].parent();
	}

	@Test
	public void aGroupHoldsItsElementsAndShowsOrHidesThem() throws Exception
	{
		buildModel(gui);
		VModelElement sea = place(gui, "Thing", 100, 100);
		VModelElement coast = place(gui, "Place", 350, 100);
		VModelElement shore = group(sea, coast);
		assertEquals("Shore", shore.getString("LABEL"));
		assertSame(shore, coast.parent());
		VModelPeerElement box = peer(shore);
		// Contract All hides both members and Extend One shows them again; a second round checks
		// that Extend All does the same.
		box.menuitemContractAll().doClick();
		waitFor(() -> !peer(sea).isVisible() && !peer(coast).isVisible());
		box.menuitemExtendOne().doClick();
		waitFor(() -> peer(sea).isVisible() && peer(coast).isVisible());
		box.menuitemContractAll().doClick();
		waitFor(() -> !peer(sea).isVisible());
		box.menuitemExtendAll().doClick();
		waitFor(() -> peer(sea).isVisible() && peer(coast).isVisible());
		// Only the group box is selected before Select Grouped, which must then select both
		// members.
		edt(() -> box.selectOne());
		box.menuitemSelectGrouped().doClick();
		waitFor(() -> peer(sea).selected() && peer(coast).selected());

		((VModelPeerGroup) box).menuitemUnGroup().doClick();
		// After ungrouping, the group is gone from the model and both members hang directly from
		// the model element again.
		waitFor(() -> !gui.selectedModel().allElements().contains(shore));
		assertSame(gui.selectedModel().modelElement(), sea.parent());
		assertSame(gui.selectedModel().modelElement(), coast.parent());
	}

	@Test
	public void aNewGroupIsPlacedInTheScrolledView() throws Exception
	{
		buildModel(gui);
		// The model is widened to 2592 and scrolled horizontally to 1296, so a group made from an
		// element at x 1400 must get offsets inside the visible rectangle rather than near the
		// origin.
		edt(() -> { peerModel(gui).cadPane().modelwidth(2592); peerModel(gui).cadPane().reshaper(); });
		edt(() -> peerModel(gui).cadPane().hbar().setValue(1296));
		VModelElement shore = group(place(gui, "Thing", 1400, 100));
		assertTrue(peerModel(gui).cadPane().view().getViewRect().contains(shore.getInt("XOFFSET"), shore.getInt("YOFFSET")));
	}

	@Test
	public void elementsKeepTheDisplayModeTheyAreGiven() throws Exception
	{
		buildModel(gui);
		VModelElement sea = place(gui, "Thing", 100, 100);
		connect(gui, "has", sea, place(gui, "Amount", 350, 100));
		// Once sea has a has relationship, its stored display mode is expected to be 2.
		assertEquals(2, sea.getInt("DISPLAY_MODE"));
		VModelElement shore = group(place(gui, "Place", 100, 300));
		// Setting display mode 4 on the group's peer must write 4 into the group's DISPLAY_MODE.
		edt(() -> peer(shore).displayMode(4));
		assertEquals(4, shore.getInt("DISPLAY_MODE"));
	}

	@Test
	public void aGroupIsSkinnedUnskinnedAndRecoloured() throws Exception
	{
		buildModel(gui);
		VModelElement shore = group(place(gui, "Thing", 100, 100), place(gui, "Place", 350, 100));
		peer(shore).menuitemUnSkin().doClick();
		// Unskin and Skin each set the SKINNED flag, and the colour picked in the dialog is stored
		// as GROUPCOLOR.
		waitFor(() -> !shore.getBoolean("SKINNED"));
		peer(shore).menuitemSkin().doClick();
		waitFor(() -> shore.getBoolean("SKINNED"));
		peer(shore).menuitemSkinColor().doClick();
		JDialog colors = dialog("Select Skin Color");
		List<JColorChooser> chooser = new ArrayList<>();
		all(colors, JColorChooser.class, chooser);
		// The first colour chooser in the dialog is set to orange before OK is pressed.
		edt(() -> { chooser.get(0).setColor(Color.ORANGE); button(colors, "OK").doClick(); });
		waitFor(() -> shore.getColor("GROUPCOLOR").equals(Color.ORANGE));
	}

	@Test
	public void aVariableIsBoundByDraggingAnElementOntoIt() throws Exception
	{
		VModelModel model = buildModel(gui);
		VModelElement any = place(gui, "Thing", 100, 100);
		VModelElement sea = place(gui, "Thing", 350, 100);
		peer(any).menuitemVariablize().doClick();
		// Variablize both sets VARIABLE and adds the element to the model's variables.
		waitFor(() -> any.getBoolean("VARIABLE") && model.variables().contains(any));
		// Dropping sea onto the variable binds it and marks it BOUND, and sea's x is expected back
		// at 350, where it was placed.
		drag(peer(sea), peer(any).getX() - peer(sea).getX(), peer(any).getY() - peer(sea).getY());
		assertTrue(any.bindings().contains(sea) && sea.getBoolean("BOUND"));
		assertEquals(350, peer(sea).getX());
		// Unbind empties the bindings and clears BOUND, and Unvariablize then undoes the first
		// step.
		peer(any).menuitemUnBind().doClick();
		waitFor(() -> any.bindings().isEmpty() && !sea.getBoolean("BOUND"));
		peer(any).menuitemUnVariablize().doClick();
		waitFor(() -> !any.getBoolean("VARIABLE") && !model.variables().contains(any));
	}

	@Test
	public void aRelationshipIsReversedTwistedAndFlipped() throws Exception
	{
		buildModel(gui);
		VModelElement sea = place(gui, "Thing", 100, 100);
		VModelElement coast = place(gui, "Place", 350, 100);
		VModelElement link = connect(gui, "relates to", sea, coast);
		VModelPeerRelationship arrow = (VModelPeerRelationship) link.peer();
		// Drawn from sea at x 100 to coast at x 350, the link starts EAST. Reverse swaps its ends
		// and gives WEST, Twist gives NORTH with only the north arrow showing, and Flip turns
		// NORTH into SOUTH.
		assertEquals("EAST", link.getString("ORIENTATION"));
		arrow.menuitemReverse().doClick();
		waitFor(() -> link.input() == coast && link.output() == sea && link.getString("ORIENTATION").equals("WEST"));
		arrow.menuitemTwist().doClick();
		waitFor(() -> link.getString("ORIENTATION").equals("NORTH") && arrow.north().isVisible() && !arrow.east().isVisible());
		arrow.menuitemFlip().doClick();
		waitFor(() -> link.getString("ORIENTATION").equals("SOUTH"));
	}

	@Test
	public void aCancelledLinkLeavesNoStartBehind() throws Exception
	{
		VModelModel model = buildModel(gui);
		VModelElement coast = place(gui, "Place", 100, 100);
		VModelElement ocean = place(gui, "Place", 350, 100);
		// Each connect starts and ends on the same element, so no relationship may be added, and
		// ocean stays the last element.
		connect(gui, "relates to", coast, coast);
		connect(gui, "relates to", ocean, ocean);
		assertSame(ocean, model.allElements().lastElement());
	}
}
