/*
 * Menu action that, on a new thread, contracts the owner's peer through contractAll, then lays the
 * owner out again and repaints the model's component.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelPeerElementContractAllClosure
    implements ActionListener
{
    final VModelPeerElement owner;

    VModelPeerElementContractAllClosure( VModelPeerElement element )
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
                    owner.contractAll(owner.peer());
                    // Layout is redone before the repaint so the redraw reflects the contraction.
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
