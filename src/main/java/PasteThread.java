/**
 * Calls the GUI's paste only when a model is selected; otherwise does nothing at all.
 */
class PasteThread  extends Thread {
  private final VModelGUIPasteClosure listener;
  PasteThread(final VModelGUIPasteClosure listener) {this.listener = listener;}
  public void run() {
    if (listener.gui.selectedModel()!=null) listener.gui.paste(); 
  }
}
