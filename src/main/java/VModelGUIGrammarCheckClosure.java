/*
 * Starts a new GrammarCheckThread on every action event, so actionPerformed returns without
 * waiting for the GUI's grammarCheck to finish.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIGrammarCheckClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUIGrammarCheckClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new GrammarCheckThread(this)).start(); } catch (Exception ex) {}
  }
}
