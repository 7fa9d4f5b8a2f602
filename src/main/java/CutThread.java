/**
 * Calls the GUI's cut only when a model is selected; otherwise does nothing.
 */
class CutThread  extends Thread {
  private final VModelGUICutClosure listener;
  CutThread(final VModelGUICutClosure listener) {this.listener = listener;}
  public void run() {
    if (listener.gui.selectedModel()!=null) listener.gui.cut(); 
  }
}
