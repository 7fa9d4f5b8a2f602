class GrammarCheckThread  extends Thread {
  private final VModelGUIClosure61 listener;
  GrammarCheckThread(final VModelGUIClosure61 listener) {this.listener = listener;}
  public void run() {listener.gui.grammarCheck();}
}
