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
        menuItem.outer.model().disconnect(menuItem.element, menuItem.outer.peer());
        ( ( Component )menuItem.outer.model().peer()).repaint();
    }
}
