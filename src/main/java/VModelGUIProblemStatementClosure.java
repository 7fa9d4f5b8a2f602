/*
 * Starts a new ProblemStatementThread on every action event, passing the event along so the thread
 * can read its checkbox source.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIProblemStatementClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUIProblemStatementClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new ProblemStatementThread(this, ae)).start(); } catch (Exception ex) {}
  }
}
