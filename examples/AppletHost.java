// Example host for VModel as an applet. It does the part of the web browser's Java plug-in that
// loaded VModel: it gives the applet a stub whose code base and document base are a folder
// (the project root, or the folder given as the first argument) as a file: URL, puts the applet
// in a window, and calls init() and start().
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;

import javax.swing.JFrame;

public class AppletHost implements AppletStub
{
	URL base;

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return base; }
	public URL getCodeBase() { return base; }
	public String getParameter(String name) { return null; }
	public AppletContext getAppletContext() { return null; }
	public void appletResize(int width, int height) { }

	public static void main(String[] args) throws Exception
	{
		AppletHost host = new AppletHost();
		host.base = new File(args.length > 0 ? args[0] : ".").getCanonicalFile().toURI().toURL();
		VModel applet = new VModel();
		applet.setStub(host);
		JFrame page = new JFrame("VModel applet");
		page.getContentPane().add(applet);
		page.setSize(400, 300);
		page.setVisible(true);
		applet.init();
		applet.start();
	}
}
