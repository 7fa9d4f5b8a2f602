/*
 * Menu action that, on a new thread, sets the peer's SKINNED flag to false and repaints the
 * model's component; the group popup offers it only while SKINNED is true.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelPeerElementUnSkinClosure
    implements ActionListener
{
    final VModelPeerElement owner;

    VModelPeerElementUnSkinClosure( VModelPeerElement element )
    {
      owner = element;
    }

    public void actionPerformed( final ActionEvent ae )
    {
        try
        {
            ( new Thread()
            {
                public void run()
                {
                    owner.peer().set("SKINNED", false);
                    ( ( Component )owner.model().peer()).repaint();
                }
            } ).start();
        }
        catch( final Exception exc )
        {
        }
    }
}
