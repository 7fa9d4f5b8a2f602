/*
 * Displays a model object element in one of two forms: a flat object pane, or a box pane framed by
 * spacer images. Each form holds an editable label field and a links panel led by the element's
 * TYPE text. displayMode clears the component and rebuilds it from the element's stored flags: an
 * optional image at the top, then the chosen pane, whose text field it passes to label(). The
 * panes are built lazily from the element's LABEL, TYPE, COLOR and offsets, and are cached until
 * set to null. The popup menu adds library, variable, binding, skin, grouping and connection items
 * depending on the element's flags and contents. Adding to the library asks before replacing an
 * entry that has the same label.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class VModelPeerObject extends VModelPeerElement implements VModelConstants
{    
    //*************************************************************
    // Display options
    // Image
    protected ImageIcon image = null;
    public ImageIcon image()
    {
    	if(image == null) image(gui().getImage("question.gif"));
        return image;
    }
    public ImageIcon image(ImageIcon _image)
    {
        image = _image;
        return image;
    }       
    protected JLabel imageLabel = null;
    public JLabel imageLabel()
    {
        if(imageLabel == null) imageLabel(new JLabel(image()));
        return imageLabel;
    }
    public JLabel imageLabel(JLabel _imageLabel)
    {
        imageLabel = _imageLabel;
        return imageLabel;
    }
       
    // Object
    protected VModelPanel objectPane = null;
    public VModelPanel objectPane()
    {
        // Built once and cached. Fills unboxedLabel as a side effect, which displayMode then
        // passes to label(), so this must run before that call.
        if(objectPane == null)
        {
            // Get the label.
            unboxedLabel = new JTextField(peer().getString("LABEL"));
            
            // The object keyword.
            JLabel keyword = new JLabel(peer().getString("TYPE"));          

        	// Middle part with link buttons.
        	VModelPanel linksPanel = makeLinksPanel(gui());

        	// Make object pane.
        	objectPane(new VModelPanel(gui()));
        	
            // Make an object.
            // Keyword.
            keyword.setForeground(QRGconstants.WHITE);
            
            linksPanel.setBackground(peer().getColor("COLOR"));
            // Width is the keyword's width plus the links panel's width, measured before the
            // keyword is inserted, with a fixed height of 18.
            linksPanel.setSize
            (
                keyword.getPreferredSize().width + linksPanel.getPreferredSize().width, 18
            );
            // Index 0 puts the keyword ahead of the link buttons.
            linksPanel.add(keyword, 0);
            linksPanel.revalidate();

            // Label.
            unboxedLabel.setBorder(new LineBorder(peer().getColor("COLOR"), 2));
            // This element receives the field's focus events, and a TextKeyAdapter bound to it
            // receives the key events.
            unboxedLabel.addFocusListener(this);
            unboxedLabel.addKeyListener(new VModelPeerElement.TextKeyAdapter(this));

            // Object type.
            // Compose the component.
            objectPane.setBackground(peer().getColor("COLOR"));            
            objectPane.add(unboxedLabel, BorderLayout.CENTER);      
        	objectPane.add(linksPanel, BorderLayout.SOUTH);
        	
        	// Set object and pane position and size.
            objectPane.revalidate();
            objectPane.validate();  
        	        	
            // Placed at the offsets stored on the element.
            objectPane.setLocation
            (peer().getInt("XOFFSET"), peer().getInt("YOFFSET"));

            // Width comes from the links panel and height from the pane's preferred height after
            // validation.
            objectPane.setSize
            (
                linksPanel.getPreferredSize().width, objectPane.getPreferredSize().height
            );
            objectPane.revalidate();
            objectPane.validate();
        }
        return objectPane;
    }
    public VModelPanel objectPane(VModelPanel _objectPane)
    {
        objectPane = _objectPane;
        return objectPane;
    }
    
    // Box
    protected VModelPanel boxPane = null;
    /**
     * Built once and cached. Fills boxedLabel, which displayMode passes to label() in box mode.
     */
    public VModelPanel boxPane()
    {
        if(boxPane == null)
        {
        	// A number of components.
            // Get the label.
            boxedLabel = new JTextField(peer().getString("LABEL"));
            
            // The object type parameter.
            JLabel type = new JLabel(peer().getString("TYPE"));    

        	// Middle part with link buttons.
        	VModelPanel linksPanel = makeLinksPanel(gui());
        	
            // Make an box.
            boxPane(new BoxPane(this, gui(), gui().getImage("box.gif")));

            // Object type.
            // Setup the components.                                    
            type.setForeground(QRGconstants.WHITE);
            type.setOpaque(false);
            
            linksPanel.setOpaque(false);
            linksPanel.setSize
            (
            	linksPanel.getPreferredSize().width, 18
            );
            // The later size wins: the type text's width plus the links width by 18, so a type of
            // 40 and links of 60 give 100 by 18.
            linksPanel.setSize
            (
                // Add the keyword with the link buttons.
                type.getPreferredSize().width + linksPanel.getPreferredSize().width, 18
            );
            linksPanel.add(type, 0);
            linksPanel.revalidate();
            linksPanel.validate();
            
            // Label.
            boxedLabel.setBorder(new EmptyBorder(1,1,1,1));
            boxedLabel.addFocusListener(this);
            boxedLabel.addKeyListener(new VModelPeerElement.TextKeyAdapter(this));
            
            // Compose the components.
            boxPane.add(new JLabel(gui().getImage("spacer5x5.gif")), BorderLayout.NORTH);
            boxPane.add(new JLabel(gui().getImage("spacer.gif")), BorderLayout.EAST);
            
            //transparent image              
            JLabel transImg = new JLabel(gui().getImage("spacer5x5.gif"));
            // The west spacer is held to a 2 by 2 preferred size so it takes almost no width.
            transImg.setSize(2,2);
            transImg.setPreferredSize(transImg.getSize());
            boxPane.add(transImg, BorderLayout.WEST);
            
            // Box type.
            // Compose the component.
            VModelPanel centerPane = new VModelPanel(gui());
            centerPane.setBackground(peer().getColor("COLOR"));
            centerPane.add(boxedLabel, BorderLayout.CENTER);      
            centerPane.add(linksPanel, BorderLayout.SOUTH);
            
            boxPane.add(centerPane, BorderLayout.CENTER);
            
        	// Set object and pane position and size.
            boxPane.setOpaque(true);
            boxPane.revalidate();
            boxPane.validate();  
        	        	
            boxPane.setLocation
            (
                peer().getInt("XOFFSET"), peer().getInt("YOFFSET")
            );

            // Width is the larger of the links panel and the label field: links 100 and label 140
            // give 140.
            boxPane.setSize
            (
                Math.max
                (
                    linksPanel.getPreferredSize().width,
                    boxedLabel.getPreferredSize().width
                ),
                 boxPane.getPreferredSize().height
            );
            boxPane.revalidate();
            boxPane.validate();
        }
        return boxPane;
    }
    public VModelPanel boxPane(VModelPanel _boxPane)
    {
        boxPane = _boxPane;
        return boxPane;
    }
    
    //*************************************************************
    // Menu items.
    protected JMenuItem menuitemAddToLibrary = null;
    public JMenuItem menuitemAddToLibrary()
    {
        // Created once with its listener and reused on later calls.
        if(menuitemAddToLibrary == null)
        {
            menuitemAddToLibrary(new JMenuItem("Add To Library"));
            menuitemAddToLibrary.addActionListener
            (
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        try
                        {
                            // The check and the save are deferred to the event queue.
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                public void run()
                                {
                                    QRGutils.debug("VModelPeerObject", "menuitemAddToLibrary");
                                    
                                    // Add current element to Library
                                    boolean go = true;
                                    int answer = 0;
                                    VModelElement addCurrent = null;
                                    
                                    // The peer being added.
                                    addCurrent = peer();
                                    
                                    // Check to see if it already exists.
                                    for(int i = 0; i<VModelPeerOntology.allPeerOntologies().size(); i++)
                                    {
                                        if(((VModelPeerOntology)VModelPeerOntology.allPeerOntologies().
                                            elementAt(i)).peer().getString("LABEL").
                                            equalsIgnoreCase(addCurrent.getString("LABEL")))
                                        {
                                            // After the answer, i is set to Integer.MAX_VALUE - 1,
                                            // so i++ ends the loop and only the first match is
                                            // asked about.
                                            answer = JOptionPane.showConfirmDialog
                                                     (
                                                         null,
                                                         addCurrent.getString("TYPE")+", already exists"+
                                                         ".\n Do you want to overwrite it?",
                                                         "Alert! "+addCurrent.getString("TYPE")+" Exists",
                                                         JOptionPane.YES_NO_OPTION
                                                     );


                                            // Only overwrite on an explicit yes.
                                            go = (answer == JOptionPane.YES_OPTION);

                                            // Break out of the for loop.
                                            i=Integer.MAX_VALUE-1;
                                        }
                                    }

                                    if (go)
                                    {
                                        // savePrep runs before addToLibrary.
                                        model().savePrep();
                                        model().addToLibrary(peer());
                                        // Turn off the object pane.
                                        objectPane(null);
                                        // Both cached panes are dropped so that displayMode
                                        // rebuilds them from the element's current data.
                                        boxPane(null);
                                        displayMode(displayMode());
                                    }
                                }
                            });
                        }
                        catch(Exception exception){}
                    }
                }
            );
        }
        return menuitemAddToLibrary;
    }
    
    public JMenuItem menuitemAddToLibrary(JMenuItem _menuitemAddToLibrary)
    {
        menuitemAddToLibrary = _menuitemAddToLibrary;
        return menuitemAddToLibrary;
    }
    
    //*************************************************************
    // Interface methods
    public void makePopupMenu()
    {
        // The base menu items come first, and the items for this element type follow.
        super.makePopupMenu();

        // Put your specialized code here!
        menu().addSeparator();
        menu().add(menuitemAddToLibrary());
        
        // Offers Variablize or UnVariablize, depending on the VARIABLE flag.
        if(peer().getBoolean("VARIABLE") != true)
        {
            menu().add(menuitemVariablize());
        }
        else
        {
            menu().add(menuitemUnVariablize());
        }

        if(peer().getBoolean("BOUND"))menu().add(menuitemUnBind());
        
        menu().addSeparator();
        // Offers Skin or UnSkin, depending on the SKINNED flag; the skin colour item is always
        // added.
        if(peer().getBoolean("SKINNED") != true)
        {
            menu().add(menuitemSkin());
        }
        else menu().add(menuitemUnSkin());
        menu().add(menuitemSkinColor());
        
        // Grouping items appear only when the element has sub-elements.
        if (!(peer().elements().isEmpty()))
        {
            menu().addSeparator();
            menu().add(menuitemExtendOne());
            menu().add(menuitemExtendAll());
            menu().add(menuitemContractAll());
            menu().addSeparator();
            menu().add(menuitemSelectGrouped());
        }
        
        // Disconnect items appear only when the element has connections.
        if (!(peer().connections().isEmpty()))
        {
            menu().addSeparator();
            menu().add(menuitemDisconnectAll());
            menu().add(menuitemDisconnectConnections());
        }
    }
    
    public void showPopupMenu(int _x, int _y)
    {
        // Put your specialized code here!
        super.showPopupMenu(_x, _y);
    }
    
    public int displayMode(int mode)
    {
        // focuslock is held true while the children are rebuilt and then restored, so the
        // recursive default call restores the outer call's value.
        boolean previousFocuslock = focuslock;
        focuslock = true;
        peer().set("DISPLAY_MODE", mode);
        // Children are cleared each time, so the image and pane are added again.
        removeAll();
        
        if(peer().getBoolean("DISPLAY-IMAGE"))
        {
            // The image is reloaded only when IMAGE is set; otherwise the current image() is used.
            if(peer().get("IMAGE") != null)
            image(gui().getImage(peer().getString("IMAGE")));
            add(imageLabel(), BorderLayout.NORTH);
            imageLabel().setVisible(true);
        }
        
        switch(mode)
        {
            // Object display.
            case OBJECT_MODE:
            {
                add(objectPane(), BorderLayout.CENTER);
                objectPane().setVisible(true);
                label(unboxedLabel);
                break;
            }
            // Box display.
            case BOX_MODE:
            {
                add(boxPane(), BorderLayout.CENTER);
                boxPane().setVisible(true);
                label(boxedLabel);
                break;
            }
            default:
            {
                // An unknown mode becomes OBJECT_MODE when the element has no sub-elements and
                // BOX_MODE otherwise. The recursive call stores that mode, so an unknown mode with
                // three sub-elements returns BOX_MODE.
                if(peer().elements().isEmpty()) displayMode(OBJECT_MODE);
                else displayMode(BOX_MODE);
            }
        }
        focuslock = previousFocuslock;
        return peer().getInt("DISPLAY_MODE");
    }
    
    //*************************************************************
    // Constructor
    public VModelPeerObject
    (VModelGUI _gui, VModelModel _model, VModelElement _peer)
    {
        super(_gui, _model, _peer);
        
        // A GROUPCOLOR that is the same instance as QRGconstants.BLACK is replaced by the GUI's
        // group colour, stored as an RGB int.
        if(peer().getColor("GROUPCOLOR")==QRGconstants.BLACK)
        {
            peer().set("GROUPCOLOR", gui().groupColor().getRGB());
        }
        
        //Grow size with the additional components
        setSize(getPreferredSize().width, getPreferredSize().height);
        validate();
    }
}
