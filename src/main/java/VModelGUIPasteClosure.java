/*
 * Starts a new PasteThread on every action event, which pastes only when the GUI has a selected
 * model.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIPasteClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUIPasteClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new PasteThread(this)).start(); } catch (Exception ex) {}
  }
}
