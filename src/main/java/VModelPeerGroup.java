/*
 * Swing view of a group element in the model diagram: an icon on top and, in the center, either a
 * flat group panel or a boxed panel, each holding an editable label field and a links bar tinted
 * with the peer's COLOR. displayMode(int) rebuilds the children from a mode it stores in the peer,
 * and both panels are built lazily and cached until set to null. The popup menu picks its items
 * from the peer's flags, its members and its connections.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

public class VModelPeerGroup extends VModelPeerElement
    implements VModelConstants
{
    // ************************************************
    //  image
    // ************************************************
    protected ImageIcon image = null;
    
    /**
     * Falls back to question.gif while no image is set; displayMode loads one from the peer's
     * IMAGE entry when present.
     */
    public ImageIcon image() { if( image == null ) image(gui().getImage("question.gif")); return image; }
    public ImageIcon image(ImageIcon v) { image = v; return image; }
    // ************************************************
    // imageLabel
    // ************************************************
    protected JLabel imageLabel = null;
    
    /**
     * The label takes image() once at creation, so a later image(...) call does not change an
     * existing label's icon.
     */
    public JLabel imageLabel() { if( imageLabel == null ) imageLabel(new JLabel(image())); return imageLabel; }
    public JLabel imageLabel(JLabel v) { imageLabel = v; return imageLabel; }
    // ************************************************
    // groupPane
    // ************************************************
    protected VModelPanel groupPane = null;
    
    /**
     * Builds the flat group view once: the LABEL text field, bordered in COLOR, over a links bar
     * led by the TYPE label; the pane stays cached until groupPane(null).
     */
    public VModelPanel groupPane()
    {
        if( groupPane == null )
        {
            // Kept as unboxedLabel for GROUP_MODE; this element listens for the field's focus, and
            // a TextKeyAdapter built on it receives the key events.
            JTextField tf = unboxedLabel = new JTextField(peer().getString("LABEL"));

            JLabel type = new JLabel(peer().getString("TYPE"));
            final VModelPanel links = makeLinksPanel(gui());
            groupPane(new VModelPanel(gui()));
            type.setForeground(QRGconstants.WHITE);
            links.setBackground(peer().getColor("COLOR"));
            // The bar gets the type label's width plus its own preferred width at a fixed height
            // of 18, then the type label is inserted at index 0 so it comes first.
            links.setSize( type.getPreferredSize().width + links.getPreferredSize().width, 18 );
            links.add(type, 0);
            links.revalidate();

            tf.setBorder(new LineBorder(peer().getColor("COLOR"), 2));
            tf.addFocusListener(this);
            tf.addKeyListener(new TextKeyAdapter(this));

            groupPane.setBackground(peer().getColor("COLOR"));
            groupPane.setBorder( new CompoundBorder(new EtchedBorder(), new EmptyBorder(1,1,1,1)));
            groupPane.add(tf,"Center");
            groupPane.add(links, "South");

            // The first layout pass makes the preferred sizes reflect the new children; the pane
            // is then placed at XOFFSET/YOFFSET, sized to the bar's width and its own height, and
            // laid out again at that size.
            groupPane.revalidate();
            groupPane.validate();
            groupPane.setLocation(peer().getInt("XOFFSET"), peer().getInt("YOFFSET"));
            groupPane.setSize(links.getPreferredSize().width, groupPane.getPreferredSize().height);
            groupPane.revalidate();
            groupPane.validate();
        }

        return groupPane;
    }

    public VModelPanel groupPane(VModelPanel v) { groupPane = v; return groupPane; }

    // ************************************************
    //  boxPane
    // ************************************************
    protected VModelPanel boxPane = null;
    
    /**
     * Builds the boxed view once: a BoxPane with spacer images north, east and west and an inner
     * COLOR panel holding the label field, kept as boxedLabel, over the links bar; cached until
     * boxPane(null).
     */
    public VModelPanel boxPane()
    {
        if( boxPane == null )
        {
            JTextField tf = boxedLabel = new JTextField(peer().getString("LABEL"));

            JLabel type = new JLabel(peer().getString("TYPE"));
            final VModelPanel links = makeLinksPanel(gui());
            boxPane(new VModelPeerElement.BoxPane(this, gui(), gui().getImage("box.gif")));
            type.setForeground(QRGconstants.WHITE);
            // Type label and bar are transparent so the inner panel's COLOR shows behind them.
            type.setOpaque(false);
            links.setOpaque(false);

            links.setSize( links.getPreferredSize().width, 18 );
            links.setSize( type.getPreferredSize().width + links.getPreferredSize().width, 18 );
            links.add(type, 0);

            links.revalidate();
            links.validate();
            tf.setBorder(new EmptyBorder(1, 1, 1, 1));
            tf.addFocusListener(this);
            tf.addKeyListener(new TextKeyAdapter(this));

            JLabel spacer = new JLabel(gui().getImage("spacer5x5.gif"));
            boxPane.add(spacer, "North");

            spacer = new JLabel(gui().getImage("spacer.gif"));
            boxPane.add(spacer, "East");

            spacer = new JLabel(gui().getImage("spacer5x5.gif"));
            spacer.setSize(2, 2);
            spacer.setPreferredSize(spacer.getSize());
            boxPane.add(spacer, "West");

            final VModelPanel panel = new VModelPanel(gui());
            panel.setBackground(peer().getColor("COLOR"));
            panel.add(tf,"Center");
            panel.add(links, "South");
            boxPane.add(panel, "Center");
            boxPane.setOpaque(true);

            boxPane.revalidate();
            boxPane.validate();
            boxPane.setLocation(peer().getInt("XOFFSET"), peer().getInt("YOFFSET"));
            // Width is the larger of the bar's and the field's preferred widths; e.g. 120 and 90
            // give 120.
            boxPane.setSize( Math.max( links.getPreferredSize().width,tf.getPreferredSize().width ), boxPane.getPreferredSize().height);
            boxPane.revalidate();
            boxPane.validate();
        }

        return boxPane;
    }

    public VModelPanel boxPane(VModelPanel v) { boxPane = v; return boxPane; }
    // ************************************************
    // menuitemAddToLibrary
    // ************************************************
    protected JMenuItem menuitemAddToLibrary = null;
    
    /**
     * Built once; its action runs on the Swing event thread.
     */
    public JMenuItem menuitemAddToLibrary()
    {
        if( menuitemAddToLibrary == null )
        {
            menuitemAddToLibrary(new JMenuItem("Add To Library"));
            menuitemAddToLibrary.addActionListener(
            new ActionListener()
            {
                public void actionPerformed( final ActionEvent ae )
                {
                    try
                    {
                        SwingUtilities.invokeLater( new Runnable()
                        {
                            public void run()
                            {
                               QRGutils.debug("VModelPeerGroup", "menuitemAddToLibrary");

                               peer().save("devtest.vmf");
                               model().savePrep();
                               model().addToLibrary(peer());
                               // Clearing both cached panels and reapplying the current mode
                               // rebuilds the view after the library step.
                               groupPane(null);
                               boxPane(null);
                               displayMode(displayMode());
                            }
                        }
                        );
                    }
                    catch( final Exception exc )
                    {
                    }
                }
            }
);
        }

        return menuitemAddToLibrary;
    }

    public JMenuItem menuitemAddToLibrary(JMenuItem v) { menuitemAddToLibrary = v; return menuitemAddToLibrary; }
    // ************************************************
    // menuitemUnGroup
    // ************************************************
    protected JMenuItem menuitemUnGroup = null;
    
    public JMenuItem menuitemUnGroup()
    {
        if( menuitemUnGroup == null )
        {
            menuitemUnGroup(new JMenuItem("UnGroup"));
            menuitemUnGroup.addActionListener(
              new ActionListener()
            {
                public void actionPerformed( final ActionEvent ae )
                {
                    try
                    {
                        ( new Thread()
                    {
                        public void run()
                        {
                            VModelElement e = null;
                            // Expanding first, then removing members from the last index down,
                            // stays valid if each removeFromGroup shrinks elements(); e.g. with 3
                            // members it removes indexes 2, 1, 0.
                            expandOne(peer());
                            for( int i = peer().elements().size()-1; i >= 0; i-- )
                            {
                                e = ( VModelElement )peer().elements().elementAt(i);
                                model().removeFromGroup(peer(), e);
                            }

                            // selectOne and gui().delete() run only after every member has left
                            // the group, and in that order.
                            selectOne();
                            gui().delete();
                            ( (JComponent)model().peer()).repaint();
                        }
                    }
                      ).start();
                    }
                    catch( final Exception exc )
                    {
                    }
                }
            }
);
        }

        return menuitemUnGroup;
    }

    public JMenuItem menuitemUnGroup(JMenuItem v) { menuitemUnGroup = v; return menuitemUnGroup; }
    // ************************************************
    // makePopupMenu
    // ************************************************
    public void makePopupMenu()
    {
        // Group items follow the inherited ones; the two items built in this class are created
        // once and reused by later menus.
        super.makePopupMenu();
        menu().addSeparator();
        menu().add( menuitemAddToLibrary() );

        // Exactly one of Variablize and UnVariablize is added, chosen by VARIABLE; UnBind joins
        // only when BOUND is set.
        if( !peer().getBoolean("VARIABLE") )
            menu().add(menuitemVariablize());
        else
            menu().add(menuitemUnVariablize());

        if( peer().getBoolean("BOUND") )
            menu().add(menuitemUnBind());

        menu().addSeparator();
        if( !peer().getBoolean("SKINNED") )
            menu().add(menuitemSkin());
        else
            menu().add(menuitemUnSkin());
        
        // User can change the skin even if not skinned.
        menu().add(menuitemSkinColor());

        // Ungroup, select and expand/contract items need at least one member; the disconnect items
        // below need at least one connection.
        if( !peer().elements().isEmpty() )
        {
            menu().addSeparator();
            menu().add(menuitemUnGroup());
            menu().addSeparator();
            menu().add(menuitemSelectGrouped());
            
            menu().addSeparator();
            menu().add( menuitemExtendOne() );
            menu().add( menuitemExtendAll() );
            menu().add( menuitemContractAll() );
        }

        if( !peer().connections().isEmpty() )
        {
            menu().addSeparator();
            menu().add(menuitemDisconnectAll());
            menu().add(menuitemDisconnectConnections());
        }
    }

    public void showPopupMenu(final int x, final int y) { super.showPopupMenu(x,y); }
    // ************************************************
    // displayMode
    // ************************************************
    public int displayMode(final int mode)
    {
        // The mode is stored before the children are cleared and rebuilt, with the image label
        // north and the chosen panel in the center.
        peer().set("DISPLAY_MODE", mode);
        removeAll();
        if( peer().get("IMAGE") != null )
        {
            image(gui().getImage( peer().getString("IMAGE")));
        }

        add(imageLabel(), "North");
        imageLabel().setVisible(true);

        switch( mode )
        {
        case BOX_MODE:
            add(boxPane(), "Center");
            boxPane().setVisible(true);
            // Each mode passes label(...) the text field of its own panel, which exists once that
            // panel's getter has run.
            label(boxedLabel);
            break;

        case GROUP_MODE:
            add(groupPane(), "Center");
            groupPane().setVisible(true);
            label(unboxedLabel);
            break;

        // Any other value is stored, then replaced by a recursive call with one of the two modes,
        // which clears and rebuilds the children again; e.g. an unknown mode on a group with 2
        // members ends stored and returned as BOX_MODE.
        default:
            // Empty groups show as a group, populated ones as a box.
            if( peer().elements().isEmpty() )
            {
                displayMode(GROUP_MODE);
            }
            else
            {
                displayMode(BOX_MODE);
            }
            break;
        }

        // Read back from the peer, so the default case returns the mode the inner call stored, not
        // the argument.
        return peer().getInt("DISPLAY_MODE");
    }

    // ************************************************
    // constructor
    // ************************************************
    public VModelPeerGroup(VModelGUI g, VModelModel m, VModelElement e)
    {
        super(g,m,e);
        displayMode();

        // A black GROUPCOLOR is replaced by the GUI's default group color, stored as an RGB int.
        if( peer().getColor("GROUPCOLOR") == QRGconstants.BLACK )
        {
            peer().set("GROUPCOLOR", gui().groupColor().getRGB());
        }

        setSize( getPreferredSize().width, getPreferredSize().height );
    }

}
