import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyVetoException;
import java.util.Vector;

import javax.swing.JRadioButtonMenuItem;

/**
 * This is the contract shared by model windows. Each method pairs a getter with a setter that
 * returns the new value.
 */
public
interface
	VModelFrame
{
	
/////////////////////////////////////////////////////
//
// Properties
// ModelFrame is analogous to VModelModel but uses
// graphical properties, rather than purely modeling
// attributes
//
/////////////////////////////////////////////////////

public
VModel
	system			= null;
	
/**
 * Interface fields are implicitly static final and are always null here. Implementing classes hold
 * their own instance fields with these names.
 */
public
VModelModel
	peer			= null;		// peer

public
JRadioButtonMenuItem
	menuitem		= null;			// window menu item associated with frame
	
public
Object
	selectedOntology
		= null;		// ontology

public
VModelPeerModel
	modelPeer		= null;		// visual representation of model
	
public
Vector
	selectedElements	= null;		// set of selected elements in modelPeer

/**
 * Draws the model's contents into the given Graphics for printing.
 */
public	
void
	print(
	Graphics
		g
		);



public	
VModel
	system();
	
public	
VModel
	system(
	VModel
		s
		);
		
public	
VModelModel
	peer();
	
public	
VModelModel
	peer(
	VModelModel
		v
		);
		
public	
JRadioButtonMenuItem
	menuitem();
	
public	
JRadioButtonMenuItem
	menuitem(
	JRadioButtonMenuItem
		j
		);
	
	
public	
Object			
	selectedOntology();
	
public	
Object
	selectedOntology(
	Object
		o
		);
		
public	
VModelPeerModel
	modelPeer();
	
public	
VModelPeerModel
	modelPeer(
	VModelPeerModel
		v
		);
		
public	
Vector
	selectedElements();
	
public	
Vector
	selectedElements(
	Vector
		v
		);
			


//////////////////////////////////////
//
// Interfaces
//
//////////////////////////////////////

// test if minimized
public
boolean
	isIcon();


// convert frame size to normal
public
void
	setIcon(
	boolean
		b
		)
	throws
	PropertyVetoException;



// select/deselect frame
public
void
	select(
	boolean
		b
		);


// close/dispose
public
int
	close();

// native frame
public
void
	dispose();


// position
public
int
	getX();

public
int
	getY();


// size
public
java.
awt.
Dimension
	getSize();


// title
public
void
	setTitle(
	String
		title
		);


////////////////////////////////
//
// Problem statement stuff
//
////////////////////////////////
public
boolean
	showProblemStatement();

/**
 * Shows or hides the problem statement pane and returns the flag that was passed.
 */
public
boolean
	showProblemStatement(
	boolean
		b
		);

public
void
	hideProblemStatement();
	
public
boolean
	dirty();

/**
 * Sets the model's dirty state and returns the resulting value. Implementations may mark it in the
 * title.
 */
public
boolean
	dirty(
	boolean
		b
		);
	

// resize
public
void
	setMaximum(
	boolean
		b
		)
	throws
	PropertyVetoException;


// native frame
public
void
	setVisible(
	boolean
		b
		);

public
void
	show();


// resize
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
		);

public
void
	validate();


// repaint
public
void
	repaint();




} // end VModelFrame interface
