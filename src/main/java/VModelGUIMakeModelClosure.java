/*
 * Starts a new MakeModelThread on every action event, so actionPerformed returns without waiting
 * for the GUI's makeModel.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIMakeModelClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUIMakeModelClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new MakeModelThread(this)).start(); } catch (Exception ex) {}
  }
}
