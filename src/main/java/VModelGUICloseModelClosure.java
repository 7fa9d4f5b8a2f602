/*
 * Starts a new CloseModelThread on each action event; the thread closes the selected model, if
 * any, through gui.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUICloseModelClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUICloseModelClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new CloseModelThread(this)).start(); } catch (Exception ex) {}
  }
}
