/*
 * Previews the selected model as a sequence of printable pages and prints the page on display.
 * show() counts the PAGE_WIDTH by PAGE_HEIGHT tiles needed to cover the model pane and stores the
 * count as pageMax. Indices 0 to pageMax-1 are those tiles, read row by row, and index pageMax is
 * an extra page holding the problem statement. The back and forward buttons, or the arrow keys,
 * change pageNumber, redraw the shared pageImage through drawPage and repaint the canvas, which
 * scales that image to the window. printPage sends the current image to a print job, and Print All
 * is passed to the GUI's printModel.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

public class PrintPreviewDialog extends JDialog implements VModelConstants, ActionListener, KeyListener {

    protected VModelGUI gui = null;
        public VModelGUI gui() { return gui; }
        public VModelGUI gui(VModelGUI o) { gui = o; return o; }

    /**
     * Zero-based index of the page on display; actionPerformed keeps it within 0..pageMax.
     */
    protected int pageNumber = 0;
        public int pageNumber() { return pageNumber; }
        public int pageNumber(int o) { pageNumber = o; return o; }

    /**
     * Number of model tiles as computed by show(). It is also the index of the problem-statement
     * page, so the preview has pageMax + 1 pages.
     */
    protected int pageMax = 1;
        public int pageMax() { return pageMax; }
        public int pageMax(int o) { pageMax = o; return o; }

    /**
     * Off-screen page shared by drawPage, the canvas painter and printPage. Its size is fixed by
     * the page constants and does not depend on the model.
     */
    protected Image pageImage = null;
        public Image pageImage() { return pageImage; }
        public Image pageImage(Image o) { pageImage = o; return o; }

    protected JButton back = null;
        public JButton back() { return back; }
        public JButton back(JButton o) { back = o; return o; }
    protected JButton forward = null;
        public JButton forward() { return forward; }
        public JButton forward(JButton o) { forward = o; return o; }
    protected JLabel info = null;
        public JLabel info() { return info; }
        public JLabel info(JLabel o) { info = o; return o; }
    protected JButton printPageButton = null;
        public JButton printPageButton() { return printPageButton; }
        public JButton printPageButton(JButton o) { printPageButton = o; return o; }
    protected JButton printAllButton = null;
        public JButton printAllButton() { return printAllButton; }
        public JButton printAllButton(JButton o) { printAllButton = o; return o; }
    protected JButton done = null;
        public JButton done() { return done; }
        public JButton done(JButton o) { done = o; return o; }
    protected QRGpanel canvas = null;
        public QRGpanel canvas() { return canvas; }
        public QRGpanel canvas(QRGpanel o) { canvas = o; return o; }

    public void show () {
        if (gui().selectedModel() == null) return;
        Dimension dimension = ((VModelPeerModel) gui().selectedModel().modelElement().peer()).cadPane().modelPane().getSize();
        int w = dimension.width;
        int h = dimension.height;
        // Sized to one fixed page plus the same 64-pixel margin for header and corner marks,
        // whatever the model's size.
        pageImage(((JFrame) gui().frame()).createImage(PAGE_WIDTH + 64, PAGE_HEIGHT + 64));
        setModal(true);
        setTitle("Print Preview: " + gui().selectedModel().label());
        pageNumber(0);
        // Rounds up on both axes. A 1000x500 pane gives (1000+647)/648 = 2 columns and
        // (500+467)/468 = 2 rows, so pageMax is 4 and the problem statement is index 4.
        pageMax(((w + PAGE_WIDTH - 1) / PAGE_WIDTH) * ((h + PAGE_HEIGHT - 1) / PAGE_HEIGHT));
        info().setText("Page " + (pageNumber() + 1) + " of " + pageMax());
        // Starts on the first page, so only forward can be used.
        back().setEnabled(false);
        forward().setEnabled(true);
        // Renders before super.show() because a modal show blocks until the dialog is hidden.
        drawPage(pageImage().getGraphics(), pageNumber());
        super.show();
    }

    //
    // Printing
    //

    public void drawPage (Graphics g, int pageNumber) {
        if (gui().selectedModel() != null) {
            Dimension dimension = ((VModelPeerModel) gui().selectedModel().modelElement().peer()).cadPane().modelPane().getSize();
            int width = dimension.width;
            int height = dimension.height;
            // A fresh tile-sized image from the model's peer receives one tile of the model before
            // being copied onto the page.
            Image printImage = ((VModelPeerModel) gui().selectedModel().modelElement().peer()).createImage(PAGE_WIDTH, PAGE_HEIGHT);
            Graphics g2 = printImage.getGraphics();
            Rectangle clip = g.getClipBounds();
            // The column is the index modulo the column count, and the row comes from the integer
            // quotient times PAGE_HEIGHT. With 2 columns, index 3 gives column 1 and row 1, so the
            // tile starts at model point (648, 468).
            int x = pageNumber % ((width + PAGE_WIDTH - 1) / PAGE_WIDTH);
            int y = ((int) Math.floor(pageNumber / ((width + PAGE_WIDTH - 1) / PAGE_WIDTH))) * PAGE_HEIGHT;
            int xOffset = x * PAGE_WIDTH;
            int yOffset = y;
            // Replaces the label that show() set; the total is pageMax + 1 because the
            // problem-statement page follows the tiles.
            info().setText("Page " + (pageNumber + 1) + " of " + (pageMax() + 1));
            info().validate();
            if (clip == null) {
                clip = new Rectangle(0, 0, pageImage().getWidth(null), pageImage().getHeight(null));
            }
            // Any index below pageMax draws a model tile, and index pageMax draws the problem
            // statement.
            if (pageNumber != pageMax()) {
                // Changes only the parameter, which hides the field, to get the one-based number
                // for the "Page:" line; the field itself stays the same.
                pageNumber = pageNumber + 1;
                g2.setColor(WHITE);
                g2.fillRect(-5, -5, PAGE_WIDTH + 5, PAGE_HEIGHT + 37);
                // Shifting by the negative offset and clipping to the tile rectangle places model
                // point (xOffset, yOffset) at the tile image's origin.
                g2.translate(-xOffset, -yOffset);
                g2.setClip(xOffset, yOffset, PAGE_WIDTH, PAGE_HEIGHT);
                ((VModelFrame) gui().selectedModel().peer()).print(g2);
                g.setColor(WHITE);
                g.fillRect(0, 0, clip.width + 5, clip.height + 5);
                g.setColor(BLACK);
                g.drawString("VModel: " + gui().selectedModel().label(), 10, 8);
                g.drawString("Student: " + gui().preferences().getString("NAME"), 10, 20);
                g.drawString("Page: " + pageNumber, 10, 32);
                // The same 32-pixel corner Ls as the overview page, but around a fixed
                // (PAGE_WIDTH+4) by (PAGE_HEIGHT+4) frame.
                g.translate(44, 44);
                g.drawLine(0, 0, 0, 32);
                g.drawLine(0, 0, 32, 0);
                g.drawLine(PAGE_WIDTH + 4, 0, PAGE_WIDTH + 4, 32);
                g.drawLine(PAGE_WIDTH + 4, 0, (PAGE_WIDTH + 4) - 32, 0);
                g.drawLine(0, PAGE_HEIGHT + 4, 0, (PAGE_HEIGHT + 4) - 32);
                g.drawLine(0, PAGE_HEIGHT + 4, 32, PAGE_HEIGHT + 4);
                g.drawLine(PAGE_WIDTH + 4, PAGE_HEIGHT + 4, PAGE_WIDTH + 4, (PAGE_HEIGHT + 4) - 32);
                g.drawLine(PAGE_WIDTH + 4, PAGE_HEIGHT + 4, (PAGE_WIDTH + 4) - 32, PAGE_HEIGHT + 4);
                g.setColor(WHITE);
                g.translate(2, 2);
                g.setClip(2, 2, PAGE_WIDTH, PAGE_HEIGHT);
                g.drawImage(printImage, 0, 0, null);
            } else {
                // Last page: the header, then the problem statement laid out by an off-screen
                // JTextPane. The pane is sized to the page less 20 pixels of width and the 56
                // pixels above it, and is printed at (10, 56).
                pageNumber = pageNumber + 1;
                g.setColor(WHITE);
                g.fillRect(0, 0, clip.width + 5, clip.height + 5);
                g.setColor(BLACK);
                g.drawString("VModel: " + gui().selectedModel().label(), 10, 8);
                g.drawString("Student: " + gui().preferences().getString("NAME"), 10, 20);
                g.drawString("Page: " + pageNumber, 10, 32);
                g.drawString("Problem Statement: ", 10, 44);
                JTextPane textPane = new JTextPane();
                textPane.setSize(clip.width - 20, clip.height - 56);
                textPane.setText(gui().selectedModel().problemStatement());
                g.translate(10, 56);
                textPane.print(g);
            }
            // Both graphics are disposed here, so each caller passes a new getGraphics() result
            // and must not use it again.
            g2.dispose();
            g.dispose();
        }
    }

    public void printPage () {
        if (gui().selectedModel() != null) {
            PrintJob job = Toolkit.getDefaultToolkit().getPrintJob((JFrame) gui().frame(), gui().selectedModel().label(), null);
            // A cancelled print dialog gives a null job, and nothing is printed.
            if (job != null) {
                RotateFilter filter = new RotateFilter(Math.PI / 2);
                FilteredImageSource producer = new FilteredImageSource(pageImage().getSource(), filter);
                Image rotatedImage = gui().system().createImage(producer);
                Graphics page = job.getGraphics();
                page.drawImage(rotatedImage, 0, 0, null);
                // The page graphics is disposed before end() so the page is complete when it is
                // sent.
                page.dispose();
                job.end();
            }
        }
    }

    //
    // Interface actions
    //

    public void actionPerformed (ActionEvent event) {
        Object source = event.getSource();
        if (source == back()) {
            // Back stops at 0. Forward is enabled while a later index exists, and back while an
            // earlier one does. With pageMax 4, going back from 1 gives 0, disables back and
            // enables forward.
            pageNumber(pageNumber() - 1);
            if (pageNumber() < 0) {
                pageNumber(0);
            }
            if (pageNumber() < pageMax()) {
                forward().setEnabled(true);
            } else {
                forward().setEnabled(false);
            }
            if (pageNumber() > 0) {
                back().setEnabled(true);
            } else {
                back().setEnabled(false);
            }
            drawPage(pageImage().getGraphics(), pageNumber());
            canvas().repaint();
        }
        else
        if (source == forward()) {
            // Forward stops at pageMax, the problem-statement page, and disables itself there.
            pageNumber(pageNumber() + 1);
            if (pageNumber() > pageMax()) {
                pageNumber(pageMax());
            }
            if (pageNumber() < pageMax()) {
                forward().setEnabled(true);
            } else {
                forward().setEnabled(false);
            }
            if (pageNumber() > 0) {
                back().setEnabled(true);
            } else {
                back().setEnabled(false);
            }
            // Redraws pageImage first, then repaints so the canvas scales the new content.
            drawPage(pageImage().getGraphics(), pageNumber());
            canvas.repaint();
        }
        else
        if (source == printPageButton()) {
            if (pageImage() == null) {
                // Makes a page image from the canvas only when show() has not already created one,
                // so printPage has an image to read.
                pageImage(canvas().createImage(696, 468));
            }
            printPage();
        }
        else
        if (source == printAllButton()) {
            // Printing every page is done by the GUI, not by this dialog.
            gui().printModel();
        }
        else
        if (source == done()) {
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
        if ((code == KeyEvent.VK_W) && ((modifiers == VKM_COMMAND) || (modifiers == VKM_CONTROL))) {
            hide();
        }
        // Left arrow, or Backspace on Macintosh, clicks back, and right arrow or Space clicks
        // forward, so keys go through the same clamping and redraw as the buttons.
        if ((code == KeyEvent.VK_LEFT) || ((QRGutils.detectPlatform() == MACINTOSH) && (code == KeyEvent.VK_BACK_SPACE))) {
            back().doClick();
        }
        if ((code == KeyEvent.VK_RIGHT) || ((QRGutils.detectPlatform() == MACINTOSH) && (code == KeyEvent.VK_SPACE))) {
            forward().doClick();
        }
    }

    public void keyReleased (KeyEvent event) {
    }

    //
    // Construction
    //

    public PrintPreviewDialog (VModelGUI o) {
        gui(o);
        addKeyListener(this);
        JPanel panel = null;
        // The strip holds eight components (two arrows, the page label, a spacer, two print
        // buttons, a spacer and Done), which fill the single row.
        panel = new JPanel(new GridLayout(1, 8));
        panel.addKeyListener(this);
        back(new JButton(gui().getImage("back.gif")));
        back().addActionListener(this);
        back().setEnabled(false);
        back().addKeyListener(this);
        panel.add(back());
        forward(new JButton(gui().getImage("forward.gif")));
        forward().addActionListener(this);
        // Stays disabled until show() has computed pageMax.
        forward().setEnabled(false);
        forward().addKeyListener(this);
        panel.add(forward());
        info(new JLabel(" Page 1 of 1"));
        info().addKeyListener(this);
        panel.add(info());
        panel.add(new JLabel(" "));
        printPageButton(new JButton("Print Page"));
        printPageButton().addActionListener(this);
        printPageButton().setEnabled(true);
        printPageButton().addKeyListener(this);
        panel.add(printPageButton());
        printAllButton(new JButton("Print All"));
        printAllButton().addActionListener(this);
        printAllButton().setEnabled(true);
        printAllButton().addKeyListener(this);
        panel.add(printAllButton());
        panel.add(new JLabel(" "));
        done(new JButton("Done"));
        done().addActionListener(this);
        done().setEnabled(true);
        done().addKeyListener(this);
        panel.add(done());
        getContentPane().add(panel, BorderLayout.SOUTH);

        getContentPane().addKeyListener(this);
        canvas(new QRGpanel() {
            // Letterboxes the page like the overview dialog: for a 712x532 image on a 600x400
            // canvas, scale is 400/532 ≈ 0.75 and the image is centered with a 32-pixel offset on
            // the left.
            public void paint (Graphics g) {
	        double w = pageImage().getWidth(null);
	        double h = pageImage().getHeight(null);
	        double canvasW = canvas().getWidth() - 1;
	        double canvasH = canvas().getHeight() - 1;
                double scale;
                int xOffset;
                int yOffset;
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
