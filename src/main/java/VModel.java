import java.awt.Color;
import java.awt.Graphics;
import java.net.URL;

import javax.swing.UIManager;

/**
 * Starts the same way as an applet (init) or as an application (main). vmodelInit keeps a fixed
 * order: preferences, model root, data preferences, and the GUI last.
 */
public
class
	VModel
extends
	VModelSystem
implements
	VModelConstants
{

//////////////////////////////////////////////////////
//
// Properties
//
//////////////////////////////////////////////////////


protected
boolean
	forceLogin = true;
public
boolean
	forceLogin()
	{
	return	forceLogin;
	}
public
boolean
	forceLogin(
	boolean
		flag
		)
	{
	return	forceLogin = flag;
	}


// controller of system
protected
VModelCoach
	coach = null;
public
VModelCoach
	coach()
	{
	return	coach;
	}
public
VModelCoach
	coach(
	VModelCoach
		c
		)
	{
	return	coach = c;
	}


// gui interface
protected
VModelGUI
	gui = null;
public
VModelGUI
	gui()
	{
	return	gui;
	}
public
VModelGUI
	gui(
	VModelGUI
		g
		)
	{
	return	gui = g;
	}
	

//////////////////////////////////////////////////////
//
// Interfaces
//
//////////////////////////////////////////////////////
public
void
	updatePreferences()
	{
	}


// save system state
public
void
	save()
	{
	super.
	save();
	}


// quit system
public
void
	quit(
	int
		status
		)
	{
	super.
	quit(
	status
		);
	}

	
// check to see if user is running system as a super user
public
boolean
	superUser()
	{
	// Reads SUPERUSER from the STUDENT preference group, so it needs the preferences that
	// vmodelInit installs.
	return	preferences().
	getBoolean(
	"STUDENT",
	"SUPERUSER"
		);
	}
	

/////////////////////////////////////////////////////
//
// Initialization
//
/////////////////////////////////////////////////////
public
void
	vmodelInit()
	{

	// set debug flag
	QRGutils.
	debug(
	true,
	"VModel.dbg", // debug filename
	100	*	5000	// max size of debug file
        	);
		

	// set preferences - user, logging, etc.
	preferences(
	new
	VModelPreferences(
	this
		)
		);


	// set model path
	if	(
	QRGutils.
	isApplet()
		)
		{
		// In an applet the model root is the code base. If rebuilding it as a URL throws, the raw
		// code base string is used instead.
		String
			us = "";
		try
			{
			us =
			new
			URL(
			getCodeBase().
			toString()
				).
			toString();
			}
		catch	(
		Exception
			e
			)
			{
			us =
			getCodeBase().
			toString();
			}
		QRGutils.
		QRGroot(
		us
			);
		}
	else
	if	(
	preferences().
	get(
	"VMODELPATH"
		) == null
		)
		{
		// With no VMODELPATH preference outside an applet, models are resolved from "./", relative
		// to the working directory.
		QRGutils.
		QRGroot(
		VMODELROOT
			);
		}
	else
		{
		QRGutils.
		QRGroot(
		preferences().
		getString(
		"VMODELPATH"
			)
			);
		}


	// get data prefs
	preferences().
	loadDataPrefs();
	
	
        // set up the system gui
		{
		// The GUI is built only after the root path and data preferences are in place.
		gui(
		new
	        VModelGUI(
	        this
	        	)
	        	);
		}
	}



public
void
	init()
	{

	this.
	setBackground(
	Color.
	blue
		);
		
	// The applet is handed to QRGutils before super.init runs.
	this.
	repaint();

	// set up QRG utils
	QRGutils.
	isApplet(
	this
		);
		
	// call super init
	super.
	init();
	}

public
void
	start()
	{
	super.
	start();
	}

public
void
	stop()
	{
	super.
	stop();
	}

public
void
	destroy()
	{
	super.
	destroy();
	}

public
void
	paint(
	Graphics
		g
		)
	{
	super.
	paint(
	g
		);
	}

	
/////////////////////////////////////////
//
// Main program
//
/////////////////////////////////////////	

public
static
void
	main(
	String
		args[]
		)
	{

	VModel
		vmodel = null;




	// Set the look and feel:
	QRGutils.
	debug(
	"VModel",
	"main"
		);
	try
		{
		// A failure here is only printed, and startup continues with the default look and feel.
		javax.
		swing.
		UIManager.
		setLookAndFeel(
		javax.
		swing.
		UIManager.
		getSystemLookAndFeelClassName()
			);
		}
	catch	(
	Exception
		e
		)
		{
		e.
		printStackTrace();
		}


	vmodel =
	new
	VModel();

	// This is cleared before vmodelInit, so the root path comes from preferences rather than
	// getCodeBase.
	QRGutils.
	isApplet(
	false
		);

	vmodel.
	vmodelInit();
	}
	
}
