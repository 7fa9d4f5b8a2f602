/*
 * An internal desktop window that shows one model: it wraps a VModelModel (the peer), puts a
 * VModelPeerModel editing pane in the centre and a wrapping, scrollable problem-statement text
 * area above it, and makes a radio menu item for choosing the window. It listens to its own frame
 * events so that closing and activation go through the VModelGUI. It also listens to the text
 * area's document so that edits are written back into the model and mark it dirty. The dirty state
 * lives in the model, and the frame only mirrors it with a leading asterisk in the title. Closing
 * is vetoed when the model is unsaved and the confirmation is not answered yes.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * The frame is its own internal-frame, component and document listener; the constructor registers
 * all three on itself and on the text area.
 */
public class VModelInternalFrame
	extends JInternalFrame
	implements 
	  VModelConstants, 
	  VModelFrame, 
	  InternalFrameListener,  // for hooking up JInternalFrame events to
	  						// GUI events
	  ComponentListener,     // for hooking up Window events
	  DocumentListener
	  {

	// the system
	protected VModel system = null;
	public VModel system() {
	  return system;
	}
	public VModel system(VModel system) {
	  this.system = system;
	  return system;
	}

	// the gui
	protected VModelGUI gui = null;
	public VModelGUI gui() {
	  return gui;
	}
	public VModelGUI gui(VModelGUI gui) {
	  this.gui = gui;
	  return gui;
	}

	// the model
	protected VModelModel peer = null;
	public VModelModel peer() {
	  return peer;
	}
	public VModelModel peer(VModelModel peer) {
	  this.peer = peer;
	  return peer;
	}

	// the menu item
	protected JRadioButtonMenuItem menuitem = null;
	public JRadioButtonMenuItem menuitem() {
	  return menuitem;
	}
	public JRadioButtonMenuItem menuitem(JRadioButtonMenuItem menuitem) {
	  this.menuitem = menuitem;
	  return menuitem;
	}

	// the selected ontology
	protected Object selectedOntology = null;
	public Object selectedOntology() {
	  return selectedOntology;
	}
	public Object selectedOntology(Object selectedOntology) {
	  this.selectedOntology = selectedOntology;
	  return selectedOntology;
	}

	// our Peer
	protected VModelPeerModel modelPeer = null;
	public VModelPeerModel modelPeer() {
	  return modelPeer;
	}
	public VModelPeerModel modelPeer(VModelPeerModel modelPeer) {
	  this.modelPeer = modelPeer;
	  return modelPeer;
	}

	// keep a list of selects
	protected Vector selectedElements = null;
	public Vector selectedElements() {
	  // The Vector is created lazily on first read, so this returns null only if null was passed
	  // to the setter afterwards.
	  if (null == selectedElements)
		selectedElements(new Vector());
	  return selectedElements;
	} // end of selectedElements()
	public Vector selectedElements(Vector selectedElements) {
	  this.selectedElements = selectedElements;
	  return selectedElements;
	} // end of selectedElements()

	////////////////////////////////////////////////////////////////////////////

	//=====================================================================
	public void repaint() {
	  super.repaint();
	}
	//=====================================================================
	public void reshape(int x, int y, int w, int h) {
	  super.reshape(x, y, w, h);
	  // The content pane is laid out again after each bounds change, so the editing pane and
	  // problem statement follow the new size.
	  invalidate();
	  validate();
	}
	//=====================================================================
	public void setMaximum(boolean b)
		throws PropertyVetoException {
	  super.setMaximum(b);
	  // Layout is also redone after maximizing or restoring.
	  invalidate();
	  validate();
	}
	//=====================================================================
	public void setVisible(boolean b) {
	  super.setVisible(b);
	}
	//=====================================================================
	public void show() {
	  super.show();
	}
	//=====================================================================
	public boolean isIcon() {
	  // The frame always reports that it is not iconified.
	  return false;
	}
	/**
	 * Requests to iconify are ignored, so the frame stays open even though the constructor allows
	 * iconifying.
	 */
	public void setIcon(boolean b)
		throws PropertyVetoException {
	} // end of setIcon()
	//=====================================================================
	public void select(boolean b) {
	  QRGutils.debug("VModelInternalFrame", "select b="+b);
	  // This needs a menu item, which the constructor sets, and a JDesktopPane parent, because
	  // deselecting casts the parent to one.
	  menuitem().setSelected(b);
	  if (b)
		show();
	  else {
		((JDesktopPane)getParent()).getDesktopManager().deactivateFrame(this);
	  }
	}
	//=====================================================================
	public int close() {
	  dispose();

	  // After disposing, this always returns 0.
	  return 0;
	} // end of close()
	//=====================================================================
	public void dispose () {
	    super.dispose();
	} // end of dispose()
	//=====================================================================
	
	public int getX() { return super.getX(); }
	public int getY() { return super.getY(); }
	public Dimension getSize() { return super.getSize(); }
	
	//=====================================================================
	public void setTitle(String t) {
	  super.setTitle(t);
	  // Reshaping to the unchanged bounds runs the invalidate and validate in reshape, so the
	  // title bar change is laid out at once.
	  reshape(getX(), getY(), getSize().width, getSize().height);
	}
	//=====================================================================
	public void validate() {
	  super.validate();
	}
	//=====================================================================
	
	////////////////////////////////////////////////////////////////////////////

	// this is the problem statement's text area
	public JTextArea problemtext = null;
	public JScrollPane scrollproblemtext = null;
	public boolean problemstatementupdateFlag = false;
	public String originalProblemStatement = "";
	public boolean showProblemStatement() {
		// Whether the statement is showing is read from the scroll pane's visibility.
		return scrollproblemtext.isVisible();
	}
	public boolean showProblemStatement(boolean b) {
		// The flag makes textUpdate ignore the document events caused by setText, so reloading the
		// model's own text does not write it back or mark the model dirty.
		problemstatementupdateFlag = true;
		problemtext.setText(peer().problemStatement());
		problemstatementupdateFlag = false;
		// The choice is also stored in the model under SHOW-PROBLEM-STATEMENT.
		scrollproblemtext.setVisible(b); peer().set("SHOW-PROBLEM-STATEMENT", b);
		validate();
		return b;
	} // end of showProblemStatement
	public void hideProblemStatement() {
		// Unlike showProblemStatement(false), this hides the pane without reloading the text or
		// recording anything in the model.
		scrollproblemtext.setVisible(false);
		validate();
	} // end of hideProblemStatement

	////////////////////////////////////////////////////////////////////////////

	// VModelFrame
	public boolean dirty() { return peer().dirty(); }
	public boolean dirty(boolean b) { 
		// The title changes before the model's flag does, so the check reads the old state and the
		// asterisk is added only once. For a model labelled Pump, the first dirty(true) gives
		// "*Pump", later calls leave it, and dirty(false) gives "Pump" again.
		if (b) {
		  if (!peer().dirty())
			setTitle("*"+peer().modelElement().getString("LABEL"));
		} else
		  setTitle(peer().modelElement().getString("LABEL"));
		return peer.dirty(b);
	}
	public void savePrep() {}
	
	//=====================================================================
	public void print(Graphics g) {
		
		// This local modelPeer hides the field and is taken from the model element's peer.
		VModelPeerModel modelPeer = 
			(VModelPeerModel)peer().modelElement().peer();
		
		JPanel pane = modelPeer.cadPane().componentpane;
		
		// The pane's whole area is filled with white first, so the output has a plain background.
		g.setColor(QRGconstants.WHITE);
		g.fillRect(0, 0, pane.getSize().width, pane.getSize().height);
		pane.print(g);
		
		// render each child component clipped to its own bounds
		for (int i = 0, n = pane.getComponentCount(); i < n; i++) {
		  // Every child is cast to VModelPeerElement. For a child at (40,30) of size 100x50, the
		  // clip is set to (40,30,100,50) and that part of the pane is printed. The origin then
		  // moves by (40,30) so the child prints in its own coordinates clipped to (0,0,100,50),
		  // and finally moves back by (-40,-30).
		  VModelPeerElement element =
		  	(VModelPeerElement)pane.getComponent(i);
		  int x = element.getX();
		  int y = element.getY();
		  int w = element.getSize().width;
		  int h = element.getSize().height;
		  g.setClip(x, y, w, h);
		  pane.print(g);
		  g.translate(x,y);
		  g.setClip(0, 0, w, h);
		  element.printAll(g);
		  g.translate(-x,-y);
		} // end of for each child component

	} // end of print()
	
	///////////////////////////////////////////////////////////

    public void doDefaultCloseAction()
    {
        // The closing event is fired first, so internalFrameClosing runs before the close
        // operation is chosen. The constructor sets DO_NOTHING_ON_CLOSE, so neither case runs
        // unless that setting is changed.
        fireInternalFrameEvent(InternalFrameEvent.INTERNAL_FRAME_CLOSING);
        int operation = getDefaultCloseOperation();
        
        switch (operation)
        {
            case HIDE_ON_CLOSE:
                try
                {
                    setClosed(true);
                }
                catch (PropertyVetoException pve)
                {
                }
                break;
            case DISPOSE_ON_CLOSE:
                try
                {
                    setClosed(true);
                    dispose();
                }
                catch (PropertyVetoException pve)
                {
                }
                break;
        }
    }

    public void setClosed(boolean b) throws PropertyVetoException {
	    // JOptionPane returns 0 only for Yes, so No or closing the dialog throws the veto and the
	    // frame stays open. A model that is not dirty closes without a prompt.
	    if 
	      (
	       (peer().dirty())
	       &&
	       (
	        0 
	        != 
	        JOptionPane.showConfirmDialog
	          (
	           null, 
	           "The model, "
	           +
	           peer().getString("LABEL")
	           +
	           ", has not been saved.\n"
	           +
	           " Do you want to close it anyway?", 
	           "Alert! Model Not Saved.", 
	           JOptionPane.YES_NO_OPTION
	          )
	       )
	      )
	          throw new PropertyVetoException
			  ("sorry", new PropertyChangeEvent(this, "sorry", this, this));
	    super.setClosed(b);
	} // end of setClosed()
	

	////////////////////////////////////////////////////////////////////////////


	//=====================================================================
	public void internalFrameOpened(InternalFrameEvent e) {
	}
	public void internalFrameClosing(InternalFrameEvent e) {
		// On Windows the GUI's closeModel is asked first, and closeModelAux runs only if it
		// returns 0. On other platforms closeModelAux runs directly.
		if (QRGutils.detectPlatform() == WINDOWS) {
		  if (gui().closeModel(peer()) == 0) // return 0 => yes (no cancel)
			gui().closeModelAux(peer());
		} else
		  gui().closeModelAux(peer());
	}
	public void internalFrameClosed(InternalFrameEvent e) {
	}
	public void internalFrameIconified(InternalFrameEvent e) {
	}
	public void internalFrameDeiconified(InternalFrameEvent e) {
	}
	public void internalFrameActivated(InternalFrameEvent e) {
	  // The GUI selects this frame only when a different model is selected, so activating the
	  // window that is already current does nothing.
	  if (gui().selectedModel() != 
	      ((VModelInternalFrame)e.getSource()).peer())
	    gui().select(this);
	}
	public void internalFrameDeactivated(InternalFrameEvent e) {
	}

	//#########################################################################

	//=====================================================================
	public void componentHidden(ComponentEvent e) {
	}
	//=====================================================================
	public void componentMoved(ComponentEvent e) {
	}
	//=====================================================================
	public void componentResized(ComponentEvent e) {
	}
	//=====================================================================
	public void componentShown(ComponentEvent e) {
	}

	//#########################################################################

	// #########################################
	// constructors
	// #########################################
	  
	// constructor
	public VModelInternalFrame(
		VModelGUI g, 
		VModelModel m,
		int x,
		int y,
		int w,
		int h) 
		{
		// The four flags make the frame resizable, closable, maximizable and iconifiable.
		super("", true, true, true, true);
		ImageIcon image1 = null;
		ImageIcon image2 = null;
		gui(g);
		system(gui().system());
		peer(m);
	    if (null == peer())
	      peer(new VModelModel(system()));
	    VModelElement e = peer().modelElement();
	    image1 = gui().getImage(e.getString("IMAGE"));
	  	if (null == image1) {
		  // An image name that gives no image falls back to vmodel2.gif, and that name is stored
		  // in the element so later lookups find it.
		  image1 = gui().getImage("vmodel2.gif");
	      e.set("IMAGE", "vmodel2.gif");
	    }
		// The close button then only fires the closing event, and internalFrameClosing decides
		// what happens.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setLocation(x, y);
		setSize(w, h);
		setFrameIcon(gui().getImage("vmodel.gif"));
		setTitle(peer().modelElement().getString("LABEL"));
		// The menu item is made after setTitle, so it takes the model's label as its text.
		menuitem(new ModelFrameMenuItem(g, this, getTitle(), image1));
		addInternalFrameListener(this); // listen for Frame Properties
		addKeyListener(gui()); // delegate KeyPressed events to the GUI
		addComponentListener(this);
		// get the CAD stuff in here
		modelPeer(new VModelPeerModel(gui(), peer(), peer().modelElement()));
		modelPeer().displayMode(MODEL_MODE);
		getContentPane().add(modelPeer(), BorderLayout.CENTER);

		////////////////////////////////////////////////////////////////////////

		// the problem statement scroll-text pane
		problemtext = new JTextArea(peer().problemStatement());
		problemtext.setLineWrap(true);
		problemtext.setWrapStyleWord(true);
		problemtext.setRows(4);
		// The listener is added after the text area already holds the model's statement, so that
		// first text does not call textUpdate.
		problemtext.getDocument().addDocumentListener(this);
		problemtext.setBackground(gui().preferences().getColor("COLOR"));
		scrollproblemtext = 
		  new JScrollPane
		    (problemtext, 
			  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
			  JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollproblemtext.setBorder
		  (new TitledBorder(new LineBorder(Color.black, 2),
		                    "Problem Statement"
		                    ));
		scrollproblemtext.setOpaque(true);
		
			scrollproblemtext.setBackground(gui().preferences().getColor("COLOR"));
			getContentPane().add(scrollproblemtext, BorderLayout.NORTH);
		
		////////////////////////////////////////////////////////////////////////
		
		show();
		
		} // end of VModelInternalFrame()
		
	////////////////////////////////////////////////////////////////////////////
	
	// keep the model's problem statement in sync with the text area
	public void insertUpdate(DocumentEvent e) { textUpdate(); }
	public void removeUpdate(DocumentEvent e) { textUpdate(); }
	public void changedUpdate(DocumentEvent e) { textUpdate(); }
	public void textUpdate() {
	    // Edits made by hand copy the whole text into the model and mark it dirty, which adds the
	    // asterisk on the first change.
	    if (problemstatementupdateFlag) return;
	    peer().problemStatement(problemtext.getText());
	    dirty(true);
	}

	////////////////////////////////////////////////////////////////////////////

} // end of class VModelInternalFrame
