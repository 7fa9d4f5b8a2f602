/*
 * Starts a new SaveTiffThread on every action event; the thread asks the GUI to save an image in
 * TIFF format.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUISaveTiffClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUISaveTiffClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new SaveTiffThread(this)).start(); } catch (Exception ex) {}
  }
}
