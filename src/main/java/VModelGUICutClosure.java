/*
 * Starts a new CutThread on each action event, which cuts only when the GUI has a selected model.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUICutClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUICutClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new CutThread(this)).start(); } catch (Exception ex) {}
  }
}
