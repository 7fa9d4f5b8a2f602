/*
 * Starts a new LibraryThread on every action event; the thread reads the library menu item's state
 * from gui.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUILibraryClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUILibraryClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new LibraryThread(this)).start(); } catch (Exception ex) {}
  }
}
