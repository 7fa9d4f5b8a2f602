/*
 * Starts a new EmailThread on every action event, which shows the GUI's e-mail dialog without
 * blocking this listener.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIEmailClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUIEmailClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new EmailThread(this)).start(); } catch (Exception ex) {}
  }
}
