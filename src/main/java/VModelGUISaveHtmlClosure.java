/*
 * Starts a new SaveHtmlThread on every action event, so actionPerformed returns without waiting
 * for the GUI's saveHTML.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUISaveHtmlClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUISaveHtmlClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new SaveHtmlThread(this)).start(); } catch (Exception ex) {}
  }
}
