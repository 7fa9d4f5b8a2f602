/*
 * Checks that a session's actions are written into the saved model file as log lines, and that
 * File > Exit closes every open model and ends with status 0. The tests run in name order because
 * the second one works with the models the first leaves open and stops the program's exit.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.security.Permission;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Issue 12: the history of a session, and File > Exit
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionTest extends VModelHarness
{
	@Test
	public void a_theSessionsActionsAreLoggedAndSavedWithTheModel() throws Exception
	{
		VModelModel model = buildModel(gui);
		connect(gui, "has", place(gui, "Thing", 100, 100), place(gui, "Amount", 300, 100));
		gui.menuFileSaveAs().doClick();
		File file = new File("users/learner/models/logged.vmf");
		choose(gui, "Save VModel File", file);
		waitFor(() -> file.exists() && !model.dirty());
		// Reads the saved file directly rather than through the GUI, joining each SESSION child's
		// LOG into one string that every check searches and prints on failure.
		VModelElement session = VModelElement.load(file.getPath()).findElement("HISTORY").findElement("SESSION");
		String log = "";
		for (Object action : session.elements())
			log += ((VModelElement) action).getString("LOG") + "\n";
		assertTrue(log, log.contains("USERID=" + USER + " OPERATION=newModel"));
		assertTrue(log, log.contains("OPERATION=addObject DATA=Add object to model. KEY=") && log.contains("TYPE=Amount"));
		assertTrue(log, log.contains("OPERATION=connect DATA=Connect two entities with a relationship."));
		assertTrue(log, log.contains("OPERATION=saveModel"));
	}

	@Test
	public void b_exitClosesTheModelsAndEndsTheProgram() throws Exception
	{
		VModelModel first = (VModelModel) gui.models().firstElement();
		VModelModel changed = buildModel(gui);
		Integer[] status = { null };
		// checkExit records the status and throws, so System.exit cannot end the test JVM;
		// checkPermission allows everything else.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) { }
			public void checkExit(int s) { status[0] = s; throw new SecurityException("exit stopped by the test"); }
		});
		try {
			gui.menuFileExit().doClick();
			answer("Alert! Model Not Saved.", "Yes");
			waitFor(() -> status[0] != null);
		} finally {
			// The manager is removed in finally, so a timed-out wait does not leave exits blocked.
			System.setSecurityManager(null);
		}
		assertEquals(Integer.valueOf(0), status[0]);
		assertFalse(gui.models().contains(first) || gui.models().contains(changed));
	}
}
