/*
 * Runs the example applet host with the project root as its base and logs in a prepared user
 * through the login window. It then checks that the main window shows in applet mode, with only
 * the Build palette tab and the name from the user's .ini file.
 */
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

// Issue 11: VModel as an applet, through the example host
public class AppletTest
{
	@Test
	public void theAppletLogsInToTheMainWindowWithTheBuildPalette() throws Exception
	{
		VModelHarness.prepare("webuser");
		new File("users/webuser").mkdirs();
		VModelElement student = new VModelElement("STUDENT");
		student.set("NAME", "Web Student");
		student.set("USERID", "webuser");
		student.save("users/webuser/webuser.ini");

		Thread browser = VModelHarness.later(() -> AppletHost.main(new String[] { "." }));
		VModelLogin login = VModelHarness.window(VModelLogin.class);
		VModelHarness.edt(() -> { login.loginPane().text.setText("webuser"); login.loginPane().ok.doClick(); });
		// join waits at most 60 seconds, and the checks run whether or not the host's main has
		// returned.
		browser.join(60000);
		VModelGUI gui = ((VModel) VModelPreferences.system()).gui();
		assertTrue(QRGutils.isApplet());
		assertTrue(gui.frame().isShowing());
		assertEquals(1, VModelPeerOntology.tabpane().getTabCount());
		assertEquals("Build", VModelPeerOntology.tabpane().getTitleAt(0));
		assertEquals("Web Student", gui.preferences().getString("NAME"));
		assertNotNull(gui.selectedModel());
	}
}
