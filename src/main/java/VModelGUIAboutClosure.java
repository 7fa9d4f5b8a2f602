/*
 * Starts a new AboutThread on every action event, handing it this listener so the thread can reach
 * the GUI.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIAboutClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUIAboutClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new AboutThread(this)).start(); } catch (Exception ex) {}
  }
}
