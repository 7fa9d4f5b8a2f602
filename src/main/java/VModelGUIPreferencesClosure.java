/*
 * Starts a new PreferencesThread on every action event, which shows the GUI's preferences dialog
 * without blocking this listener.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIPreferencesClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUIPreferencesClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new PreferencesThread(this)).start(); } catch (Exception ex) {}
  }
}
