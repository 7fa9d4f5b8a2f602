/*
 * Applet that can also run standalone through main; both paths set QRGutils' applet flag and then
 * call vmodelInit. vmodelInit opens the debug log, creates the preferences (which loads
 * vmodel.ini), picks the root path, loads the data preferences under it and builds the ontology.
 * quit calls save, which only runs the empty updatePreferences, and exits the JVM only outside
 * applet mode.
 */
import java.awt.Graphics;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.UIManager;

public class VModelSystem
	extends JApplet
	implements VModelConstants
{

	// updatePrefs
	public void updatePreferences()
	{};

	public void save()
	{
		updatePreferences();
	}

	public void quit(int i)
	{
		save();
		QRGutils.debug("", "Be seeing you!");
		QRGutils.debug(false);
		System.gc();
		if (!QRGutils.isApplet())
			System.exit(i);
	}

	// preferences
	protected VModelPreferences preferences = null;

	public VModelPreferences preferences()
	{
		return preferences;
	}

	public VModelPreferences preferences(VModelPreferences p)
	{
		return preferences = p;
	}

	// ontology
	protected VModelOntology ontology = null;

	public VModelOntology ontology()
	{
		return ontology;
	}

	public VModelOntology ontology(VModelOntology d)
	{
		return ontology = d;
	}

	// ////
	// vmodelInit
	//
	public void vmodelInit()
	{
		QRGutils.debug(true, "VModel.dbg", 500000);
		// Preferences must exist before the root is chosen, because standalone mode reads
		// VMODELPATH from them.
		preferences(new VModelPreferences(this));

		if (QRGutils.isApplet()) {
			URL url = null;
			String urlString = "";
			try {
				url = new URL(getCodeBase().toString());
				urlString = url.toString();
			} catch (Exception e) {
				urlString = getCodeBase().toString();
			}
			// In applet mode the code base URL becomes the root path.
			QRGutils.QRGroot(urlString);
		} else {
			// Standalone mode uses a VMODELPATH preference as the root if one is set, and "./"
			// otherwise.
			if (preferences().get("VMODELPATH") == null) {
				QRGutils.QRGroot("./");
			} else {
				QRGutils.QRGroot(preferences().getString("VMODELPATH"));
			}
		}

		// Loaded after the root is set, because the data file path comes from
		// QRGutils.makeQRGpath.
		preferences().loadDataPrefs();
		ontology(new VModelOntology(this));
		System.gc();
	}

	// ////
	// JApplet methods ...
	//
	public void init()
	{
		super.init();
		QRGutils.isApplet(true);
		vmodelInit();
	}

	public void start()
	{
		super.start();
	}

	public void stop()
	{
		super.stop();
	}

	public void destroy()
	{
		super.destroy();
	}

	public void paint(Graphics g)
	{
		super.paint(g);
	}

	// ////
	// main
	//
	public static void main(String[] args)
	{
		try {
			UIManager.setLookAndFeel(
				UIManager.getSystemLookAndFeelClassName()
			);
		} catch (Exception e) {
			e.printStackTrace();
		}
		VModelSystem vSystem = new VModelSystem();
		// The flag is cleared before vmodelInit, so the standalone branches are taken.
		QRGutils.isApplet(false);
		vSystem.vmodelInit();
	}

}
