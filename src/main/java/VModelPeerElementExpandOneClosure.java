/*
 * Menu action that, on a new thread, expands the owner's peer through expandOne, then lays the
 * owner out again and repaints the model's component.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelPeerElementExpandOneClosure
    implements ActionListener
{
    final VModelPeerElement owner;

    VModelPeerElementExpandOneClosure( VModelPeerElement element )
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
                    owner.expandOne(owner.peer());
                    // Layout is redone before the repaint so the redraw reflects the expansion.
                    owner.validate();
                    ( ( Component )owner.model().peer()).repaint();
                }
            } ).start();
        }
        catch( final Exception exc )
        {
        }
    }
}
