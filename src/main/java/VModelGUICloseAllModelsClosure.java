/*
 * Starts a new CloseAllModelsThread on every action event, so actionPerformed returns without
 * waiting for the GUI's closeAllModels to finish.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUICloseAllModelsClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUICloseAllModelsClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new CloseAllModelsThread(this)).start(); } catch (Exception ex) {}
  }
}
