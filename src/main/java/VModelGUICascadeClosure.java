/*
 * Starts a new CascadeThread on every action event; the thread reads gui from this listener to
 * cascade the model frames.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUICascadeClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUICascadeClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new CascadeThread(this)).start(); } catch (Exception ex) {}
  }
}
