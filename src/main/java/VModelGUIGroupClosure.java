/*
 * Starts a new GroupThread on every action event; the thread groups the selection in the GUI's
 * selected model.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIGroupClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUIGroupClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new GroupThread(this)).start(); } catch (Exception ex) {}
  }
}
