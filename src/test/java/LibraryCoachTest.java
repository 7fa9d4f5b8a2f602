/*
 * Adds labelled objects to the user's object library and places them from the palette, and reloads
 * libraries with one folder path changed. It checks that a model saved twice is listed once. It
 * also checks that the coach marks each relationship right or wrong by its icon and explains a
 * wrong one.
 */
import static org.junit.Assert.*;

import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

// Issue 10: the model library and the coach
public class LibraryCoachTest extends VModelHarness
{
	/**
	 * Counts the direct children of a palette's tree node whose text equals the label; 0 means not
	 * listed, and more than 1 means listed twice.
	 */
	static int nodes(String library, String label)
	{
		int n = 0;
		for (Enumeration<?> e = palette(library).treenode().children(); e.hasMoreElements();)
			if (e.nextElement().toString().equals(label)) n++;
		return n;
	}

	/**
	 * Places a Thing, labels it and adds it to the library. It then waits until My Objects lists
	 * it once and a label on the element's component shows the new text.
	 */
	static void addToLibrary(String label) throws Exception
	{
		VModelElement thing = place(gui, "Thing", 100, 100);
		type(thing, label);
		((VModelPeerObject) thing.peer()).menuitemAddToLibrary().doClick();
		waitFor(() -> nodes("My Objects", label) == 1);
		waitFor(() -> {
			List<JLabel> labels = new ArrayList<>();
			all((Container) thing.peer(), JLabel.class, labels);
			return labels.stream().anyMatch(l -> label.equals(l.getText()));
		});
	}

	@Test
	public void objectsAddedToTheLibraryArePlacedAsPicked() throws Exception
	{
		buildModel(gui);
		addToLibrary("Whale");
		addToLibrary("Shark");
		// Each added object is written to its own file, named by its label.
		assertTrue(new File("users/learner/objects/Shark.vmf").exists());
		assertEquals("Shark", place(gui, "Shark", 300, 300).getString("TYPE"));
		assertEquals("Whale", place(gui, "Whale", 300, 100).getString("TYPE"));
		gui.modeChange("BUILD");
		assertTrue(palette("Whale").menuitem().isEnabled());
	}

	@Test
	public void aLibraryWhoseFolderIsMissingLeavesTheOthersLoaded() throws Exception
	{
		buildModel(gui);
		addToLibrary("Seal");
		VModelElement library = VModelOntology.loadOntology("resources/ontology/library.ont");
		((VModelElement) library.elements().elementAt(1)).set("PATH", "not-yet/");
		VModelOntology.loadLibraries(library);
		assertEquals(new File("users/learner/objects").list().length, ((VModelElement) library.elements().elementAt(0)).elements().size());
	}

	@Test
	public void aModelSavedTwiceIsListedOnce() throws Exception
	{
		VModelModel model = buildModel(gui);
		gui.menuFileSaveAs().doClick();
		choose(gui, "Save VModel File", new File("users/learner/models/reef.vmf"));
		waitFor(() -> !model.dirty() && nodes("My Models", "reef") == 1);
		place(gui, "Thing", 100, 100);
		// The second save goes to the file already chosen and must not add a second reef entry.
		edt(() -> gui.save());
		assertEquals(1, nodes("My Models", "reef"));
		assertEquals(1, palette("My Models").peer().elements().size());
	}

	@Test
	public void theCoachMarksWrongAndRightRelationships() throws Exception
	{
		buildModel(gui);
		VModelElement sea = place(gui, "Thing", 100, 100);
		VModelElement level = place(gui, "Amount", 350, 100);
		// increases from an Amount to a Thing is expected to be marked wrong, and has from a Thing
		// to a Rate right.
		VModelElement wrong = connect(gui, "increases", level, sea);
		VModelElement right = connect(gui, "has", sea, place(gui, "Rate", 100, 300));
		edt(() -> gui.coachButton().doClick());
		List<VModelGUI.CoachMenuItem> items = all(VModelGUI.CoachMenuItem.class);
		assertEquals(2, items.size());
		for (VModelGUI.CoachMenuItem item : items) {
			// Icons are compared by identity, so getImage must return the same object for the same
			// name.
			if (item.relationship == right) assertSame(gui.getImage("smiley-coach-small.gif"), item.getIcon());
			else assertSame(gui.getImage("puzzle-coach-small.gif"), item.getIcon());
		}
		VModelGUI.CoachMenuItem wrongItem = items.get(items.get(0).relationship == wrong ? 0 : 1);
		// Clicked later on the event thread so the test thread is free to wait for the message
		// pane that follows.
		SwingUtilities.invokeLater(wrongItem::doClick);
		waitFor(() -> !all(JOptionPane.class).isEmpty());
		String explained = (String) all(JOptionPane.class).get(0).getMessage();
		// The explanation must name the relationship types whose output may end here.
		assertTrue(explained, explained.contains("output\r\nfrom relationships of type(s): RELATOR CONTROLLER."));
		answer("VModel Coach", "OK");
	}
}
