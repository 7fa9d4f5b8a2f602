/*
 * Starts a new SelectAllThread on every action event; the thread selects all only after its null
 * checks pass.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUISelectAllClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUISelectAllClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new SelectAllThread(this)).start(); } catch (Exception ex) {}
  }
}
