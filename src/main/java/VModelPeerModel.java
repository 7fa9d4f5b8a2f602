/*
 * Shows one model as either a problem-statement form or a CAD editing pane, and switches between
 * them through displayMode, which stores the chosen mode on the peer element under DISPLAY_MODE.
 * Both panes are created lazily and added to this panel, and only one is visible at a time.
 * groupSelected asks for a name, builds a group element centred in the CAD pane's visible area and
 * adds a box-mode group peer to the CAD component pane. The nested ProblemPane collects a radio
 * choice and a problem statement, and writes the text into the model only when it differs from
 * what was last loaded or saved. Component move and resize events keep the CAD pane the same size
 * as this panel.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class VModelPeerModel extends VModelPanel
implements VModelConstants, VModelPeer, ComponentListener
{
    //*************************************************************
    // Peer
    protected VModelElement peer = null;
    public VModelElement peer(){return peer;}
    public VModelElement peer(VModelElement _peer)
    {
        peer = _peer;
        return peer;
    }

    protected VModelModel model = null;
    public VModelModel model(){return model;}
    public VModelModel model(VModelModel _model)
    {
        model = _model;
        return model;
    }

    //*************************************************************
    // Panes                 
    protected ProblemPane problemPane = null;
    public ProblemPane problemPane()
    {
        // Passes this panel as owner so the pane can write back to model() and clear
        // problemPaneUpdateFlag.
        if(problemPane == null)problemPane(new ProblemPane(this, gui()));
        return problemPane;
    }
    public ProblemPane problemPane(ProblemPane _problemPane)
    {
        problemPane = _problemPane;
        return problemPane;
    }
    
    protected VModelCAD cadPane = null;
    public VModelCAD cadPane()
    {
        if(cadPane == null)
        {
        	// Built from model() and peer(), so it must not be first requested before both are
        	// set; the constructor sets them before adding the panes.
        	cadPane(new VModelCAD(gui(), model(), peer()));
        }
        return cadPane;
    }
    public VModelCAD cadPane(VModelCAD _cadPane)
    {
        cadPane = _cadPane;
        return cadPane;
    }
    
    //*************************************************************
    // Display options
    public int displayMode(int mode)
    {
        // The mode is stored first and the return value is read back from the peer. For an unknown
        // mode the default case recurses with MODEL_MODE, which overwrites the stored value:
        // displayMode(99) stores 99, then MODEL_MODE, and returns MODEL_MODE.
        peer().set("DISPLAY_MODE", mode);
        
        switch(mode)
        {
            // Problem statement pane.
            case PROBLEM_MODE:
            {
                cadPane().setVisible(false);
                // The statement is reloaded from the model each time this mode is shown. setText
                // also resets originalProblemStatement, so unchanged text is not written back.
                problemPane().setText(model().problemStatement());
                problemPane().setVisible(true);
                break;
            }
            // CAD pane.
            case MODEL_MODE:
            {
                problemPane().setVisible(false);
                cadPane().setVisible(true);
                // The CAD pane is sized explicitly to this panel's current size whenever it is
                // shown.
                cadPane().setSize(getSize().width, getSize().height);
                break;
            }
            default:
            {
                displayMode(MODEL_MODE);
            }
        }
        // Re-lays out the panel after the visibility change.
        validate();
        
        return peer().getInt("DISPLAY_MODE");
    }
    
    //*************************************************************
    // Event recievers
        //***************************************
        // VModelComponent methods
        public void groupSelected()
        {
            // Make private object for editing
            VModelElement vModelGroup = model().makeGroup();

            // Get view location for placing the object
            int _x = cadPane().hbar().getValue();
            // Scroll bar values give the top-left of the visible region, and half the extent is
            // added below to centre the group. For example, with a horizontal value of 200 and a
            // view width of 600, XOFFSET becomes 500.
            int _y = cadPane().vbar().getValue();
            int viewWidth = cadPane().view().getExtentSize().width;
            int viewHeight = cadPane().view().getExtentSize().height;

            // Setup the group peer in this model
            String s = JOptionPane.showInputDialog
            ("What would you like to call th new group?");
            // A cancelled dialog (null) or an empty name skips addGroup and the creation of the
            // group peer.
            if((s != null) && (!s.equals("")))
            {
                vModelGroup.set("LABEL", s);
                vModelGroup.set("XOFFSET", _x + viewWidth / 2);
                vModelGroup.set("YOFFSET", _y + viewHeight / 2);
                vModelGroup.set("HAS-EXTENDED-ELEMENTS", false); // Override the start of at true.
                vModelGroup.set("SKINNED", false); // Override the start of at true.
                vModelGroup.set("DISPLAY_MODE", BOX_MODE);
                model().addGroup(vModelGroup); // Add the group object.

                // Make the group peer representation.
                VModelPeerGroup vModelPeerGroup = new VModelPeerGroup
                (gui(), model(), vModelGroup);

                // Put this group in the model.
                vModelPeerGroup.displayMode(BOX_MODE);
                // The peer is added to the CAD component pane before it is selected and sized.
                cadPane().componentpane().add(vModelPeerGroup);
                // Pretend that this group gave its self a click.
                vModelPeerGroup.groupSelected(vModelPeerGroup);
                // Sized explicitly from its preferred size once it has been set to box mode and
                // selected.
                vModelPeerGroup.setSize
                (
                    vModelPeerGroup.getPreferredSize().width,
                    vModelPeerGroup.getPreferredSize().height
                );

                validate();
                repaint();
            }
        }

        //***************************************
        // Component Listener
        public void componentHidden(ComponentEvent e){}
        public void componentMoved(ComponentEvent e)
        {
            // Moves are handled like resizes and re-match the CAD pane to this panel's size.
            cadPane().setSize(getSize().width, getSize().height);
        }
        public void componentResized(ComponentEvent e)
        {
            cadPane().setSize(getSize().width, getSize().height);
        }
        public void componentShown(ComponentEvent e){}
        
        //***************************************
        // VModelPeer methods
        public boolean problemPaneUpdateFlag = false;
        
        //**************************************
        public static class ProblemPane extends VModelPanel implements VModelConstants
        {
            //*****************************************************
            // Local Components
                public JLabel problemicon;
                /**
                 * Holds the editable problem statement that getText reads and setText fills.
                 */
                public JTextArea explainarea;
                public Color color;
                /**
                 * The text last loaded from or written to the model, used to detect edits.
                 */
                public String originalProblemStatement;
                public String problemtext;
                /**
                 * Groups the three choices so at most one can be selected.
                 */
                ButtonGroup pschoice;
                public JRadioButton brain;
                public JRadioButton describe;
                public JRadioButton modelit;

            //*****************************************************
            // owner
            private final VModelPeerModel owner;
            
            //*****************************************************
            // Constructor
            public ProblemPane(VModelPeerModel _owner, VModelGUI _gui)
            {
                super(_gui);
                owner = _owner;
                originalProblemStatement = "";
                problemtext = "";
                pschoice = new ButtonGroup();
                
                // The same preference colour is reused for the statement area below.
                setBackground(color = gui().preferences().getColor("COLOR"));

                // Four rows, filled in add order: the choice panel, the instructions, the
                // statement area and the example.
                setLayout(new GridLayout(4,1));

                    //***************************************
                    // type Of Ontology
                    JPanel p1panel = new JPanel(new GridLayout(4,1));
                    
                    // Radio Buttons
                    brain = new JRadioButton
                    ("brainstorm.",
                        false);
                    describe = new JRadioButton
                    ("describe and relate basic objects.",false);
                    modelit = new JRadioButton
                    ("make a model about a change in amounts.",false);
                    // Non-opaque buttons let the white panel background show through.
                    brain.setOpaque(false);
                    describe.setOpaque(false);
                    modelit.setOpaque(false);
                    pschoice.add(brain);
                    pschoice.add(describe);
                    pschoice.add(modelit);
                    p1panel.setLayout(new GridLayout(4,1));
                    p1panel.setBackground(Color.white);
                    JTextArea pschoice1 = new JTextArea
                    ("I am making a model to...");
                    pschoice1.setBackground(Color.white);
                    pschoice1.setLineWrap(true);
                    pschoice1.setWrapStyleWord(true);
                    pschoice1.setRows(4);
                    pschoice1.setEditable(false);
                    p1panel.add(pschoice1);
                    p1panel.add(brain);
                    p1panel.add(describe);
                    // The prompt takes the first of the four rows and the three buttons take the
                    // rest.
                    p1panel.add(modelit);
                    // Add to this pane.
                    add(p1panel);

                    //***************************************
                    // The instruction text
                    JTextArea pschoice2 = new JTextArea
                    (
                        "If you are making a model to explain a change,"+
                        " please write what that change is in the space below.\n\n"+
                        "The thing that changes is usually something that"+
                        " can be measured with a number, such as amount, rate, level, etc."+
                        " You should say if it is increasing or decreasing."
                    );
                    pschoice2.setBackground(QRGconstants.WHITE);
                    pschoice2.setLineWrap(true);
                    pschoice2.setWrapStyleWord(true);
                    add(pschoice2);

                    // **************************************
                    // Problem Statement
                    explainarea = new JTextArea();
                    explainarea.setBackground(color = gui().preferences().getColor("COLOR"));
                    explainarea.setBorder
                    (
                        new TitledBorder
                        (
                            new LineBorder
                            (Color.black, 2)
                            , "Problem Statement"
                        )
                    );
                    add(explainarea);                                                         
                    
                    // **************************************
                    // Explain
                    JTextArea example = new JTextArea
                    (
                        "For example: This model will explain why the level of the ocean is rising."
                    );
                    example.setBackground(QRGconstants.WHITE);
                    // Under the 4 by 1 grid, components go in add order, so this becomes the
                    // fourth row.
                    add(example, BorderLayout.SOUTH);
            }
            
            //****************************
            // Utilities
            public void updateProblemStatement()
            {
                QRGutils.debug("VModelPeerModel", "updateProblemStatement");
                // getText may first substitute a radio label. The model is updated only on a
                // change, but the baseline is reset and the owner's flag cleared on every call.
                if(!getText().equals(originalProblemStatement))
                    owner.model().problemStatement(getText());
                originalProblemStatement = getText();
                owner.problemPaneUpdateFlag = false;
            }
            
            public String getText()
            {
                String text = explainarea.getText();
                // Empty text and "???" count as no statement. The label of the selected brain or
                // describe button is then returned and also shown in the area; for example, an
                // empty area with brainstorm selected returns "brainstorm.". With the third button
                // or no button selected, the text is returned unchanged.
                if(text == null || text.equals("") || text.equalsIgnoreCase("???"))
                {
                    if(brain.isSelected())
                    {
                        text = brain.getLabel();
                        explainarea.setText(text);
                    }
                    else if(describe.isSelected())
                    {
                        text = describe.getLabel();
                        explainarea.setText(text);
                    }
                    // Leave the third type of system empty, this is optional text.
                }
                return text;
            }
            
            /**
             * Replaces the area text only when it differs, but always records the value as the
             * baseline, so a following updateProblemStatement writes nothing unless getText
             * substitutes a label. A null argument throws NullPointerException.
             */
            public void setText(String _text){if(!_text.equals(explainarea.getText()))explainarea.setText(_text); originalProblemStatement = _text;}
        }
        /**
         * Creates the problem pane first if it does not yet exist.
         */
        public void updateProblemStatement(){problemPane().updateProblemStatement();}
    
    //*************************************************************
    // Constructor
    public VModelPeerModel(VModelGUI _gui, VModelModel _model, VModelElement _peer)
    {
        super(_gui);
        
        model(_model);
        peer(_peer);
        // Registers this panel as the element's peer.
        _peer.peer(this);

        // Add control panes.
        add(cadPane(), BorderLayout.CENTER);
        // The panel starts with the CAD pane hidden and the problem pane visible, whatever
        // DISPLAY_MODE the element holds.
        cadPane().setVisible(false);

        add(problemPane(), BorderLayout.CENTER);
        problemPane().setVisible(true);

        // Registers this panel so componentMoved and componentResized receive its own events.
        addComponentListener(this);
        setBackground(QRGconstants.RED);
    }
}
