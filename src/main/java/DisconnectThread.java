/*
 * On its own thread, asks the model to disconnect the menu item's element from its owner's peer,
 * then repaints the model's component.
 */
import java.awt.Component;

class DisconnectThread extends Thread
{
    private final VModelPeerElement.VMenuItem menuItem;

    DisconnectThread( VModelPeerElement.VMenuItem item )
    {
      menuItem = item;
    }

    public void run()
    {
        menuItem.outer.model().disconnect(menuItem.element, menuItem.outer.peer());
        ( ( Component )menuItem.outer.model().peer()).repaint();
    }
}
