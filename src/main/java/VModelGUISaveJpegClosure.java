/*
 * Starts a new SaveJpegThread on every action event; the thread asks the GUI to save an image in
 * JPEG format.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUISaveJpegClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUISaveJpegClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new SaveJpegThread(this)).start(); } catch (Exception ex) {}
  }
}
