/*
 * Starts a new OverviewThread on every action event, which shows the GUI's model overview without
 * blocking this listener.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIOverviewClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUIOverviewClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new OverviewThread(this)).start(); } catch (Exception ex) {}
  }
}
