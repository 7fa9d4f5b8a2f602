/*
 * Shows the selected model as a single page in a modal dialog and can send that page to a printer.
 * show() sizes an off-screen image to the model pane plus a margin, has drawPage paint a header,
 * corner marks and the model into it, and then opens the dialog. The canvas built in the
 * constructor scales that same image to fit the window, and printPage sends it to a print job. All
 * three share pageImage, so drawPage and printPage rely on show() having created it first.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.FilteredImageSource;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ModelOverviewDialog extends JDialog implements VModelConstants, ActionListener, KeyListener {

    /**
     * Owner that supplies the selected model, main frame, preferences and image factory; set once
     * by the constructor. Each field has a getter with no arguments and a setter that returns the
     * value it stores.
     */
    protected VModelGUI gui = null;
        public VModelGUI gui() { return gui; }
        public VModelGUI gui(VModelGUI o) { gui = o; return o; }

    /**
     * Off-screen page written by drawPage and read by the canvas painter and by printPage; null
     * until show() has run.
     */
    protected Image pageImage = null;
        public Image pageImage() { return pageImage; }
        public Image pageImage(Image o) { pageImage = o; return o; }

    protected JButton done = null;
        public JButton done() { return done; }
        public JButton done(JButton o) { done = o; return o; }
    protected QRGpanel canvas = null;
        public QRGpanel canvas() { return canvas; }
        public QRGpanel canvas(QRGpanel o) { canvas = o; return o; }

    public void show () {
        // Without a selected model the dialog stays closed and pageImage keeps whatever it held
        // before.
        if (gui().selectedModel() == null) return;
        Dimension dimension = ((VModelPeerModel) gui().selectedModel().modelElement().peer()).cadPane().modelPane().getSize();
        int w = dimension.width;
        int h = dimension.height;
        // The 64 extra pixels hold the header and the 46-pixel offset drawPage applies before the
        // model, and leave 18 pixels on the far sides: a 500x300 pane gives a 564x364 image with
        // the model at 46..546 by 46..346.
        pageImage(((JFrame) gui().frame()).createImage(w + 64, h + 64));
        setModal(true);
        setTitle("Model Overview: " + gui().selectedModel().label());
        // Must come before super.show(), because a modal dialog's show blocks until the dialog is
        // hidden.
        drawPage(pageImage().getGraphics(), 0);
        super.show();
    }

    //
    // Printing
    //

    public void drawPage (Graphics g, int pageNumber) {
        if (gui().selectedModel() != null) {

            Dimension dimension = ((VModelPeerModel) gui().selectedModel().modelElement().peer()).cadPane().modelPane().getSize();
            int w = dimension.width;
            int h = dimension.height;
            Rectangle clip = g.getClipBounds();
            // Graphics taken from Image.getGraphics usually has no clip, so the whole image is
            // used as the area to clear.
            if (clip == null) {
                clip = new Rectangle(0, 0, pageImage().getWidth(null), pageImage().getHeight(null));
            }

            g.setColor(WHITE);
            g.fillRect(0, 0, clip.width + 5, clip.height + 5);

            g.setColor(BLACK);
            g.drawString("VModel: " + gui().selectedModel().label(), 10, 8);
            g.drawString("Student: " + gui().preferences().getString("NAME"), 10, 20);

            // After the shift to (44,44), each pair of lines draws a 32-pixel L at one corner of a
            // (w+4) by (h+4) frame, which leaves a 2-pixel gap around the model.
            g.translate(44, 44);
            g.drawLine(0, 0, 0, 32);
            g.drawLine(0, 0, 32, 0);
            g.drawLine(w + 4, 0, w + 4, 32);
            g.drawLine(w + 4, 0, w + 4 - 32, 0);
            g.drawLine(0, h + 4, 0, h + 4 - 32);
            g.drawLine(0, h + 4, 32, h + 4);
            g.drawLine(w + 4, h + 4, w + 4, h + 4 - 32);
            g.drawLine(w + 4, h + 4, w + 4 - 32, h + 4);
            g.setColor(WHITE);
            g.translate(2, 2);
            // Shifts 2 more pixels and clips to the pane size, so the frame's print output stays
            // inside the marks.
            g.setClip(0, 0, w, h);
            ((VModelFrame) gui().selectedModel().peer()).print(g);
        }
    }

    public void printPage () {
        if (gui().selectedModel() != null) {
            // getPrintJob returns null when the user cancels the print dialog, and then nothing is
            // printed.
            PrintJob job = Toolkit.getDefaultToolkit().getPrintJob((JFrame) gui().frame(), gui().selectedModel().label(), null);
	    if (job != null) {
	        // Prints the page as show() rendered it, passed through a RotateFilter built with a
	        // quarter-turn angle and drawn at the page origin; job.end() sends the page.
	        RotateFilter filter = new RotateFilter(Math.PI / 2);
                FilteredImageSource producer = new FilteredImageSource(pageImage().getSource(), filter);
                Image rotatedImage = gui().system().createImage(producer);
	        job.getGraphics().drawImage(rotatedImage, 0, 0, null);
                job.end();
	    }
	}
    }

    //
    // Interface actions
    //

    public void actionPerformed (ActionEvent event) {
        if (event.getSource() == done()) {
            hide();
        }
    }

    //
    // Interface actions
    //

    public void keyTyped (KeyEvent event) {
    }

    public void keyPressed (KeyEvent event) {
        int code = event.getKeyCode();
        int modifiers = event.getModifiers();
        // The modifiers must equal one mask exactly, so Control+Shift+W does not close the dialog.
        // The values 2 and 4 match AWT's CTRL_MASK and META_MASK.
        if ((code == KeyEvent.VK_W) && ((modifiers == VKM_COMMAND) || (modifiers == VKM_CONTROL))) {
            hide();
        }
    }

    public void keyReleased (KeyEvent event) {
    }

    //
    // Construction
    //

    public ModelOverviewDialog (VModelGUI o) {
        gui(o);
        // The same listener goes on the dialog, panel, button, content pane and canvas, so the
        // close shortcut works whichever of them has focus.
        addKeyListener(this);
        JPanel panel = null;
        // Because the row count is non-zero, GridLayout ignores the column count, and the single
        // Done button spans the whole strip.
        panel = new JPanel(new GridLayout(1, 8));
        panel.addKeyListener(this);
        done(new JButton("Done"));
        done().addActionListener(this);
        done().setEnabled(true);
        done().addKeyListener(this);
        panel.add(done());
        getContentPane().add(panel, BorderLayout.SOUTH);

        getContentPane().addKeyListener(this);
        canvas(new QRGpanel() {
            public void paint (Graphics g) {
	        double w = pageImage().getWidth(null);
	        double h = pageImage().getHeight(null);
	        double canvasW = canvas().getWidth() - 1;
	        double canvasH = canvas().getHeight() - 1;
                double scale;
                int xOffset;
                int yOffset;
	        // Fits the page inside the canvas and keeps its aspect ratio by scaling to the tighter
	        // axis and centering on the other. For a 712x532 image on a 600x400 canvas, 1.34 <
	        // 1.5, so scale = 400/532 ≈ 0.75 and xOffset = (600 - 535)/2 = 32.
	        if ((w / h) < (canvasW / canvasH)) {
	            scale = canvasH / h;
	            xOffset = (int) (0.5 * (canvasW - (scale * w)));
	            yOffset = 0;
                } else {
	            scale = canvasW / w;
	            xOffset = 0;
	            yOffset = (int) (0.5 * (canvasH - (scale * h)));
                }
                g.setColor(WHITE);
                // Clears the whole clip before the translate, so no earlier frame shows in the
                // letterbox bands.
                g.fillRect(0, 0, g.getClipBounds().width, g.getClipBounds().height);
	        g.translate(xOffset, yOffset);
	        g.drawImage(pageImage(), 0, 0, (int) (w * scale), (int) (h * scale), null);
            }
        });
        canvas().addKeyListener(this);
        getContentPane().add(canvas(), BorderLayout.CENTER);
        setSize(640, 480);
    }   

}
