/*
 * Draws a describer element as a non-opaque panel whose rounded fill uses the element's COLOR, or
 * grey when inactive, around an editable label and a links bar. The constructor sets up the
 * superclass, turns off opacity, fixes the display mode and adds the attribute pane in the center.
 * attributePane builds, on first use, a text field from LABEL, a TYPE caption placed in front of
 * the links panel and invisible 15-pixel spacers on either side, then positions itself at the
 * element's XOFFSET and YOFFSET. The popup menu is rebuilt from the VARIABLE and BOUND flags and
 * the connections each time it is shown.
 */
import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * Main panel object for displaying VModel DESCRIBER object and group views.
 */
public class VModelPeerDescriber extends VModelPeerElement implements VModelConstants
{
  /**
   * Built once on the first getter call and cached after that; the setter can replace it.
   */
  protected VModelPanel attributePane = null;
               
  public VModelPanel attributePane ()
    {
      if (attributePane == null)
	{
	  label (new JTextField (peer ().getString ("LABEL")));
	  JLabel type = new JLabel (peer ().getString ("TYPE"));
	  VModelPanel linkPane = makeLinksPanel (gui ());
	  attributePane (new VModelPanel (gui ()));
	  type.setForeground (QRGconstants.WHITE);
	  linkPane.setBackground (peer ().getColor ("COLOR"));
	  // The link bar's width is grown by the caption's width before the caption is inserted at
	  // index 0, so the caption fits at the front.
	  linkPane.setSize(type.getPreferredSize().width + linkPane.getPreferredSize().width, 18);
	  linkPane.add (type, 0);
	  linkPane.revalidate ();
	  linkPane.setOpaque(false);
	  label ().setBorder (new LineBorder (peer ().getColor ("COLOR"),2));
	  label ().addFocusListener (this);
	  label ().addKeyListener (new TextKeyAdapter(this));
	  attributePane.setBackground (peer ().getColor ("COLOR"));
	  attributePane.setOpaque(false);
	  JLabel eastLabel = new JLabel(gui().getImage("spacer.gif"))
	    {
	      // An empty paint keeps the spacer invisible while it still takes up its 15x15 space in
	      // the layout.
	      public void paint (Graphics g)
		{
		}
	    };
	  eastLabel.setSize(15, 15);
	  eastLabel.setPreferredSize (eastLabel.getSize());
	  JLabel westLabel = new JLabel(gui().getImage("spacer.gif"))
	    {
	      public void paint (Graphics g)
		{
		}
	    };
	  westLabel.setSize(15, 15);
	  // The west spacer takes the east spacer's size, so both are 15x15.
	  westLabel.setPreferredSize (eastLabel.getSize());
	  attributePane.add (eastLabel, "East");
	  attributePane.add (westLabel, "West");
	  VModelPanel colorPane = new VModelPanel (gui ());
	  colorPane.setOpaque(false);
	  colorPane.add (label (),"Center");
	  colorPane.add (linkPane, "South");
	  attributePane.add (colorPane, "Center");
	  attributePane.revalidate ();
	  attributePane.validate ();
	  attributePane.setLocation (peer ().getInt ("XOFFSET"), peer ().getInt ("YOFFSET"));
	  // The width comes from the link bar's preferred width and the height from the pane's own
	  // preferred height; the layout is then done again at that size.
	  attributePane.setSize (linkPane.getPreferredSize ().width, attributePane.getPreferredSize ().height);
	  attributePane.revalidate ();
	  attributePane.validate ();
	}
      return attributePane;
    }

  public VModelPanel attributePane (VModelPanel newAttributePane)
    {
      attributePane = newAttributePane;
      return attributePane;
    }

  public void paint (Graphics g) 
    {
      paintBorder (g);
      Color saved = g.getColor();
      if (active() == true)
	{
	  g.setColor (peer ().getColor ("COLOR"));
	}
      else
	{
	  g.setColor (QRGconstants.GREY);
	}
      // The fill is inset 4 pixels on each side with 40-pixel arcs, so a 100x40 panel gets a 92x32
      // rounded rectangle.
      g.fillRoundRect (4,4,getSize().width - 8,getSize().height - 8, 40,40);
      g.setColor (saved);
      paintChildren (g);
    }

  public void print (Graphics g) 
    {
      // An opaque describer prints in the default way; otherwise it does the same fill as paint,
      // with no border and without restoring the colour.
      if (isOpaque() == true)
	{
	  super.print (g);
	}
      else
	{
	  if (active() == true)
	    {
	      g.setColor (peer ().getColor ("COLOR"));
	    }
	  else
	    {
	      g.setColor (QRGconstants.GREY);
	    }
	  g.fillRoundRect (4,4,getSize().width - 8,getSize().height - 8, 40,40);
	  printComponents (g);
	}
    }

  public void makePopupMenu ()
    {
      super.makePopupMenu ();
      // A non-variable element offers the variablize item, and a variable one offers the
      // un-variablize item.
      if (peer ().getBoolean ("VARIABLE") == false)
	{
	  menu ().add (menuitemVariablize ());
	}
      else
	{
	  menu ().add (menuitemUnVariablize ());
	}
      if (peer ().getBoolean ("BOUND") == true)
	{
	  menu ().add (menuitemUnBind ());
	}
      // The disconnect items, after a separator, appear only when the element has connections.
      if (peer ().connections ().isEmpty () == false)
	{
	  menu ().addSeparator ();
	  menu ().add (menuitemDisconnectAll ());
	  menu ().add (menuitemDisconnectConnections ());
	}
    }

  public void showPopupMenu (int x, int y)
    {
      // The menu is rebuilt before every show, so its items match the element's current flags.
      makePopupMenu ();
      super.showPopupMenu (x, y);
    }

  /**
   * Describers always use the same fixed display mode, whatever is requested.
   */
  public int displayMode (int newMode)
    {
      newMode = ATTRIBUTE_MODE;
      // The fixed mode is also stored on the element as DISPLAY_MODE.
      peer ().set ("DISPLAY_MODE", newMode);
      return newMode; 
    }

  public VModelPeerDescriber (VModelGUI newGUI, VModelModel newModel, VModelElement newData)
    {
      super(newGUI, newModel, newData);
      setOpaque(false);
      displayMode ();
      // This first call to attributePane builds the pane, so the element's data must already be
      // set through the superclass constructor.
      add (attributePane (), "Center");
    }
}
