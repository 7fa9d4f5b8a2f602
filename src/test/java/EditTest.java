/*
 * Builds a small model of three objects and two relationships from one of them, then checks
 * editing on the canvas. The cases cover select all, notes, delete, copy and paste, cut, saving a
 * typed label, disconnecting ends, and removing groups and nested models. Results are read from
 * the model's element list, the elements' stored values and the relationship peers.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.util.HashSet;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.junit.Test;

// Issue 9: editing on the canvas
public class EditTest extends VModelHarness
{
	/**
	 * Set by build() and read by count(); tests that build their own model still assign model so
	 * count() looks at the right one.
	 */
	static VModelModel model;
	static VModelElement sea, coast, river, toCoast, toRiver;

	// two objects, a relationship between them, a second relationship on the first one
	static void build() throws Exception
	{
		model = buildModel(gui);
		sea = place(gui, "Thing", 100, 100);
		coast = place(gui, "Place", 350, 100);
		river = place(gui, "Place", 100, 300);
		toCoast = connect(gui, "relates to", sea, coast);
		// Both relationships take sea as their input, so deleting sea leaves two relationships
		// with no input.
		toRiver = connect(gui, "relates to", sea, river);
	}

	static VModelPeerElement peer(VModelElement element)
	{
		return (VModelPeerElement) element.peer();
	}

	/**
	 * Counts the elements of model whose type matches through typep. For example, after copying
	 * all five elements, count("OBJECT") expects 3 + 3 = 6.
	 */
	static int count(String type)
	{
		int n = 0;
		for (Object e : model.allElements())
			if (((VModelElement) e).typep(type)) n++;
		return n;
	}

	@Test
	public void selectAllSelectsEveryElement() throws Exception
	{
		build();
		gui.menuEditSelectAll().doClick();
		waitFor(() -> peer(sea).selected() && peer(coast).selected() && peer(river).selected() && peer(toCoast).selected() && peer(toRiver).selected());
	}

	@Test
	public void annotateKeepsTheNotesAndMarksTheModelChanged() throws Exception
	{
		build();
		// Marked clean first so the wait on dirty can only be met by the annotation.
		edt(() -> ((VModelFrame) model.peer()).dirty(false));
		peer(sea).menuitemAnnotate().doClick();
		JDialog notes = dialog("");
		edt(() -> {
			((JTextArea) ((JPanel) notes.getContentPane()).getComponent(2)).setText("Salty");
			button(notes, "OK").doClick();
		});
		waitFor(() -> model.dirty());
		assertEquals("Salty", sea.getString("NOTES"));
	}

	@Test
	public void deletingAnObjectDetachesBothItsRelationships() throws Exception
	{
		build();
		// Delete runs with sea as the only selected element.
		edt(() -> { peer(sea).selectOne(); gui.deleteButton().doClick(); });
		assertFalse(model.allElements().contains(sea));
		assertNull(toCoast.input());
		assertNull(toRiver.input());
		// Each detached relationship gets an input marker back in place of the deleted object.
		assertNotNull(((VModelPeerRelationship) toCoast.peer()).inputMarker());
		assertNotNull(((VModelPeerRelationship) toRiver.peer()).inputMarker());
	}

	@Test
	public void pasteAddsOneCopyOfEachSelectedElement() throws Exception
	{
		build();
		edt(() -> peer(sea).selectOne());
		gui.menuEditSelectAll().doClick();
		// The wait for five selected elements makes sure the copy sees every one of them.
		waitFor(() -> ((VModelFrame) model.peer()).selectedElements().size() == 5);
		edt(() -> { gui.copy(); gui.paste(); });
		// Three objects and two relationships are each copied once: 3 + 3 = 6 objects and 2 + 2 =
		// 4 relationships. The set comparison shows that no element is listed twice.
		assertEquals(6, count("OBJECT"));
		assertEquals(4, count("RELATIONSHIP"));
		assertEquals(model.allElements().size(), new HashSet<Object>(model.allElements()).size());
	}

	@Test
	public void aLabelTypedThenSavedIsSavedWhole() throws Exception
	{
		build();
		gui.menuFileSaveAs().doClick();
		File file = new File("users/learner/models/labels.vmf");
		choose(gui, "Save VModel File", file);
		// The first save names the file and clears dirty, and the later gui.save() must write the
		// whole typed label to that same file.
		waitFor(() -> file.exists() && !model.dirty());
		type(sea, "Ocean");
		edt(() -> gui.save());
		assertEquals("Ocean", VModelElement.load(file.getPath()).findElement("OBJECT", "Thing").getString("LABEL"));
	}

	@Test
	public void disconnectingAnOutputIsLoggedAsOne() throws Exception
	{
		build();
		((VModelPeerRelationship) toCoast.peer()).menuitemDisconnectOutput().doClick();
		// The last entry of the model history is taken as the current session, and its last log
		// line must name the operation.
		VModelElement session = (VModelElement) model.modelHistory().elements().lastElement();
		waitFor(() -> ((VModelElement) session.elements().lastElement()).getString("LOG").contains("OPERATION=disconnectOutput"));
		assertTrue(((VModelElement) session.elements().lastElement()).getString("LOG").contains("from its output"));
	}

	@Test
	public void theDisconnectMenuRemovesItsConnection() throws Exception
	{
		build();
		// The first item of coast's Disconnect submenu is toCoast, the only connection coast has.
		edt(() -> ((VModelPeerElement.VMenuItem) peer(coast).menuitemDisconnectConnections().getItem(0)).doClick());
		waitFor(() -> toCoast.output() == null);
		assertFalse(coast.connections().contains(toCoast));
		assertSame(sea, toCoast.input());
	}

	@Test
	public void aMarkerDroppedOnAnElementIsNotCopied() throws Exception
	{
		model = buildModel(gui);
		VModelElement thing = place(gui, "Thing", 100, 100);
		VModelElement amount = place(gui, "Amount", 350, 100);
		// A lone controls relationship is placed, and each of its markers is then dragged onto an
		// element, so the model holds three elements.
		VModelPeerRelationship controls = (VModelPeerRelationship) place(gui, "controls", 200, 300).peer();
		VModelPeerMarker marker = controls.inputMarker();
		drag(marker, peer(thing).getX() - marker.getX(), peer(thing).getY() - marker.getY());
		VModelPeerMarker other = controls.outputMarker();
		drag(other, peer(amount).getX() - other.getX(), peer(amount).getY() - other.getY());
		gui.menuEditSelectAll().doClick();
		waitFor(() -> ((VModelFrame) model.peer()).selectedElements().size() == 3);
		edt(() -> { gui.copy(); gui.paste(); });
		// Copying three selected elements, with the markers already dropped, must give 2
		// relationships: the original and one copy.
		assertEquals(2, count("RELATIONSHIP"));
	}

	@Test
	public void removingAGroupOrAModelLeavesNothingBehind() throws Exception
	{
		build();
		VModelElement bay = place(gui, "Place", 350, 300);
		// All of these steps run together on the event thread. A group holding coast and river is
		// removed first, and then a nested model bound to two variables is removed.
		edt(() -> {
			VModelElement shore = model.makeGroup();
			model.addGroup(shore);
			model.addToGroup(shore, coast);
			model.addToGroup(shore, river);
			model.remove(shore);
			VModelElement nested = new VModelElement("MODEL");
			model.addModel(nested);
			model.variablize(sea);
			model.variablize(bay);
			model.bind(sea, nested);
			model.bind(bay, nested);
			model.remove(nested);
		});
		// Removing the group takes its members with it, and removing the nested model drops it
		// from each variable's bindings.
		assertFalse(model.allElements().contains(coast));
		assertFalse(model.allElements().contains(river));
		assertTrue(sea.bindings().isEmpty());
		assertTrue(bay.bindings().isEmpty());
	}

	@Test
	public void cuttingAnObjectCutsItsQuantities() throws Exception
	{
		model = buildModel(gui);
		VModelElement sea = place(gui, "Thing", 100, 100);
		VModelElement level = place(gui, "Amount", 350, 100);
		connect(gui, "has", sea, level);
		// has makes level a child of sea, so cutting with all three elements selected must also
		// take level out of the model.
		assertSame(sea, level.parent());
		gui.menuEditSelectAll().doClick();
		waitFor(() -> ((VModelFrame) model.peer()).selectedElements().size() == 3);
		edt(() -> gui.cut());
		assertFalse(model.allElements().contains(level));
	}
}
