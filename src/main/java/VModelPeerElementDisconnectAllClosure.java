/*
 * Menu action that, on a new thread, asks the model to disconnect each connection of the owner's
 * peer, then repaints.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelPeerElementDisconnectAllClosure
    implements ActionListener
{
    final VModelPeerElement owner;

    VModelPeerElementDisconnectAllClosure( VModelPeerElement element )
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
                    VModelElement e = null;
                    // A relationship peer is first disconnected from the model as a whole.
                    if( owner.self() instanceof VModelPeerRelationship )
                    {
                        owner.model().disconnect(owner.peer());
                    }

                    // Walking from the last index down stays valid if each disconnect removes that
                    // entry; e.g. with 3 connections it visits 2, 1, 0.
                    for( int i = owner.peer().connections().size() - 1; i >= 0; i-- )
                    {
                        e = ( VModelElement )owner.peer().connections().elementAt(i);
                        owner.model().disconnect(e, owner.peer());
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
