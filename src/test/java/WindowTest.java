/*
 * Checks the model windows on the desktop and the menus that manage them. This covers each model's
 * Window menu entry and its selection, the close box, Cascade and Tile, closing changed models,
 * the model library preference, and entries that follow a retitled window. All tests share one
 * GUI, so models from earlier tests stay open and each check looks for its own entries rather than
 * assuming a count.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

// Issue 7: model windows and the Window menu; issue 12: Close, Close All, Preferences, Show Model Library
public class WindowTest extends VModelHarness
{
	/**
	 * The cast fails if anything other than a ModelFrameMenuItem sits in that menu.
	 */
	static List<ModelFrameMenuItem> entries()
	{
		List<ModelFrameMenuItem> entries = new ArrayList<>();
		for (Component c : gui.menuWindowModels().getMenuComponents())
			entries.add((ModelFrameMenuItem) c);
		return entries;
	}

	/**
	 * The entry is found through the model's frame, so the check does not depend on the entry's
	 * text.
	 */
	static ModelFrameMenuItem entry(VModelModel model)
	{
		return (ModelFrameMenuItem) ((VModelFrame) model.peer()).menuitem();
	}

	@Test
	public void windowModelsListsTheModelsAndChoosingOneSelectsIt() throws Exception
	{
		VModelModel first = buildModel(gui);
		VModelModel second = buildModel(gui);
		assertTrue(entries().contains(entry(first)));
		assertTrue(entries().contains(entry(second)));
		// The newest model is expected to be selected, with its entry checked.
		assertTrue(entry(second).isSelected());
		edt(() -> entry(first).doClick());
		assertSame(first, gui.selectedModel());
		assertTrue(entry(first).isSelected());
		assertFalse(entry(second).isSelected());
		// In a desktop pane, position 0 is the front of its layer, so the chosen window must have
		// been raised.
		assertEquals(0, gui.modelsDesktop().getPosition((Component) first.peer()));
	}

	@Test
	public void theCloseBoxClosesTheModelAndItsEntry() throws Exception
	{
		VModelModel model = buildModel(gui);
		ModelFrameMenuItem entry = entry(model);
		// This takes the same path as a click on the frame's close box.
		edt(() -> ((VModelInternalFrame) model.peer()).doDefaultCloseAction());
		assertFalse(gui.models().contains(model));
		assertFalse(entries().contains(entry));
		assertFalse(((VModelInternalFrame) model.peer()).isShowing());
	}

	@Test
	public void cascadeAndTileSpreadTheWindows() throws Exception
	{
		VModelInternalFrame a = (VModelInternalFrame) buildModel(gui).peer();
		VModelInternalFrame b = (VModelInternalFrame) buildModel(gui).peer();
		gui.menuViewCascade().doClick();
		// Cascade is expected to offset each window 20 pixels right and down from the one before;
		// waitFor is used because the menu click is not made on the event thread.
		waitFor(() -> b.getX() - a.getX() == 20 && b.getY() - a.getY() == 20);
		gui.menuViewTile().doClick();
		// After tiling, the two frames must not overlap and must both fit inside the desktop.
		waitFor(() -> !a.getBounds().intersects(b.getBounds()));
		assertTrue(new java.awt.Rectangle(gui.modelsDesktop().getSize()).contains(b.getBounds()));
	}

	@Test
	public void tileWithNoModelWindowsDoesNothing() throws Exception
	{
		// An empty array of frames must be accepted without throwing.
		edt(() -> gui.tileModelFrames(new java.awt.Container[0]));
	}

	@Test
	public void closingAChangedModelAsksFirst() throws Exception
	{
		VModelModel model = buildModel(gui);
		place(gui, "Thing", 100, 100);
		gui.menuFileClose().doClick();
		// Answering No must leave the model open; after the second close, answered Yes, the model
		// is expected to go.
		answer("Alert! Model Not Saved.", "No");
		assertTrue(gui.models().contains(model));
		gui.menuFileClose().doClick();
		answer("Alert! Model Not Saved.", "Yes");
		waitFor(() -> !gui.models().contains(model));

		VModelModel other = buildModel(gui);
		place(gui, "Thing", 100, 100);
		int open = gui.models().size();
		gui.menuFileCloseAll().doClick();
		answer("Alert! Model Not Saved.", "No");
		// A fixed pause is used instead of waitFor because the expected result is that nothing
		// changes; 300 ms gives a wrong close time to show in the count.
		Thread.sleep(300);
		assertEquals(open, gui.models().size());
	}

	@Test
	public void preferencesHideTheLibraryAndAreSaved() throws Exception
	{
		gui.menuEditPreferences().doClick();
		VModelPreferencesDialog preferences = window(VModelPreferencesDialog.class);
		// Unticking the option and pressing OK must hide the library tabs and write false under
		// GUI SHOW-MODEL-LIBRARY in the user's ini file.
		edt(() -> { preferences.SHOW_MODEL_LIBRARY.setSelected(false); preferences.infoPane().ok.doClick(); });
		assertFalse(VModelPeerOntology.tabpane().isShowing());
		assertFalse(VModelElement.load("users/learner/learner.ini").getBoolean("GUI", "SHOW-MODEL-LIBRARY"));

		// Window > Library is expected to toggle the tabs: the first click shows them again and
		// the second hides them.
		edt(() -> gui.menuWindowLibrary().doClick());
		waitFor(() -> VModelPeerOntology.tabpane().isShowing());
		edt(() -> gui.menuWindowLibrary().doClick());
		waitFor(() -> !VModelPeerOntology.tabpane().isShowing());
	}

	@Test
	public void aModelsEntryFollowsItsWindowsTitle() throws Exception
	{
		VModelModel model = buildModel(gui);
		gui.menuFileSaveAs().doClick();
		choose(gui, "Save VModel File", new java.io.File("users/learner/models/ocean.vmf"));
		// Saving as ocean.vmf is expected to retitle the window, and its menu entry must follow
		// without the .vmf ending.
		waitFor(() -> entry(model).getText().equals("ocean"));
	}
}
