/*
 * Checks that a model keeps one problem statement, shared by the Problem page's text area and the
 * Build window's text field. Text typed in either place is expected to show in the other after a
 * mode switch, and to survive a save and reopen without marking the model changed. Switching to
 * Build without a statement must be refused. Each Swing change runs through edt, so it finishes on
 * the event thread before the assertions read state.
 */
import static org.junit.Assert.*;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

// Issue 8: one problem statement per model, on the Problem page and in the Build area
public class ProblemStatementTest extends VModelHarness
{
	/**
	 * Returns whichever model the GUI selects after makeModel, so callers rely on the new model
	 * becoming the selected one.
	 */
	static VModelModel newModel() throws Exception
	{
		edt(() -> gui.makeModel());
		return gui.selectedModel();
	}

	/**
	 * The cast holds only while the model element's peer is a VModelPeerModel.
	 */
	static VModelPeerModel.ProblemPane page(VModelModel model)
	{
		return ((VModelPeerModel) model.modelElement().peer()).problemPane();
	}

	static VModelInternalFrame window(VModelModel model)
	{
		return (VModelInternalFrame) model.peer();
	}

	@Test
	public void aStatementTypedOnTheProblemPageIsTheModelsAndShowsWhileBuilding() throws Exception
	{
		VModelModel model = newModel();
		edt(() -> page(model).explainarea.setText("Why the ocean rises"));
		// The switch to Build is expected to carry the page's text into the model, so the
		// assertions follow it.
		edt(() -> gui.buildMode().doClick());
		assertEquals("Why the ocean rises", model.problemStatement());
		assertEquals("Why the ocean rises", window(model).problemtext.getText());
	}

	@Test
	public void anEditInTheBuildAreaShowsOnTheProblemPage() throws Exception
	{
		VModelModel model = buildModel(gui);
		edt(() -> window(model).problemtext.setText("Why the ocean rises faster"));
		// Switching to the Problem page must carry the Build field's edit across before the page
		// is read.
		edt(() -> gui.problemMode().doClick());
		assertEquals("Why the ocean rises faster", page(model).explainarea.getText());
		edt(() -> gui.buildMode().doClick());
		assertEquals("Why the ocean rises faster", model.problemStatement());
	}

	@Test
	public void aSavedModelOpensWithItsStatementUnchanged() throws Exception
	{
		VModelModel model = buildModel(gui);
		gui.menuFileSaveAs().doClick();
		File file = new File("users/learner/models/tide.vmf");
		choose(gui, "Save VModel File", file);
		// Waiting for both the file and a clean model makes sure the save has finished before the
		// model is closed.
		waitFor(() -> file.exists() && !model.dirty());
		edt(() -> gui.closeModel(model));
		gui.menuFileOpen().doClick();
		choose(gui, "Open VModel File", file);
		// The opened model is recognised by its label, which the test expects to be the file name
		// without its .vmf ending.
		waitFor(() -> gui.selectedModel().label().equals("tide"));
		VModelModel opened = gui.selectedModel();
		assertEquals("Why the ocean rises", opened.problemStatement());
		assertEquals("Why the ocean rises", window(opened).problemtext.getText());
		// Loading must not count as an edit, and neither must the page picking up the statement
		// below.
		assertFalse(opened.dirty());
		edt(() -> gui.problemMode().doClick());
		assertEquals("Why the ocean rises", page(opened).explainarea.getText());
		assertFalse(opened.dirty());
	}

	@Test
	public void buildModelWithoutAStatementIsRefused() throws Exception
	{
		VModelModel model = newModel();
		// This uses invokeLater rather than edt because the click opens a modal "OK" dialog, which
		// would block invokeAndWait until it is answered.
		SwingUtilities.invokeLater(gui.buildMode()::doClick);
		answer("OK", "OK");
		// An empty edt task drains the event queue, so the refused switch has fully run before
		// MODEL_MODE is read.
		edt(() -> {});
		assertEquals(100, model.modelElement().getInt("MODEL_MODE"));
		assertFalse(model.dirty());
	}
}
