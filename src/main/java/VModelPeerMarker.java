/*
 * Draws a small 25 by 25 peer component that paints one image, shared by every marker, at a fixed
 * offset over the base element painting, and holds a reference to a relationship peer. Its popup
 * menu methods do nothing.
 */
import java.awt.Graphics;

import javax.swing.ImageIcon;

public class VModelPeerMarker extends VModelPeerElement implements VModelConstants
{
    /**
     * Static, so every marker shares one icon; it is loaded from marker2.gif on the first image()
     * call.
     */
    protected static ImageIcon image = null;
    public ImageIcon image()
    {
        if(image == null)image(gui().getImage("marker2.gif"));
        return image;
    }
    public ImageIcon image(ImageIcon _image)
    {
        image = _image;
        return image;
    }

    protected VModelPeerRelationship relationship = null;
    public VModelPeerRelationship relationship(){return relationship;}
    public VModelPeerRelationship relationship(VModelPeerRelationship _relationship)
    {
        relationship = _relationship;
        return relationship;
    }

    public void makePopupMenu()
    {
    }
    
    public void showPopupMenu(int x, int y)
    {
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        // The icon is drawn at 3,2 inside the 25 by 25 bounds set by the constructor.
        g.drawImage(image().getImage(),3,2,null);
    }

    public VModelPeerMarker
    (VModelGUI _gui, VModelModel _model, VModelElement _element, VModelPeerRelationship _relationship
    , int _x, int _y)
    {
        super(_gui, _model, _element);

        relationship(_relationship);
        // The element's peer is set to the relationship passed in, not to this marker.
        _element.peer(_relationship);

        setLocation(_x,_y);
        setSize(25,25);
    }
}
