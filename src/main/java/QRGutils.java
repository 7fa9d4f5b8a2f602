/*
 * Shared static helpers and global settings for the program: a path root and separator, an applet
 * reference, the screen size, a date format and a debug log, each held in a public static field
 * with a no-argument getter and a one-argument setter that returns the new value. The string,
 * path, color, centering and image helpers read these fields. The debug family shares debugflag,
 * debugfile, debuglimit, debugfw and debugpw: debug(boolean) opens or closes the writer pair, and
 * debug(String,Object) writes timestamped lines to standard output and, outside applet mode, to
 * the file. Every constructor overwrites the static root and separator, so building an instance
 * changes them for all callers.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Implements QRGconstants so that its platform, screen-size and color names can be used without
 * qualification.
 */
public class QRGutils
implements QRGconstants
{

	/**
	 * Prefix that makeQRGpath puts before every path; the no-argument constructor replaces this
	 * default with "".
	 */
	public  static String QRGroot             = "/QRG/";
	public  static String QRGroot(){ return QRGroot; }
	public  static String QRGroot(String newQRGroot)	{ QRGroot = newQRGroot; return QRGroot; }

	public  static String QRGuserpath             = "users/student/";
	public  static String QRGuserpath(){ return QRGuserpath; }
	public  static String QRGuserpath(String path)	{ QRGuserpath = path; return QRGuserpath; }

	/**
	 * makeQRGpath appends this separator after each element, and replaceExtension and
	 * stripExtension use its last occurrence to find where the file name starts.
	 */
	public  static String QRGpathseperator = "/";
	public  static String QRGpathseperator(){ return QRGpathseperator; }
	public  static String QRGpathseperator(String newQRGpathseperator)	{ QRGpathseperator = newQRGpathseperator; return QRGpathseperator; }

	protected static Applet applet = null;
	public static Applet applet(){ return applet; }
	public static Applet applet(Applet newapplet) { applet = newapplet; return applet; }
	
	/**
	 * When true, getImage and getImageIcon treat their strings as URLs, and the debug methods
	 * neither open nor close a file.
	 */
	protected static boolean isApplet = false;
	public static boolean isApplet() {	return isApplet; }
	public static boolean isApplet(boolean newisApplet) { isApplet = newisApplet; return isApplet;  }
	/**
	 * A null argument leaves both fields unchanged, so this can switch applet mode on but never
	 * off.
	 */
	public static boolean isApplet(Applet newapplet) {
		if(newapplet!=null) {
			applet(newapplet);
			isApplet(true);
		}
		return isApplet(); 
		}

	public static Toolkit toolkit = null;
	public static Toolkit toolkit(){ return toolkit == null ? toolkit(Toolkit.getDefaultToolkit()) : toolkit; }
	public static Toolkit toolkit(Toolkit newtoolkit) { toolkit = newtoolkit; return toolkit; }

	public static Dimension screenDimensions = null;
	/**
	 * The screen size is read once and then cached, so later display changes are seen only if the
	 * setter is called.
	 */
	public static Dimension screenDimensions(){	if(screenDimensions == null) { screenDimensions(toolkit().getScreenSize()); } return screenDimensions; }
	public static Dimension screenDimensions(Dimension dim ) { screenDimensions = dim; return screenDimensions; }

	public static SimpleDateFormat dateformat = null;
	/**
	 * The pattern ends in a space so the debug message follows the timestamp directly.
	 */
	public static SimpleDateFormat dateformat(){	if(dateformat==null) dateformat(new SimpleDateFormat("MM.dd.yyyy HH:mm:ss ")); return dateformat; }
	public static SimpleDateFormat dateformat(SimpleDateFormat df) { dateformat = df; return dateformat; }


	public static String debugfile = DEFAULT_DEBUG_FILE;
	public static String debugfile(){	return debugfile; }
	public static String debugfile(String newfile){	debugfile=newfile; return debugfile; }

	/**
	 * Byte length below which an existing debug file is appended to; a file at or above the limit
	 * is truncated when the log is opened.
	 */
	public static int debuglimit = DEFAULT_DEBUG_LIMIT;
	public static int debuglimit(){	return debuglimit; }
	public static int debuglimit(int newlimit){	debuglimit=newlimit; return debuglimit; }

	public static boolean debugflag = DEFAULT_DEBUG_FLAG;
	public static boolean debugflag(){	return debugflag; }
	public static boolean debugflag(boolean flag){	debugflag=flag; return debugflag; }

	/**
	 * debugfw and debugpw are set together by debug(boolean), with debugpw wrapping debugfw, and
	 * both go back to null when the log is closed.
	 */
	public static FileWriter debugfw = null;
	public static FileWriter debugfw(){	return debugfw; }
	public static FileWriter debugfw(FileWriter newfw){	debugfw=newfw; return debugfw; }
	
	public static PrintWriter debugpw = null;
	public static PrintWriter debugpw(){ return debugpw; }
	public static PrintWriter debugpw(PrintWriter pw){ debugpw=pw; return debugpw; }

	// 0 = unknown, 1 = Windows, 2 = Unix, 3 = Mac
	public static int detectPlatform(){
		int platform = PLATFORM_UNKNOWN;
		// Upper-casing makes the prefix checks case-insensitive; "Mac OS X" becomes "MAC OS X" and
		// matches the first branch.
		String os = System.getProperty("os.name").toUpperCase();
		// If debugging is on, this call may open the log file as a side effect.
		debug("QRGutils", "detectPlatform os=" + os);
		if(os.startsWith("MAC")){
			platform = MACINTOSH;
		}else if(os.startsWith("WIN")){
			platform = WINDOWS;
		}else if(os.startsWith("UNIX") || File.separatorChar == '/'){
			platform = UNIX;
		}
		return platform;
	}

	/**
	 * A middle-button click is reported as a right click too.
	 */
	public static boolean isRightClick(MouseEvent me)
	{ return (  SwingUtilities.isRightMouseButton(me) || SwingUtilities.isMiddleMouseButton(me)  ); }
	
	/**
	 * With QRGroot "/QRG/" and "data", the result is "/QRG/data/".
	 */
	public static String makeQRGpath(String qrgpath) {
		String path =  QRGroot + qrgpath + QRGpathseperator;
		return path;
	}

	/**
	 * Each element is followed by the separator: {"a","b"} gives "/QRG/a/b/", and an empty array
	 * returns QRGroot alone.
	 */
	public static String makeQRGpath(String[] qrgpathele)
	{
		String qrgpath;
		qrgpath = QRGroot;
		for(int i=0; i< qrgpathele.length; i++) {
			qrgpath  += qrgpathele[i] + QRGpathseperator;
		}
		return qrgpath;
	}

	/**
	 * The endsWith test does not look for a dot, so "notes.txt" and "mytxt" are both returned
	 * unchanged for "txt".
	 */
	public static String addExtension(String fullname, String extension) {
		if(fullname.endsWith(extension)){
			return fullname;
		}else if(fullname.indexOf('.')==-1)	{
			return fullname + "." + extension;
		}else{
			return fullname+ "." + extension;
	    }
	}


	/**
	 * A dot counts as the extension only if it comes after the last separator: "a/b.doc" gives
	 * "a/b.txt", while "dir.v1/readme" (dot at 3, separator at 6) gives "dir.v1/readme.txt". With
	 * no dot and no separator, -1 <= -1 and the extension is appended.
	 */
	public static String replaceExtension(String fullname, String extension) {
		if(fullname.endsWith(extension)){
			return fullname;
		}else{
			int dotloc = fullname.lastIndexOf('.');
			if(dotloc <= fullname.lastIndexOf(QRGpathseperator)){
				return fullname + "." + extension;
			}else{
				fullname = fullname.substring(0,dotloc);
				return fullname + "." + extension;
			}
		}
	}

	/**
	 * Uses the same dot-after-separator rule as replaceExtension: "a/b.doc" gives "a/b", and
	 * "dir.v1/readme" comes back whole.
	 */
	public static String stripExtension(String fullname){
		int dotloc = fullname.lastIndexOf('.');
		String prefix = "";
		if(dotloc <= fullname.lastIndexOf(QRGpathseperator)){
			prefix = fullname;
		}else{
			prefix = fullname.substring(0,dotloc);
		}
		return prefix;
	}


	/**
	 * Zero or a negative length returns "".
	 */
	public static String space(int len)
	{	 String spaces = "";
		 for(int i=0; i < len; i++){ spaces = spaces +  " "; } 
		 return spaces;
	}

	public static boolean isWhiteSpace(int dat)
	{
		// Takes a raw value from InputStream.read(), so it tests byte codes rather than chars; -1
		// is not whitespace.
		return (	dat == 32 ||  dat == 160  || dat == 13 || dat == 141  || dat == 9  || dat == 10 	);
	}


	/**
	 * The returned value has already been consumed from the stream, so the caller must use it as
	 * the next byte; -1 means end of stream or a read failure.
	 */
	public static int gobbleWhiteSpace(InputStream is)
	{
		int dat;
		try { dat = is.read(); }
		catch (Exception e) { dat = -1; }
		while( (dat!=-1) && isWhiteSpace(dat) ) {
			try { dat = is.read(); }
			catch (Exception e) { dat = -1; }
		}
		return dat;
	}


	public static String replaceSubstring(String src, String old, String neu)
	{
	    String s = src;
	    int loc = -1;
	    int from = 0;

	    int oldLength = old.length();
	    // Without this guard indexOf("") would match at every position and the loop would never
	    // end.
	    if(oldLength == 0) return s;
	    do{
	    	loc = -1;
		    // If src is null the exception is swallowed, loc stays -1, and null is returned.
		    try { loc = s.indexOf(old, from); } catch(Exception e) { }
		    if(loc!=-1) {
		        s = s.substring(0,loc) + neu + s.substring(loc + oldLength);
		        // continue searching after the inserted text so it is not matched again
		        from = loc + String.valueOf(neu).length();
		    }
	    } while (loc !=-1 );
	    return s;
	}

	/**
	 * Pairs are applied in order, each one to the result of the previous, and news must have at
	 * least as many entries as olds.
	 */
	public static String replaceSubstrings(String src, String[] olds, String[] news)
	{
		String s = src;
		for(int i=0; i< olds.length;  i++){
			s = replaceSubstring(s, olds[i], news[i]);
		}
		return s;
	}

	public static String replaceSpaces(String s)
	{ return replaceSubstring(s, " ", "-"); }

	public static String replaceSpaces(String s, String replacement)
	{	return replaceSubstring(s, " ", replacement); }


	public static String decodeEscapeChars(String s){
		// "&amp;" is decoded last so that "&amp;nbsp;" comes out as the literal text "&nbsp;"
		// rather than a space.
		String[] olds = {"\\r",    "\\n",  "&nbsp;", "&quot;", "&amp;"};
		String[] news = {"\r",      "\n",   " "    ,  "\"",    "&"};
		return replaceSubstrings(s ,olds, news);
	}
	/**
	 * Another name for decodeEscapeChars.
	 */
	public static String replaceEscapeChars(String s){
		return decodeEscapeChars(s);
	}

	public static String encodeEscapeChars(String s){
		// "&" is encoded first so the ampersands added by later entities are not escaped again: "a
		// b" becomes "a&nbsp;b", not "a&amp;nbsp;b".
		String[] olds = {"&",     "\r",      "\n",   " "     ,  "\"",  };
		String[] news = {"&amp;", "\\r",    "\\n",  "&nbsp;", "&quot;"};
		return replaceSubstrings(s ,olds, news);
	}

	/**
	 * With indent 2, name "x" and value 5, the result is "  x = 5", plus "\n" when terminate is
	 * true.
	 */
	public static String stringify(String name, Object obj, int indent, boolean terminate)
	{
		String ret = "" + space(indent) + name + " = " + obj ;
		if(terminate){
			ret = ret + "\n";
		}
		return ret;
	}
	/**
	 * Uses the runtime class name as the label, so obj must not be null.
	 */
	public static String stringify(Object obj, int indent, boolean terminate) {
		String ret = "" + space(indent) +  obj.getClass().getName() + " = " + obj ;
		if(terminate){
			ret = ret + "\n";
		}
		return ret;
	}

	// screen size class from 0 (smallest) to 5 (1600x1200 and up)
	public static int calcScreenSize(){
		// Tiers are tried from largest to smallest and both width and height must reach each
		// threshold: 1920x1080 fails 1600x1200 on height and then gets TWELVEbyTEN. Anything
		// smaller than 640x480 also gets SIXbyFOUR.
		int screensize = SIXbyFOUR;
		if(	screenDimensions().width >=  1600 &&	screenDimensions().height >=  1200 ) {
			screensize = SIXTEENbyTWELVE;
		}else if ( screenDimensions().width >=  1280 &&	screenDimensions().height >=  1024 ) {
			screensize = TWELVEbyTEN;
		}else if ( screenDimensions().width >= 1152 &&	screenDimensions().height >=  882 ) {
			screensize = ELEVENbyEIGHT;
		}else if ( screenDimensions().width >= 1152 &&	screenDimensions().height >=  864 ) {
			screensize = ELEVENbyEIGHT;
		}else if ( screenDimensions().width >= 1024 &&	screenDimensions().height >=  768 ) {
			screensize = TENbySEVEN;
		}else if ( screenDimensions().width >=  800 &&	screenDimensions().height >=  600 ) {
			screensize = EIGHTbySIX;
		}else if ( screenDimensions().width >= 640   &&	screenDimensions().height >=  480 ) {
			screensize =	SIXbyFOUR;
		}else{
			screensize =	SIXbyFOUR;
		}
		return screensize;
	}

	/**
	 * Returns the top-left point that centers dim on the screen, or null for a null dim.
	 */
	public static Point center(Dimension dim){
		Point p = null;
		if(dim!=null){
			calcScreenSize();
			if(dim.height>screenDimensions().height) dim.height=screenDimensions().height;
			if(dim.width>screenDimensions().width) dim.width=screenDimensions().width;
			// With a 1024x768 screen and a 400x300 window, the point is (312, 234); clamping above
			// keeps the coordinates from going negative.
			p = new Point((screenDimensions().width-dim.width)/2, (screenDimensions().height-dim.height)/2);
		}
		return p;
	}

	public static Point center(Dimension screendim, Dimension dim){
		Point p = null;
		// Clamping is done on this copy, so the caller's dim keeps its size.
		Dimension lildim = new Dimension(dim);
		if(screendim!=null && dim!=null){
			if(lildim.height>screendim.height) lildim.height=screendim.height;
			if(lildim.width>screendim.width) lildim.width=screendim.width;
			p = new Point((screendim.width-lildim.width)/2, (screendim.height-lildim.height)/2);
		}
		return p;
	}

	/**
	 * Returns null when screendim is null; otherwise it works like the two-Dimension version.
	 */
	public static Point center(Dimension screendim, int width, int height){
		Point p = null;
		Dimension lildim = new Dimension(width, height);
		if(screendim!=null){
				if(lildim.height>screendim.height) lildim.height=screendim.height;
				if(lildim.width>screendim.width) lildim.width=screendim.width;
				p = new Point((screendim.width-lildim.width)/2, (screendim.height-lildim.height)/2);
		}
		return p;
	
	}

	
	/**
	 * Null or blank input gives black. A decimal integer is taken as packed RGB, so "16711680"
	 * (0xFF0000) gives red, and names are matched without regard to case. A string that is
	 * neither, such as "0xFF", falls through to BLACK.
	 */
	public static Color matchColor (String color){
		Color c = Color.black;
		if(color!=null){
			// Trimming first lets " 255 " parse as a number.
			color = color.trim();
			if(color == null || color.equals("")){ c = Color.black; }
			else{
				try{
					int colint = Integer.parseInt(color);
					c = new Color(colint);
				}catch (NumberFormatException e){
					if     ( color.equalsIgnoreCase("RED")           ) c = RED;
					else if( color.equalsIgnoreCase("DARKRED")       ) c = DARKRED;
					else if( color.equalsIgnoreCase("GREEN")         ) c = GREEN;
					else if( color.equalsIgnoreCase("BRIGHTGREEN")   ) c = BRIGHTGREEN;
					else if( color.equalsIgnoreCase("MEDIUMGREEN")   ) c = MEDIUMGREEN;
					else if( color.equalsIgnoreCase("DARKGREEN")     ) c = DARKGREEN;
					else if( color.equalsIgnoreCase("GRASSGREEN")    ) c = GRASSGREEN;
					else if( color.equalsIgnoreCase("DARKGRASSGREEN")) c = DARKGRASSGREEN;
					else if( color.equalsIgnoreCase("LIGHTBLUE")     ) c = LIGHTBLUE;
					else if( color.equalsIgnoreCase("BLUE")          ) c = BLUE;
					else if( color.equalsIgnoreCase("SKYBLUE")       ) c = SKYBLUE;
					else if( color.equalsIgnoreCase("DARKSKYBLUE")   ) c = DARKSKYBLUE;
					else if( color.equalsIgnoreCase("ROYALBLUE")     ) c = ROYALBLUE;
					else if( color.equalsIgnoreCase("PURPLE")        ) c = PURPLE;
					else if( color.equalsIgnoreCase("LIGHTYELLOW")   ) c = LIGHTYELLOW;
					else if( color.equalsIgnoreCase("YELLOW")        ) c = YELLOW;
					else if( color.equalsIgnoreCase("DARKYELLOW")    ) c = DARKYELLOW;
					else if( color.equalsIgnoreCase("LIGHTPINK")     ) c = LIGHTPINK;
					else if( color.equalsIgnoreCase("PINK")          ) c = PINK;
					else if( color.equalsIgnoreCase("DARKPINK")      ) c = DARKPINK;
					else if( color.equalsIgnoreCase("ORANGE")        ) c = ORANGE;
					else if( color.equalsIgnoreCase("MAGENTA")       ) c = MAGENTA;
					else if( color.equalsIgnoreCase("CYAN")          ) c = CYAN;
					else if( color.equalsIgnoreCase("LAVENDER")      ) c = LAVENDER;
					else if( color.equalsIgnoreCase("DARKLAVENDER")  ) c = DARKLAVENDER;
					else if( color.equalsIgnoreCase("PLUM")          ) c = PLUM;
					else if( color.equalsIgnoreCase("DARKPLUM")      ) c = DARKPLUM;
					else if( color.equalsIgnoreCase("YUCKYPUCE")     ) c = YUCKYPUCE;
					else if( color.equalsIgnoreCase("DARKYUCKYPUCE") ) c = DARKYUCKYPUCE;
					else if( color.equalsIgnoreCase("LIGHTGRAY")     ) c = LIGHTGRAY;
					else if( color.equalsIgnoreCase("GRAY")          ) c = GRAY;
					else if( color.equalsIgnoreCase("DARKGRAY")      ) c = DARKGRAY;
					else if( color.equalsIgnoreCase("LIGHTGREY")     ) c = LIGHTGREY;
					else if( color.equalsIgnoreCase("GREY")          ) c = GREY;
					else if( color.equalsIgnoreCase("DARKGREY")      ) c = DARKGREY;
					else if( color.equalsIgnoreCase("WHITE")         ) c = WHITE;
					else if( color.equalsIgnoreCase("GOLD")          ) c = GOLD;
					else if( color.equalsIgnoreCase("DARKGOLD")      ) c = DARKGOLD;
					else if( color.equalsIgnoreCase("NUTBROWN")      ) c = NUTBROWN;
					else if( color.equalsIgnoreCase("LIGHTBROWN")    ) c = LIGHTBROWN;
					else if( color.equalsIgnoreCase("REDBROWN")      ) c = REDBROWN;
					else if( color.equalsIgnoreCase("REDORANGE")     ) c = REDORANGE;
					else if( color.equalsIgnoreCase("GREENBROWN")    ) c = GREENBROWN;
					else c = BLACK;
				}

			}
		}
		return c;
	}




	public static void beep()
	{ Toolkit.getDefaultToolkit().beep(); }

	/**
	 * Toolkit.getImage returns at once, so the image may still be loading when it is used.
	 */
	public static Image getImage(URL url)
	{ return Toolkit.getDefaultToolkit().getImage(url); }

	/**
	 * Null or empty src returns null. In applet mode src must be a URL and a malformed one gives
	 * null; otherwise it is read as a file path.
	 */
	public static Image getImage(String  src)
	{
		Image img = null;
		if(src!=null && src.length()>0){
			if( isApplet() ){
				try { img = getImage ( new URL(src) ); } catch(Exception e) { }
			}else{
				img = Toolkit.getDefaultToolkit().getImage(src);
			}
		}
		return img;
	}

	public static ImageIcon getImageIcon(URL url)
	{ return new ImageIcon(url); }

	/**
	 * In applet mode a malformed URL is swallowed and null is returned.
	 */
	public static ImageIcon getImageIcon(String src)
	{
		ImageIcon imgic = null;
		if( isApplet() ){
			try { imgic = getImageIcon( new URL(src) ); } catch(Exception e) { }
		}else{
			imgic = new ImageIcon(src);
		}
		return imgic;
	}


	/**
	 * Only reports the flag; unlike the other overloads it never opens or closes the log.
	 */
	public static boolean debug()
	{	return debugflag; }

	// call two parm method
	public static boolean debug(boolean flag, String filename, int limit)
	{	debuglimit(limit); return debug(flag, filename); }

	// call one parm method with debugfile set
	public static boolean debug(boolean flag, String filename)
	{
		// If logging is already on, it is switched off first so the old file is closed; otherwise
		// debug(flag) would find the flag unchanged and a writer open, and would keep writing to
		// the old file.
		if(debugflag() && flag) debug(false);
		debugfile(filename);
		return debug(flag);
	}

	// opens or closes the debug log when the flag changes, and opens it when the flag is on but the log is not open
	public static boolean debug(boolean flag)
	{
		if(flag != debugflag() || (flag && debugpw()==null)){
			// The stop line is written before the flag is cleared, because debug(String,Object)
			// writes only while the flag is true.
			if(debugflag() && !flag){	debug("Stop Debugging", "flag="+flag + " old=" + debugflag + " --------------------------------"); }
			debugflag(flag);
			if(debugflag()){
				// In applet mode no file is opened, so messages go only to standard output.
				if(!isApplet() && debugfw()==null && debugpw()==null ){
					try{
						boolean append = false;
						File debugFile = new File(debugfile());
						// For example, with a limit of 10000 a 4000-byte log is appended to, while
						// a 12000-byte log is truncated.
						if(debugFile.exists() && debugFile.length()<debuglimit()){
							append = true;
						}
						debugfw(new FileWriter(debugfile(), append));
						debugpw(new PrintWriter(debugfw()));	
						// This recursive call finds the flag set and the writer open, so it writes
						// straight to the new file.
						debug("Start Debugging",     "--------------------------------");
					}catch (Exception e){
						System.out.println ("Debug Error: \n" + e);
						e.printStackTrace();
						// Clearing the flag after a failure stops later debug(String,Object) calls
						// from writing.
						debugflag(false);
					}
				}
			}else{
				try{
				    if(!isApplet()){
						debugpw().close(); debugfw().close();
						debugpw(null); debugfw(null);
				    }
				}catch (Exception e){
					System.out.println("debug Error: \n" + e);
					e.printStackTrace();
					debugflag(false);
				}
			}
		}
		return debugflag;
	}

	/**
	 * Opens the log on first use, then writes the timestamp, msg, a space and obj.
	 */
	public static boolean debug(String msg, Object obj)
	{
		if(debugflag()){
			try{
				if(debugpw()==null) debug(true);  // sets fw and pw
				Date tstamp = new Date();
				String ts = dateformat().format(tstamp);
				System.out.println(ts + msg + " " + obj);
				if(!isApplet()){
					debugpw().println(ts + msg + " " + obj);
					// Flushing after each line keeps the file complete if the program exits
					// abruptly.
					debugpw().flush();
				}
			}catch (Exception e){
				System.out.println ("DEBUGGER Error: \n" + e);
				e.printStackTrace();
				// Any failure while writing turns debugging off, which also tries to close the
				// writers.
				debug(false);
			}
		}
		return debugflag();
	}

	/**
	 * Forces debugging on so the warning is logged, and leaves it on; the dialog with a null
	 * parent blocks until it is dismissed.
	 */
	public static void warn(String msg, Object obj)
	{
		if(!debugflag()){ debug(true); }
		debug(msg, obj);
		JOptionPane.showMessageDialog(null, "WARNING "+msg+":"+obj, "WARNING" , JOptionPane.WARNING_MESSAGE);
	}


	/**
	 * Same pattern as warn, with an error dialog.
	 */
	public static void error(String msg, Object obj)
	{
		if(!debugflag()){ debug(true); }
		debug(msg, obj);
		JOptionPane.showMessageDialog(null, "ERROR "+msg+":"+obj, "ERROR" , JOptionPane.ERROR_MESSAGE);
	}

	public static void fatalError(String msg, Object obj)
	{
		if(!debugflag()){ debug(true); }
		debug(msg, obj);
		// Closing the log before the dialog and exit ensures the message is on disk even if the
		// user kills the dialog.
		debug(false);
		JOptionPane.showMessageDialog(null, "FATAL ERROR "+msg+":"+obj, "FATAL ERROR" , JOptionPane.ERROR_MESSAGE);
		System.exit(-1);
	}


	/**
	 * Resets the shared static settings for every caller; the empty root makes makeQRGpath produce
	 * relative paths instead of ones under "/QRG/".
	 */
	public QRGutils()
	{ 
		QRGroot = "";
		QRGpathseperator = "/"; 
		// Called for its side effect of reading and caching the screen size.
		calcScreenSize();
	}

	public QRGutils(String root)
	{ 
		// this() runs first and clears QRGroot, so the root must be assigned after it.
		this(); 
		QRGroot = root;
	}

	public QRGutils(String root, String pathSeperator)
	{ 
		// Chains through the root constructor, then sets the separator last so the given value
		// replaces the "/" default.
		this(root); 
		QRGpathseperator = pathSeperator;
	}

}
