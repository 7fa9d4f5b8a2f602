/*
 * Starts a new PrintPreviewThread on every action event, which shows the GUI's print preview
 * window without blocking this listener.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIPrintPreviewClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUIPrintPreviewClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new PrintPreviewThread(this)).start(); } catch (Exception ex) {}
  }
}
