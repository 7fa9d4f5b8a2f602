/*
 * Starts a new SaveThread on every action event, so actionPerformed returns without waiting for
 * the GUI's save.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUISaveClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUISaveClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new SaveThread(this)).start(); } catch (Exception ex) {}
  }
}
