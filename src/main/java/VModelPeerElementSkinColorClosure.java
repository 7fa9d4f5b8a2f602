/*
 * Menu action that opens a color chooser on the Swing event thread, seeded with the peer's
 * GROUPCOLOR, and stores the picked color as an RGB int before repainting the parent of the
 * owner's self() component.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.SwingUtilities;

class VModelPeerElementSkinColorClosure
    implements ActionListener
{
    final VModelPeerElement owner;

    VModelPeerElementSkinColorClosure( VModelPeerElement element )
    {
      owner = element;
    }

    public void actionPerformed( final ActionEvent ae )
    {
        try
        {
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    Color c = owner.peer().getColor("GROUPCOLOR");
                    // A black GROUPCOLOR starts the chooser on green instead.
                    if( c == QRGconstants.BLACK )
                    {
                        c = QRGconstants.GREEN;
                    }

                    final Color result = JColorChooser.showDialog(null, "Select Skin Color", c);
                    // showDialog returns null on cancel, so cancelling leaves GROUPCOLOR and the
                    // display untouched.
                    if( result != null )
                    {
                        owner.peer().set("GROUPCOLOR", result.getRGB());
                        owner.self().getParent().repaint();
                    }
                }
            } );
        }
        catch( final Exception exc )
        {
        }
    }
}
