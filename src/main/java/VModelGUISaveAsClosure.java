/*
 * Action listener that, on each event, starts a new SaveAsThread so the GUI's save(false) runs
 * apart from the caller's thread.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUISaveAsClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUISaveAsClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new SaveAsThread(this)).start(); } catch (Exception ex) {}
  }
}
