/*
 * Shows one model in its own top-level window: the constructor links the frame to the GUI, system
 * and model, puts a VModelPeerModel in model mode at the center and a wrapping problem-statement
 * text area at the top, then shows the window. Typing in that text area is copied through the
 * document listener into the model's problem statement and marks the model dirty, which the title
 * shows with a leading asterisk. Closing is routed to the GUI's closeModel instead of the default
 * close, and on Macintosh activating the window makes the GUI select it. Icon and maximize
 * requests have no effect here.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyVetoException;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Acts as its own window and document listener; the constructor registers this frame for both.
 */
public
class	VModelExternalModelFrame 
extends
	JFrame
implements
	VModelConstants,
	VModelFrame,
	WindowListener,
	DocumentListener
{

//////////////////////////////////////////////////////////////////////
//
// Properties
//
//////////////////////////////////////////////////////////////////////
protected
VModel
	system
	= null;
public
VModel
	system()
	{
	return system;
	}
public
VModel
	system(
	VModel
		s
		)
	{
	return system = s;
	}


protected
VModelGUI
	gui
	= null;
public
VModelGUI
	gui()
	{
	return gui;
	}
public
VModelGUI
	gui(
	VModelGUI
		g
		)
	{
	return gui = g;
	}


protected
VModelModel
	peer
	= null;
public
VModelModel
	peer()
	{
	return peer;
	}
public
VModelModel
	peer(
	VModelModel
		m
		)
	{
	return peer = m;
	}


// interfaces
protected
JRadioButtonMenuItem
	menuitem
	= null;
public
JRadioButtonMenuItem
	menuitem()
	{
	return menuitem;
	}
public
JRadioButtonMenuItem
	menuitem(
	JRadioButtonMenuItem
		i
		)
	{
	return menuitem = i;
	}


// selected ontology (object)
protected
Object
	selectedOntology
	= null;
public
Object
	selectedOntology()
	{
	return selectedOntology;
	}
public
Object
	selectedOntology(
	Object
		on
		)
	{
	return selectedOntology = on;
	}


protected
VModelPeerModel
	modelPeer
	= null;
public
VModelPeerModel
	modelPeer()
	{
	return modelPeer;
	}
public
VModelPeerModel
	modelPeer(
	VModelPeerModel
		p
		)
	{
	return modelPeer = p;
	}


// set of selected elements
protected
Vector
	selectedElements
	= null;
/**
 * Creates an empty vector on first access, so callers never receive null unless
 * selectedElements(null) was called.
 */
public
Vector
	selectedElements()
	{
	if	(
		selectedElements
		== null
		)
		{
		selectedElements(
		new
		Vector()	// of selected objects
			);
		}
	return	selectedElements;
	}
public
Vector
	selectedElements(
	Vector
		v
		)
	{
	return selectedElements = v;
	}

public
void
	repaint()
	{
	super.
	repaint();
	}


/**
 * Reports not minimized, and setIcon and setMaximum below ignore their arguments, so these
 * VModelFrame operations have no effect on this window.
 */
public
boolean
	isIcon()
	{
	return false;
	}

public
void
	setIcon(
	boolean
		icon
		)
	throws
	PropertyVetoException
	{
	
	}

/**
 * Relies on menuitem having been set, which the constructor does; selecting also brings the window
 * up, while deselecting only clears the menu check.
 */
public
void
	select(
	boolean
		select
		)
	{
		{
		menuitem().
		setSelected(
		select
			);
		if	(
		select
			)
			{
			show();
			}
		}
	}




////////////////////////////////////////////////////////////
//
// Implementations
//
////////////////////////////////////////////////////////////
public
int
	close()
	{
	dispose();
	
	return 0;
	}


public
int
	getX()
	{
	return
	getLocation().x;
	}
public
int
	getY()
	{
	return
	getLocation().y;
	}
public
java.
awt.
Dimension
	getSize()
	{
	return
	super.getSize();
	}

/**
 * Re-runs layout right after the new bounds take effect so the model pane and problem text fit the
 * new size.
 */
public
void
	reshape(
	int
		x,
	int
		y,
	int
		w,
	int
		h
		)
	{
		super.
		reshape(
		x,
		y,
		w,
		h
			);
	this.invalidate();
	this.validate();
	}

public
void
	setTitle(
	String
		title
		)
	{
	super.
	setTitle(
	title
		);
	
	}


/////////////////////////////////////////////////
//
// Problem statement window stuff
//
/////////////////////////////////////////////////
public
JTextArea
	problemtext
	= null;

public
JScrollPane
	scrollproblemtext
	= null;

public
boolean
	problemstatementupdateFlag = false;

public
String
	originalProblemStatement = "";
	


public
boolean
	showProblemStatement()
	{
	return	scrollproblemtext.
		isVisible();
	}
	
/**
 * The flag is raised around setText so the document events it fires reach textUpdate and are
 * ignored; without it, merely showing the text would rewrite the model's problem statement and
 * mark it dirty. The chosen visibility is also stored on the model under SHOW-PROBLEM-STATEMENT.
 */
public
boolean
	showProblemStatement(
        boolean
                b
                )
        {
	problemstatementupdateFlag = true;
	problemtext.
	setText(
	peer().
	problemStatement()
		);
	problemstatementupdateFlag = false;
	scrollproblemtext.
        setVisible(
        b
        	);
        peer().
        set(
        "SHOW-PROBLEM-STATEMENT",
        b
        	);
        this.
        validate();
        return b;
	}

public
void
	hideProblemStatement()
	{
	scrollproblemtext.
	setVisible(
	false
		);
        this.
        validate();
	}


public
boolean
	dirty()
	{
	return peer().
	dirty();
	}


/**
 * Adds the asterisk only when the model changes from clean to dirty, so repeated calls do not
 * stack them. With label Pump, dirty(true) gives the title *Pump, a second dirty(true) leaves it,
 * and dirty(false) restores Pump. The title is set before the model's flag changes, since the
 * clean check reads the old flag.
 */
public
boolean
	dirty(
	boolean
		b
		)
	{
	if	(
		b
		)
		{
		if	(
		!	peer().
			dirty()
			)
			setTitle(
			(new
			StringBuffer(
			)
				).
				append(
				"*"
				).
				append(
				peer().
				modelElement().
				getString(
				"LABEL"
					)
				).
				toString()
				);
		}
	else	setTitle(
	peer().
	modelElement().
	getString(
	"LABEL"
		)
		);
	return peer.
	dirty(
	b
		);
	}


public
void
	setVisible(
	boolean
		b
		)
	{
	super.
	setVisible(
	b
		);
	}

public
void
	show()
	{
	super.
	show();
	}

public
void
	setMaximum(
	boolean
		maximize
		)
	throws
	PropertyVetoException
	{
	}

public
void
	dispose()
	{
	super.
	dispose();
	}

public
void
	validate()
	{
	super.validate();
	}


/**
 * Fills the pane's area with white and prints the pane, then for each child clips to that child's
 * bounds, prints the pane again under the clip, shifts the origin to the child, prints the child
 * in local coordinates and shifts back. Every child of componentpane must be a VModelPeerElement
 * or the cast throws. The peer model is reached through the model element rather than the
 * modelPeer field.
 */
public
void
	print(
	Graphics
		g
		)
	{
	VModelPeerModel
		m = (VModelPeerModel)
		peer().
		modelElement().
		peer();
		
	VModelPeerElement
		e = null;
		
	JPanel
		p = m.
		cadPane().
		componentpane;
		
	int
		x	= 0,
		y	= 0,
		w	= 0,
		h	= 0;
	
	
// print screen background
	g.setColor(
	WHITE
		);

	g.
	fillRect(
	0,
	0,
	p.
	getSize().
	width,
	p.
	getSize().
	height
		);


// print pane		
	p.
	print(
	g
		);

// print pane components

	for	(
		int
			i = 0;
		i < p.
		getComponentCount();
		i++
		)
		{
		e = (VModelPeerElement)
		    p.
		    getComponent(
		    i
		    	);

		x = e.getX();
		y = e.getY();
			
		w = e.
		getSize().
		width;
			
		h = e.
		getSize().
		height;
			
		g.
		setClip(
		x,
		y,
		w,
		h
			);

		p.
		print(
		g
			);


		g.translate(					
		x,
		y
			);
			
		g.setClip(
		0,
		0,
		w,
		h
			);
			
		e.
		printAll(
		g
			);

		g.translate(				
		-x,
		-y
			);
				
		}

			
	}

public
void
	windowOpened(
	WindowEvent
		e
		)
	{
	}
		
/**
 * Because the default close action is DO_NOTHING_ON_CLOSE, this call is the only thing the close
 * button does; whether the frame goes away is up to closeModel.
 */
public
void
	windowClosing(
	WindowEvent
		e
		)
	{
	gui().
	closeModel(
	peer()
		);
	}
		
public
void
	windowClosed(
	WindowEvent
		e
		)
	{
	}
		
public
void
	windowIconified(
	WindowEvent
		e
		)
	{
	}
		
public
void
	windowDeiconified(
	WindowEvent
		e
		)
	{
	}
		
public
void
	windowActivated(
	WindowEvent
		e
		)
	{
	// Runs only on Macintosh and only when the GUI's selected model is not this frame's model, so
	// reactivating an already selected frame does not select it again. The cast of the source
	// holds because this listener is registered only on this frame.
	if	(
		QRGutils.
		detectPlatform()
		==
		MACINTOSH
		&&
		gui().
		selectedModel()
		!=
		((VModelExternalModelFrame)e.
		getSource()).
		peer()
		)
		{
                gui().
		select(
		this
			);
		}
	}
		
public
void
	windowDeactivated(
	WindowEvent
		e
		)
	{
	}

////////////////////////////////////////////////////////////
//
// Constructor
//
////////////////////////////////////////////////////////////
public	
	VModelExternalModelFrame(
	VModelGUI		//* gui
		g,
	VModelModel		//* model
		m,
	int			//* Xpos
		x,
	int			//* Ypos
		y,
	int			//* Xsize
		w,
	int			//* Ysize
		h
		)
	{
// set gui
gui(
g
	);

// set system
system(
gui().
system()
	);

// set model
peer(
m
	);

// set position
setLocation(
x,
y
	);

// set size
setSize(
w,
h
	);

// set title
setTitle(
peer().
modelElement().
getString(
"LABEL"
	)
	);

// add frame to menu of frames
menuitem(
new
ModelFrameMenuItem(
gui(),
this,
getTitle(),
gui().
getImage(
peer().
modelElement().
getString(
"GRAPHIC"
	)
	)
	)
	);


// listeners
addKeyListener(
gui()
	);
	
addWindowListener(
this
	);
	
setDefaultCloseOperation(
DO_NOTHING_ON_CLOSE
	);


// layout
getContentPane().
setLayout(
new
BorderLayout()
	);


//main work area
	modelPeer(
	new
	VModelPeerModel(
	gui(),
	peer(),	// transaction container
	peer().	// model element
	modelElement()
		)
		);
	// Puts the peer model into model display mode before it is placed in the center of the content
	// pane.
	modelPeer().
	displayMode(
	MODEL_MODE
		);
	getContentPane().
	add(
	modelPeer(),
	"Center"
		);	


// problem statement
problemtext = new
	      JTextArea(
	      peer().
	      problemStatement()
	      	);

// Wraps at word boundaries and asks for four visible rows, so the scroll pane below needs no
// horizontal scrollbar.
problemtext.
setLineWrap(
true
	);

problemtext.
setWrapStyleWord(
true
	);

problemtext.
setRows(
4
	);

// Registered after the text area was built with the model's current statement, so that initial
// text fires no update and does not mark the model dirty.
problemtext.
getDocument().
addDocumentListener(
this
	);
		
problemtext.
setBackground(
gui().
preferences().
getColor(
"COLOR"
	)
	);
	
// Vertical scrolling appears only when the text exceeds the four rows; horizontal scrolling never
// does, since lines wrap.
scrollproblemtext = new
		    JScrollPane(
		    problemtext,
		    JScrollPane.
		    VERTICAL_SCROLLBAR_AS_NEEDED,
		    JScrollPane.
		    HORIZONTAL_SCROLLBAR_NEVER
		    	);

scrollproblemtext.
setBorder(
new
TitledBorder(
new
LineBorder(
Color.
black,
2
	),
"Problem Statement"
	)
	);

scrollproblemtext.
setOpaque(
true
	);

scrollproblemtext.
setBackground(
gui().
preferences().
getColor(
"COLOR"
	)
	);
	
// Placed at the top of the content pane, above the model view added at the center.
getContentPane().
add(
scrollproblemtext,
"North"
	);
	
// show
show();
}// end Frame constructor
	
	

///////////////////////////////////////
//
// Document listener interfaces
//
///////////////////////////////////////
public
void
	insertUpdate(
	DocumentEvent
		e
		)
	{
	textUpdate();
	}

public
void
	removeUpdate(
	DocumentEvent
		e
		)
	{
	textUpdate();
	}

public
void
	changedUpdate(
	DocumentEvent
		e
		)
	{
	textUpdate();
	}


/**
 * Copies the whole text into the model on every insert, remove or attribute change and marks the
 * frame dirty, except while showProblemStatement is loading text and holds the flag.
 */
public
void
	textUpdate()
	{
	if	(
	problemstatementupdateFlag
		)
		return;
	peer().
	problemStatement(
	problemtext.
	getText()
		);
	dirty(
	true
		);
	}	



}// end VModelExternalModelFrame class
