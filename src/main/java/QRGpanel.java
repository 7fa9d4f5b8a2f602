import java.awt.BorderLayout;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * The dialogs override paint on instances of this panel to draw a scaled page image.
 */
public class QRGpanel extends JPanel {

/*
** JPanel with a BorderLayout; when not opaque, printing draws only its children
*/

    public void print (java.awt.Graphics g) { if (isOpaque()) { super.print(g); } else { printComponents(g); } }

/*
** Constructor
*/

    public QRGpanel () { super(new BorderLayout()); }

}
