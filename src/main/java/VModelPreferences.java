/*
 * Keeps three static preference trees (local, global and data) as VModelElement objects rooted at
 * "PREFERENCES", plus a static VModelSystem, so every instance shares the same state. Each lookup
 * searches local first, then global, then data, and turns the string it finds into an int, double,
 * boolean, Color or String, falling back to a default. Every set overload writes to the local tree
 * only. The constructor stores the system and loads vmodel.ini as the global tree, while
 * loadDataPrefs and loadLocalPrefs fill the other two. load tags each loaded tree with
 * FULLFILEPATH so the save methods know where to write it back.
 */
import java.awt.Color;

import javax.swing.SwingConstants;

public class VModelPreferences
	implements
		VModelConstants,
		SwingConstants
{

	// VModelLib (global) preference
	// GUI Layout
	protected static VModelElement globalPreferences = null;

	/**
	 * Creates an empty "PREFERENCES" tree on first use, so a lookup gets an empty tree rather than
	 * null when no file was loaded.
	 */
	public static VModelElement globalPreferences()
	{
		if (globalPreferences == null) {
			globalPreferences(new VModelElement("PREFERENCES"));
		}
		return globalPreferences;
	}

	/**
	 * Replaces the global tree shared by all instances; passing null makes the next no-argument
	 * call create a fresh empty tree.
	 */
	public static VModelElement globalPreferences(VModelElement ePrefs)
	{
		globalPreferences = ePrefs;
		return globalPreferences;
	}

	// VModel (local) preference
	// GUI Layout
	protected static VModelElement localPreferences = null;

	/**
	 * Same lazy creation as the global tree, for the local tree that set writes to.
	 */
	public static VModelElement localPreferences()
	{
		if (localPreferences == null) {
			localPreferences(new VModelElement("PREFERENCES"));
		}
		return localPreferences;
	}

	public static VModelElement localPreferences(VModelElement ePrefs)
	{
		localPreferences = ePrefs;
		return localPreferences;
	}

	// VModel (local) data file preference (VModelLib)
	// GUI Layout
	protected static VModelElement dataPreferences = null;

	/**
	 * Same lazy creation, for the data tree that lookups search last.
	 */
	public static VModelElement dataPreferences()
	{
		if (dataPreferences == null) {
			dataPreferences(new VModelElement("PREFERENCES"));
		}
		return dataPreferences;
	}

	public static VModelElement dataPreferences(VModelElement ePrefs)
	{
		dataPreferences = ePrefs;
		return dataPreferences;
	}

	/**
	 * Supplies the code base for vmodel.ini in applet mode and the updatePreferences hook run by
	 * save; it stays null until the constructor or system(sys) sets it.
	 */
	protected static VModelSystem system = null;

	public static VModelSystem system()
	{
		return system;
	}

	public static VModelSystem system(VModelSystem sys)
	{
		return system = sys;
	}

	// vmodel.ini
	public static VModelElement loadGlobalPrefs()
	{
		VModelElement ePrefs = null;
		String fullfilename = null;
		// In applet mode the file is read relative to the applet code base; otherwise the bare
		// name "vmodel.ini" is resolved against the working directory.
		if (QRGutils.isApplet()) {
			fullfilename = system().getCodeBase() + "vmodel.ini";
			ePrefs = load(fullfilename);
		} else {
			fullfilename = "vmodel.ini";
			ePrefs = load(fullfilename);
		}
		// If loading fails, the previous global tree is kept and null is returned.
		if (ePrefs != null) {
			globalPreferences(ePrefs);
		}
		return ePrefs;
	}

	// resources/vmodel.dat
	public VModelElement loadDataPrefs()
	{
		String fullfilename = null;
		if (QRGutils.isApplet()) {
			// In either mode the path is the resources directory from QRGutils.makeQRGpath
			// followed by vmodel.dat, so the root path must be set before this runs.
			fullfilename = new StringBuffer(QRGutils.makeQRGpath("resources")).append("vmodel.dat").toString();
		} else {
			fullfilename = new StringBuffer(QRGutils.makeQRGpath("resources")).append("vmodel.dat").toString();
		}
		VModelElement ePrefs = load(fullfilename);
		if (ePrefs != null) {
			dataPreferences(ePrefs);
		}
		return ePrefs;
	}

	// user settings
	public static VModelElement loadLocalPrefs(String fullfilename)
	{
		// The caller chooses the file; if loading fails, the current local tree stays in place.
		VModelElement ePrefs = load(fullfilename);
		if (ePrefs != null) {
			localPreferences(ePrefs);
		}
		return ePrefs;
	}

	// preferences vmodel file reader
	public static VModelElement load(String fullfilename)
	{
		// A successful load records its own path under FULLFILEPATH, which the save methods read
		// back; a failure logs a warning and returns null.
		VModelElement ePrefs = VModelElement.load(fullfilename);
		if (ePrefs != null) {
			ePrefs.set("FULLFILEPATH", fullfilename);
		} else {
			QRGutils.warn("VModel", new StringBuffer("Unable to load preference file ").append(fullfilename).append(".").toString());
		}

		return ePrefs;
	}

	// preferences vmodel file writer
	public static void saveGlobalPrefs()
	{
		// A tree that was created empty rather than loaded from a file has no FULLFILEPATH, so
		// nothing is written for it.
		if (globalPreferences() != null) {
			String fullfilename = (String) globalPreferences().get("FULLFILEPATH");
			if (fullfilename != null) {
				// Writes back to the file the tree was loaded from, with a DOCTYPE header that
				// names vmodel.dtd.
				globalPreferences().save(fullfilename, "<!DOCTYPE Preferences SYSTEM \"vmodel.dtd\">\r");
			}
		}
	}

	// user locals XML
	public static void saveLocalPrefs()
	{
		if (localPreferences() != null) {
			String fullfilename = localPreferences().getString("FULLFILEPATH");
			if (fullfilename != null) {
				localPreferences().save(fullfilename, "<!DOCTYPE Preferences SYSTEM \"vmodel.dtd\">\r");
			}
			// The path is logged even when none was stored, in which case it shows as null.
			QRGutils.debug("VModelPreferences", new StringBuffer("saveLocalPrefs filename=").append(fullfilename).toString());
		}
	}

	public void save()
	{
		// The system first pushes the current GUI state into the preferences, then local is
		// written before global; the data tree is not written by this class.
		system.updatePreferences();
		saveLocalPrefs();
		saveGlobalPrefs();
	}

	// looks up local, then global, then data preferences
	public Object get(String xp)
	{
		// The first non-null value wins: if local lacks xp while global holds "12" and data holds
		// "10", the result is "12".
		Object res = localPreferences().get(xp);
		if (res == null) {
			res = globalPreferences().get(xp);
		}
		if (res == null) {
			res = dataPreferences().get(xp);
		}
		if (res == null)
			QRGutils.debug("PREFERENCES", "All preferences = null for get(" + xp + ")");
		return res;
	}

	public Color getColor(String xp)
	{
		// Black is the result when the key is found in none of the three trees, unlike getColor(n,
		// xp), which returns null; a found value must be a String for matchColor.
		Color color = Color.black;
		Object ne = null;

		if ((ne = localPreferences().get(xp)) == null)
			ne = globalPreferences().get(xp);
		if (ne == null)
			ne = dataPreferences().get(xp);
		if (ne != null) {
			color = QRGutils.matchColor((String) ne);
		} else
		{
			QRGutils.debug("PREFERENCES", "getColor(" + xp + ") returned null.");
		}
		return color;
	}

	public int getRGBColor(String xp)
	{
		int rgb = 0;
		Color color = getColor(xp);
		// A missing key makes getColor return black, so this gives -16777216 rather than 0; 0
		// comes only if matchColor returns null.
		if (color != null) {
			rgb = color.getRGB();
		} else
		{
			QRGutils.debug("PREFERENCES", "getRGBColor(" + xp + ") returned null.");
		}
		return rgb;
	}

	public int getInt(String xp)
	{
		int value = 0;
		// Stored values must be Strings for the cast; a value that fails to parse, such as "12px",
		// is swallowed and gives 0, the same as a missing key.
		String ids = (String) get(xp);
		if (ids != null) {
			ids = ids.trim();
			try {
				value = Integer.parseInt(ids);
			} catch (java.lang.NumberFormatException e) {
			}
		} else
		{
			QRGutils.debug("PREFERENCES", "Tag not found for getInt(" + xp + ")");
		}
		return value;
	}

	public double getDouble(String xp)
	{
		double value = 0;
		String ids = (String) get(xp);
		if (ids != null) {
			ids = ids.trim();
			try {
				// " 1.5 " trims and parses to 1.5, while "abc" gives 0.0.
				value = Double.valueOf(ids).doubleValue();
			} catch (java.lang.NumberFormatException e) {
			}
		} else
		{
			QRGutils.debug("PREFERENCES", "Tag not found for getDouble(" + xp + ")");
		}
		return value;
	}

	public String getString(String xp)
	{
		// A missing key gives "" rather than null.
		String value = "";
		String ids = (String) get(xp);
		if (ids != null) {
			value = ids;
		} else
		{
			QRGutils.debug("PREFERENCES", "Tag not found for getString(" + xp + ")");
		}
		return value;
	}

	public boolean getBoolean(String xp)
	{
		boolean value = false;
		String ids = (String) get(xp);
		if (ids != null) {
			// Only "true" in any letter case, ignoring surrounding spaces, gives true; "yes" or
			// "1" gives false.
			value = ids.trim().equalsIgnoreCase("TRUE");
		} else
		{
			QRGutils.debug("PREFERENCES", "Tag not found for getBoolean(" + xp + ")");
		}
		return value;
	}

	public Object get(String n, String xp)
	{
		Object res = null;
		Object ne = null;
		// Within each tree, findElement(n) locates the named element first and xp is read from it;
		// a tree falls through to the next when the element is missing or lacks xp, as in
		// get("GUI", "FRAME-CONTAINMENT").
		VModelElement sele = localPreferences().findElement(n);
		if (sele != null) {
			ne = sele.get(xp);
		}
		if (ne == null) {
			sele = globalPreferences().findElement(n);
			if (sele != null) {
				ne = sele.get(xp);
			}
		}
		if (ne == null) {
			sele = dataPreferences().findElement(n);
			if (sele != null) {
				ne = sele.get(xp);
			}
		}
		if (ne != null) {
			res = ne;
		} else
		{
			QRGutils.debug("PREFERENCES", "get(" + n + ", " + xp + ") returned null.");
		}
		return res;
	}

	public Color getColor(String n, String xp)
	{
		// Starts as null, so a missing value returns null here and getRGBColor(n, xp) then yields
		// 0.
		Color color = null;
		Object ne = null;
		VModelElement sele = localPreferences().findElement(n);
		if (sele != null) {
			ne = sele.get(xp);
		}
		if (ne == null) {
			sele = globalPreferences().findElement(n);
			if (sele != null) {
				ne = sele.get(xp);
			}
		}
		if (ne == null) {
			sele = dataPreferences().findElement(n);
			if (sele != null) {
				ne = sele.get(xp);
			}
		}
		if (ne != null) {
			color = QRGutils.matchColor((String) ne);
		} else
		{
			QRGutils.debug("PREFERENCES", "getColor(" + n + ", " + xp + ") returned null.");
		}
		return color;
	}

	public int getRGBColor(String n, String xp)
	{
		int rgb = 0;
		Color color = getColor(n, xp);
		if (color != null) {
			rgb = color.getRGB();
		} else
		{
			QRGutils.debug("PREFERENCES", "getRGBColor(" + n + ", " + xp + ") returned null.");
		}
		return rgb;
	}

	public int getInt(String n, String xp)
	{
		int value = 0;
		// Follows the same trimming and parse-failure rules as getInt(xp), but finds its value
		// through get(n, xp).
		String ids = (String) get(n, xp);
		if (ids != null) {
			ids = ids.trim();
			try {
				value = Integer.parseInt(ids);
			} catch (java.lang.NumberFormatException e) {
			}
		} else
		{
			QRGutils.debug("PREFERENCES", "Tag not found for getInt(" + n + ", " + xp + ")");
		}
		return value;
	}

	public double getDouble(String n, String xp)
	{
		double value = 0;
		String ids = (String) get(n, xp);
		if (ids != null) {
			ids = ids.trim();
			try {
				value = Double.valueOf(ids).doubleValue();
			} catch (java.lang.NumberFormatException e) {
			}
		} else
		{
			QRGutils.debug("PREFERENCES", "Tag not found for getDouble(" + n + ", " + xp + ")");
		}
		return value;
	}

	public String getString(String n, String xp)
	{
		String value = (String) get(n, xp);
		if (value == null) {
			value = "";
			QRGutils.debug("PREFERENCES", "Tag not found for getString(" + n + ", " + xp + ")");
		}
		return value;
	}

	public boolean getBoolean(String n, String xp)
	{
		boolean value = false;
		String ids = (String) get(n, xp);
		if (ids != null) {
			value = ids.trim().equalsIgnoreCase("TRUE");
		} else
		{
			QRGutils.debug("PREFERENCES", "Tag not found for getBoolean(" + n + ", " + xp + ")");
		}
		return value;
	}

	public Object set(String xp, Object val)
	{
		// Local values shadow global and data values on later reads, and saveLocalPrefs writes
		// them to disk.
		return localPreferences().set(xp, val); // local
	}

	public Object set(String xp, int val)
	{
		// Numbers and booleans are stored as strings, so 5 becomes "5" and true becomes "true",
		// which getInt and getBoolean parse back.
		return set(xp, "" + val);
	}

	public Object set(String xp, boolean val)
	{
		return set(xp, "" + val);
	}

	public Object set(String xp, double val)
	{
		return set(xp, "" + val);
	}

	public Object set(String xp, Color color)
	{
		// A Color is stored as its signed ARGB integer, so black becomes "-16777216"; getColor
		// hands that string to QRGutils.matchColor.
		return set(xp, "" + color.getRGB());
	}

	public Object set(String n, String xp, Object val)
	{
		// Sets xp inside the element named n of the local tree.
		return localPreferences().set(n, xp, val); // local
	}

	public Object set(String n, String xp, int val)
	{
		return set(n, xp, "" + val);
	}

	public Object set(String n, String xp, double val)
	{
		return set(n, xp, "" + val);
	}

	public Object set(String n, String xp, boolean val)
	{
		return set(n, xp, "" + val);
	}

	public Object set(String n, String xp, Color color)
	{
		return set(n, xp, "" + color.getRGB());
	}

	// ////
	// constructor
	//
	public VModelPreferences(VModelSystem sys)
	{
		// The system must be stored before loadGlobalPrefs, because applet mode reads
		// system().getCodeBase(); each new instance reloads vmodel.ini and replaces the global
		// tree for all instances.
		system(sys);

		loadGlobalPrefs();
	}
}
