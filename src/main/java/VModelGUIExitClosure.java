/*
 * Action listener that, on each event, starts a new ExitThread so the GUI's close() runs on a
 * separate thread.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIExitClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUIExitClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new ExitThread(this)).start(); } catch (Exception ex) {}
  }
}
