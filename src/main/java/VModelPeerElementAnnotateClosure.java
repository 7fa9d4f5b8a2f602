/*
 * Menu action that, on a new thread, seeds the owner's annotation with the stored NOTES, runs the
 * owner's annotate step, and writes the result back only when it changed.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelPeerElementAnnotateClosure
    implements ActionListener
{
    final VModelPeerElement owner;

    VModelPeerElementAnnotateClosure( VModelPeerElement element )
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
                    owner.annotation = owner.peer().getString("NOTES");
                    owner.annotate();

                    // Comparing with the stored value keeps an unchanged annotation from marking
                    // the model frame dirty.
                    if( !owner.annotation.equals(owner.peer().getString("NOTES")) )
                    {
                        owner.peer().set("NOTES", owner.annotation);
                        ( ( VModelFrame )owner.model().peer()).dirty(true);
                    }
                }
            } ).start();
        }
        catch( final Exception exc )
        {
        }
    }
}
