/**
 * Runs the GUI's grammarCheck on a thread started by VModelGUIGrammarCheckClosure.
 */
class GrammarCheckThread  extends Thread {
  private final VModelGUIGrammarCheckClosure listener;
  GrammarCheckThread(final VModelGUIGrammarCheckClosure listener) {this.listener = listener;}
  public void run() {listener.gui.grammarCheck();}
}
