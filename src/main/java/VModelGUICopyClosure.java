/*
 * Starts a new CopyThread on each action event, which copies only when the GUI has a selected
 * model.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUICopyClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUICopyClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new CopyThread(this)).start(); } catch (Exception ex) {}
  }
}
