/*
 * Menu action that, on a new thread, selects the owner and then every member of its peer that
 * makePeer maps to a view, repainting the model's component once at the end.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelPeerElementSelectGroupedClosure
    implements ActionListener
{
    final VModelPeerElement owner;

    VModelPeerElementSelectGroupedClosure( VModelPeerElement element )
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
                    // The owner is marked first, so it ends selected even when the peer has no
                    // members.
                    owner.selected(true);
                    VModelElement e = null;
                    for( int i = 0; i < owner.peer().elements().size(); i++ )
                    {
                        e = ( VModelElement )owner.peer().elements().elementAt(i);
                        VModelPeerElement p = owner.makePeer(e);
                        // A null from makePeer means that member is skipped rather than failing
                        // the loop.
                        if( p != null )
                        {
                            p.selected(true);
                        }
                    }

                    ( ( Component )owner.model().peer()).repaint();
                }
            } ).start();
        }
        catch( final Exception exc )
        {
        }
    }
}
