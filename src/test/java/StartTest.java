/*
 * Checks start-up through the harness's new-user login: the user's folders and ini file exist, and
 * the main window shows the library palette. Further tests open the login dialog again on a
 * background thread, because creating it waits on a modal dialog, and drive its panes on the event
 * thread. They also check the debug log file and platform detection.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

// Issue 2: start-up and login
public class StartTest extends VModelHarness
{
	@Test
	public void aNewUserGetsFoldersAndTheMainWindowShowsThePalette() throws Exception
	{
		for (String folder : new String[] { "models", "groups", "objects" })
			assertTrue(folder, new File("users/learner/" + folder).isDirectory());
		// The expected NAME is what the harness typed into the info page, "Student " followed by
		// the user id.
		VModelElement ini = VModelElement.load("users/learner/learner.ini");
		assertEquals("Student learner", ini.getString("NAME"));
		assertTrue(gui.frame().isShowing());
		assertTrue(VModelPeerOntology.tabpane().isShowing());
		assertTrue(VModelPeerOntology.tabpane().indexOfTab("Build") >= 0);
		assertNotNull(palette("Thing"));
		assertNotNull(gui.selectedModel());
	}

	@Test
	public void aKnownUserLogsInWithoutTheInfoPage() throws Exception
	{
		VModelLogin[] login = { null };
		// The array lets the background thread hand back the login once its constructor returns.
		Thread again = later(() -> login[0] = new VModelLogin(gui.system()));
		VModelLogin shown = window(VModelLogin.class);
		edt(() -> { shown.loginPane().text.setText("learner"); shown.loginPane().ok.doClick(); });
		// The join has a timeout, so a dialog that never closes makes the test fail on the
		// assertions instead of hanging.
		again.join(10000);
		assertNull(login[0].infoPane());
		assertEquals("learner", login[0].student().getString("USERID"));
	}

	@Test
	public void aWrongDeveloperPasswordBringsTheLoginPageBack() throws Exception
	{
		Thread again = later(() -> new VModelLogin(gui.system()));
		VModelLogin login = window(VModelLogin.class);
		edt(() -> { login.loginPane().text.setText("DEVELOPER"); login.loginPane().ok.doClick(); });
		edt(() -> { login.passwdPane().text.setText("guess"); login.passwdPane().ok.doClick(); });
		assertTrue(login.loginPane().isVisible());
		assertFalse(login.passwdPane().isVisible());
		assertEquals("VModel Login", login.getTitle());
		// After the refusal, the same dialog still accepts an ordinary login, which lets the
		// background thread finish.
		edt(() -> { login.loginPane().text.setText("learner"); login.loginPane().ok.doClick(); });
		again.join(10000);
		assertEquals("learner", login.student().getString("USERID"));
	}

	@Test
	public void theDebugLogOpensWhenItsFlagIsSet() throws Exception
	{
		// The flag is set only after debug(false), and a message logged after that point is
		// expected to reach VModel.dbg in the working directory.
		QRGutils.debug(false);
		QRGutils.debugflag(true);
		QRGutils.debug("StartTest", "logged after the flag was set");
		assertTrue(new String(Files.readAllBytes(Paths.get("VModel.dbg"))).contains("logged after the flag was set"));
	}

	@Test
	public void linuxIsKnownAsUnix()
	{
		// The test JVM is expected to run on Linux, which must be reported as UNIX.
		assertEquals(QRGconstants.UNIX, QRGutils.detectPlatform());
	}
}
