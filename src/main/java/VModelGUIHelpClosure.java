/*
 * Starts a new HelpThread on every action event, which opens the help pages in the GUI's browser.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIHelpClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUIHelpClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new HelpThread(this)).start(); } catch (Exception ex) {}
  }
}
