import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
*  This class provides an object for graphical representation
*  of relationships in a graphical model. Relationships, unlike
*  attributes, can be connected to descriptors, and can have 
*  inputs and outputs.
*/
public
class VModelPeerRelationship extends VModelPeerElement implements VModelConstants
{


/**
*  This variable stores the up pointing arrow for a relationship.
*/
protected JLabel north = null;
public JLabel north() { return north; }
public JLabel north(JLabel north) { this.north = north; return north; }


/**
*  This variable stores the down pointing arrow for a relationship.
*/
protected JLabel south = null;
public JLabel south() { return south; }
public JLabel south(JLabel south) { this.south = south; return south; }


/**
*  This variable stores the right pointing arrow for a relationship.
*/
protected JLabel east = null;
public JLabel east() { return east; }
public JLabel east(JLabel east) { this.east = east; return east; }


/**
*  This variable stores the left pointing arrow for a relationship.
*/
protected JLabel west = null;
public JLabel west() { return west; }
public JLabel west(JLabel west) { this.west = west; return west; }


/**
*  This variable stores an up pointing arrow icon for a relationship.
*/
protected ImageIcon up = null;
public ImageIcon up() { return up; }
public ImageIcon up(ImageIcon up) { this.up = up; return up; }


/**
*  This variable stores a down pointing arrow icon for a relationship.
*/
protected ImageIcon down = null;
public ImageIcon down() { return down; }
public ImageIcon down(ImageIcon down) { this.down = down; return down; }


/**
*  This variable stores a left pointing arrow icon for a relationship.
*/
protected ImageIcon left = null;
public ImageIcon left() { return left; }
public ImageIcon left(ImageIcon left) { this.left = left; return left; }


/**
*  This variable stores a right pointing arrow icon for a relationship.
*/
protected ImageIcon right = null;
public ImageIcon right() { return right; }
public ImageIcon right(ImageIcon right) { this.right = right; return right; }


/**
*  This variable stores a color code for relationships.
*/
protected Color color = null;
public Color color() { return color; }
public Color color(Color color) { this.color = color; return color; }


/**
*  This variable stores the input marker for a binary relationship.
*/
protected VModelPeerMarker inputMarker = null;
public VModelPeerMarker inputMarker() { return inputMarker; }
public VModelPeerMarker inputMarker(VModelPeerMarker inputMarker)
{ this.inputMarker = inputMarker; return inputMarker; }


/**
*  This variable stores the output marker for a binary relationship.
*/
protected VModelPeerMarker outputMarker = null;
public VModelPeerMarker outputMarker() { return outputMarker; }
public VModelPeerMarker outputMarker(VModelPeerMarker outputMarker)
{ this.outputMarker = outputMarker; return outputMarker; }


/**
*  This service provides 90 degree clockwise rotation for the relationship.
*/
public void twist()
{
    // Rotation runs NORTH, EAST, SOUTH, WEST and back to NORTH; any stored value outside these
    // four also becomes NORTH.
    if (peer().getString("ORIENTATION").equalsIgnoreCase("NORTH"))
	setOrientation("EAST");
    else if (peer().getString("ORIENTATION").equalsIgnoreCase("EAST"))
	setOrientation("SOUTH");
    else if (peer().getString("ORIENTATION").equalsIgnoreCase("SOUTH"))
	setOrientation("WEST");
    else
	setOrientation("NORTH");
}


/**
*  This method provides 180 degree rotation for the relationship.
*/
public void flip()
{
    // NORTH and SOUTH swap with each other. EAST becomes WEST, and WEST or any unrecognized value
    // becomes EAST.
    if (peer().getString("ORIENTATION").equalsIgnoreCase("NORTH"))
	setOrientation("SOUTH");
    else if (peer().getString("ORIENTATION").equalsIgnoreCase("EAST"))
	setOrientation("WEST");
    else if (peer().getString("ORIENTATION").equalsIgnoreCase("SOUTH"))
	setOrientation("NORTH");
    else
	setOrientation("EAST");
}


/**
*  This service applies the orientation stored in the peer.
*/
public void setOrientation()
{
    setOrientation(peer().getString("ORIENTATION"));
}


/**
*  This service sets the orientation for the relationship.
*/
public void setOrientation(String orientation)
{
    // All four arrow labels are hidden first so that only the pair on the chosen axis stays
    // visible. The labels must already exist, so the constructor creates them before calling
    // setOrientation().
    north().setVisible(false);
    south().setVisible(false);
    east().setVisible(false);
    west().setVisible(false);

    if (orientation.equalsIgnoreCase("NORTH"))
    {
	north().setIcon(up);
	// A directional relationship shows the same arrow at both ends, pointing one way. A
	// non-directional one shows opposite arrows, one pointing out at each end.
	if (peer().getBoolean("DIRECTIONAL"))
	    south().setIcon(up);
	else
	    south().setIcon(down);
	north().setVisible(true);
	south().setVisible(true);
    }
    else if (orientation.equalsIgnoreCase("SOUTH"))
    {
	south().setIcon(down);
	if (peer().getBoolean("DIRECTIONAL"))
	    north().setIcon(down);
	else
	    north().setIcon(up);
	north().setVisible(true);
	south().setVisible(true);
    }
    else if (orientation.equalsIgnoreCase("EAST"))
    {
	east().setIcon(right);
	if (peer().getBoolean("DIRECTIONAL"))
	    west().setIcon(right);
	else
	    west().setIcon(left);
	east().setVisible(true);
	west().setVisible(true);
    }
    else
    {
	// Any unrecognized value is handled as WEST and stored as WEST, so the peer always ends up
	// holding one of the four names.
	orientation = "WEST";
	west().setIcon(left);
	if (peer().getBoolean("DIRECTIONAL"))
	    east().setIcon(left);
	else
	    east().setIcon(right);
	east().setVisible(true);
	west().setVisible(true);
    }
    // The normalized name is written back so that twist() and flip() read it on their next call.
    peer().set("ORIENTATION", orientation);
    // Switching between the north/south pair and the east/west pair changes the preferred size, so
    // the size is reset. The parent is repainted to clear the area the old shape covered.
    setSize(getPreferredSize().width, getPreferredSize().height);
    if (getParent() != null)
	getParent().repaint();
    validate();
}


/* begin menuitemReverse methods */
protected JMenuItem menuitemReverse = null;
public JMenuItem menuitemReverse()
{
    // The item and its listener are created only once. Later calls return the same item, so the
    // listener is never added twice.
    if (menuitemReverse == null)
    {
        menuitemReverse(new JMenuItem("Reverse"));
	menuitemReverse().addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent event)
		    {
			try
			{
			    // The work is deferred to the Swing event queue, so it runs after the current
			    // event has finished.
			    SwingUtilities.invokeLater(new Runnable()
				{
				    public void run()
				    {
					// The model is reversed first, and then the display is flipped 180 degrees so
					// the arrows follow the new direction.
					model().reverse(peer());
					flip();
				    }
				});
			}
			catch (Exception exception)
			{
			}
		    }
		});
    }
    return menuitemReverse;
}
public JMenuItem menuitemReverse(JMenuItem menuitemReverse)
{ this.menuitemReverse = menuitemReverse; return menuitemReverse; }
/* end menuitemReverse methods */


/* begin menuitemTwist methods */
protected JMenuItem menuitemTwist = null;
public JMenuItem menuitemTwist()
{
    if (menuitemTwist == null)
    {
        menuitemTwist(new JMenuItem("Twist"));
	menuitemTwist().addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent event)
		    {
			try
			{
			    SwingUtilities.invokeLater(new Runnable()
				{
				    public void run()
				    {
					twist();
				    }
				});
			}
			catch (Exception exception)
			{
			}
		    }
		});
    }
    return menuitemTwist;
}
public JMenuItem menuitemTwist(JMenuItem menuitemTwist)
{ this.menuitemTwist = menuitemTwist; return menuitemTwist; }
/* end menuitemTwist methods */


/* begin menuitemFlip methods */
protected JMenuItem menuitemFlip = null;
public JMenuItem menuitemFlip()
{
    if (menuitemFlip == null)
    {
        menuitemFlip(new JMenuItem("Flip"));
	menuitemFlip().addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent event)
		    {
			try
			{
			    SwingUtilities.invokeLater(new Runnable()
				{
				    public void run()
				    {
					flip();
				    }
				});
			}
			catch (Exception exception)
			{
			}
		    }
		});
    }
    return menuitemFlip;
}
public JMenuItem menuitemFlip(JMenuItem menuitemFlip)
{ this.menuitemFlip = menuitemFlip; return menuitemFlip; }
/* end menuitemFlip methods */


/**
*  This variable stores a menu item for disconnecting the input
*  of a relationship.
*/
protected JMenuItem menuitemDisconnectInput = null;
public JMenuItem menuitemDisconnectInput()
{
    if (menuitemDisconnectInput == null)
    {
        menuitemDisconnectInput(new JMenuItem("Disconnect Input"));
	menuitemDisconnectInput().addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent event)
		    {
			try
			{
			    // The disconnect runs on a new thread, not on the event thread. The input is read
			    // from the peer when that thread runs, not when the menu was built.
			    new Thread()
				{
				    public void run()
				    {
					model().disconnect(peer(),
					    peer().input());
					( (JComponent) model().peer() ).
					    repaint();
				    }
				}.start();
			}
			catch (Exception exception)
			{
			}
		    }
		});
    }
    return menuitemDisconnectInput;
}
public JMenuItem menuitemDisconnectInput(JMenuItem menuitemDisconnectInput)
{ this.menuitemDisconnectInput = menuitemDisconnectInput; return menuitemDisconnectInput; }


/**
*  This variable stores a menu item for disconnecting the output
*  of a relationship.
*/
protected JMenuItem menuitemDisconnectOutput = null;
public JMenuItem menuitemDisconnectOutput()
{
    if (menuitemDisconnectOutput == null)
    {
        menuitemDisconnectOutput(new JMenuItem("Disconnect Output"));
	menuitemDisconnectOutput().addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent event)
		    {
			try
			{
			    new Thread()
				{
				    public void run()
				    {
					// The output is read from the peer when the thread runs. After the disconnect,
					// the whole model view is repainted.
					model().disconnect(peer(),
					    peer().output());
					( (JComponent) model().peer() ).
					    repaint();
				    }
				}.start();
			}
			catch (Exception exception)
			{
			}
		    }
		});
    }
    return menuitemDisconnectOutput;
}
public JMenuItem menuitemDisconnectOutput(JMenuItem menuitemDisconnectOutput)
{ this.menuitemDisconnectOutput = menuitemDisconnectOutput; return menuitemDisconnectOutput; }


/**
*  This service makes the popup menu for a relationship.
*/
public void makePopupMenu()
{
    super.makePopupMenu();
    // The coach item's icon depends on whether the model reports this relationship as connectable.
    JMenuItem menuitem = gui().makeCoachMenuItem("Grammar Coach", peer());
    if (model().checkConnectable(peer()))
        menuitem.setIcon(gui().getImage("smiley-coach-small.gif"));
    else
        menuitem.setIcon(gui().getImage("puzzle-coach-small.gif"));
    menu.add(menuitem);
    // Reverse is not offered for DESCRIBER elements.
    if (!peer().typep("DESCRIBER"))
    {
	menu().addSeparator();
	menu().add(menuitemReverse());
    }
    menu().addSeparator();
    menu().add(menuitemTwist());
    menu().add(menuitemFlip());
    // The separator and the Disconnect All item appear only when there is at least one input,
    // output or connection.
    if ((peer().input() != null) || (peer().output() != null) ||
	!peer().connections().isEmpty())
    {
	menu().addSeparator();
	menu().add(menuitemDisconnectAll());
    }
    if (peer().input() != null)
    {
	// The text is rebuilt each time the menu is made, so it names the current input.
	menuitemDisconnectInput().setText("Disconnect " +
	    peer().input().getString("TYPE") + ": " + model.label(peer().input()));
	menu().add(menuitemDisconnectInput());
    }
    if (peer().output() != null)
    {
	menuitemDisconnectOutput().setText("Disconnect " +
	    peer().output().getString("TYPE") + ": " + peer().output().getString("LABEL"));
	menu().add(menuitemDisconnectOutput());
    }
    if (!peer().connections().isEmpty())
    {
	menu().add(menuitemDisconnectConnections());
    }
}


/**
*  This service displays the popup menu for a relationship.
*/
public void showPopupMenu(int x, int y)
{
    super.showPopupMenu(x, y);
}


/**
*  This service always resets the relationship display mode to RELATIONSHIP_MODE,
*  ignoring the requested mode.
*  This method over-rides the inherited element definition.
*/
public int displayMode(int mode)
{ peer().set("DISPLAY_MODE", RELATIONSHIP_MODE); return RELATIONSHIP_MODE; }


/**
*  This constructor provides a panel for putting the up and down arrows.
*/
public VModelPeerRelationship(VModelGUI gui, VModelModel model, VModelElement peer)
{
    super(gui, model, peer);

    VModelPanel panel = new VModelPanel(gui);
    // When the relationship is editable, a text field showing LABEL is used. Otherwise this label
    // shows the TYPE text.
    JLabel relationshipTypeLabel = new JLabel(peer().getString("TYPE"));
    VModelPanel labelPanel = makeLinksPanel(gui);

    if (peer().getBoolean("EDITABLE"))
    {
	label(new JTextField(peer().getString("LABEL")));
        label().setBorder(new LineBorder(peer().getColor("COLOR"), 1));
        label().addFocusListener(this);
        label().addKeyListener(new TextKeyAdapter(this));
    }

    relationshipTypeLabel.setForeground(QRGconstants.WHITE);
    labelPanel.setBackground(peer().getColor("COLOR"));
    // The width is the text's preferred width plus the links panel's own preferred width. The
    // height is fixed at 18.
    if (peer().getBoolean("EDITABLE"))
        labelPanel.setSize(label().getPreferredSize().width + labelPanel.getPreferredSize().width, 18);
    else
        labelPanel.setSize(relationshipTypeLabel.getPreferredSize().width + labelPanel.getPreferredSize().width, 18);
    labelPanel.setBorder(new EmptyBorder(1, 1, 1, 1));
    if (peer().getBoolean("EDITABLE"))
        labelPanel.add(label(), 0);
    else
        labelPanel.add(relationshipTypeLabel, 0);
    labelPanel.revalidate();

    panel.setOpaque(false);
    panel.add(labelPanel, "Center");
    panel.revalidate();
    panel.setLocation(peer().getInt("XOFFSET"), peer().getInt("YOFFSET"));
    panel.setSize(Math.max(labelPanel.getPreferredSize().width, panel.getPreferredSize().width), panel.getPreferredSize().height - 3);
    add(panel, "Center");

    color(peer().getColor("COLOR"));
    // Colors are compared by reference. Only the exact constant instances select a colored arrow
    // set, and any other Color, even an equal one, gets the black set.
    if (color() == QRGconstants.BLUE)
    {
	up(gui().getImage("blue-up-arrow.gif"));
	down(gui().getImage("blue-down-arrow.gif"));
	left(gui().getImage("blue-left-arrow.gif"));
	right(gui().getImage("blue-right-arrow.gif"));
    }
    else if (color() == QRGconstants.PINK)
    {
	up(gui().getImage("pink-up-arrow.gif"));
	down(gui().getImage("pink-down-arrow.gif"));
	left(gui().getImage("pink-left-arrow.gif"));
	right(gui().getImage("pink-right-arrow.gif"));
    }
    else if (color() == QRGconstants.DARKRED)
    {
	up(gui().getImage("red-up-arrow.gif"));
	down(gui().getImage("red-down-arrow.gif"));
	left(gui().getImage("red-left-arrow.gif"));
	right(gui().getImage("red-right-arrow.gif"));
    }
    else 
    {
	up(gui().getImage("black-up-arrow.gif"));
	down(gui().getImage("black-down-arrow.gif"));
	left(gui().getImage("black-left-arrow.gif"));
	right(gui().getImage("black-right-arrow.gif"));
    }

    // The arrow labels are created here, before setOrientation() shows and sets their icons.
    add(north(new JLabel()), "North");
    add(south(new JLabel()), "South");
    add(east(new JLabel()), "East");
    add(west(new JLabel()), "West");
    north().setHorizontalAlignment(SwingConstants.CENTER);
    south().setHorizontalAlignment(SwingConstants.CENTER);

    // This applies the orientation stored in the peer and normalizes it to one of the four names.
    setOrientation();
}


}
