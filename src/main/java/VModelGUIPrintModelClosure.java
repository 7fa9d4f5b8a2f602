/*
 * Starts a new PrintModelThread on every action event, so actionPerformed returns without waiting
 * for the GUI's printModel.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIPrintModelClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUIPrintModelClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new PrintModelThread(this)).start(); } catch (Exception ex) {}
  }
}
