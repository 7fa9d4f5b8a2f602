import java.awt.Component;

class VModelPeerElementClosure8 extends Thread
{
    private final VModelPeerElement.VMenuItem menuItem;

    VModelPeerElementClosure8( VModelPeerElement.VMenuItem item )
    {
      menuItem = item;
    }

    public void run()
    {
        menuItem.owner.model().disconnect(menuItem.element, menuItem.owner.peer());
        ( ( Component )menuItem.owner.model().peer()).repaint();
    }
}
