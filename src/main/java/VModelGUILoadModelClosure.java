/*
 * Starts a new LoadModelThread on every action event, so actionPerformed returns without waiting
 * for the GUI's loadModel.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUILoadModelClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUILoadModelClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new LoadModelThread(this)).start(); } catch (Exception ex) {}
  }
}
