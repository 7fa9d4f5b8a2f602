/*
 * Menu action that, on a new thread, points the GUI's help browser at this element's help: it is
 * titled with the peer's LABEL, sized 700 by 300, and sent to the HELP-LINK page under
 * resources/help/ beneath QRGroot.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelPeerElementHelpClosure
    implements ActionListener
{
    final VModelPeerElement owner;

    VModelPeerElementHelpClosure( VModelPeerElement element )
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
                    owner.gui().browser().setTitle("VModel Help: " + owner.peer().getString("LABEL"));
                    owner.gui().browser().setSize(700, 300);
                    owner.gui().browser().gotoPage(QRGutils.QRGroot() + "resources/help/", owner.peer().getString("HELP-LINK"));
                }
            } ).start();
        }
        catch( final Exception exc )
        {
        }
    }
}
