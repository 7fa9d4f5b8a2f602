/**
 * Calls the GUI's copy only when a model is selected; otherwise does nothing.
 */
class CopyThread  extends Thread {
  private final VModelGUICopyClosure listener;
  CopyThread(final VModelGUICopyClosure listener) {this.listener = listener;}
  public void run() {
    if (listener.gui.selectedModel()!=null) listener.gui.copy(); 
  }
}
