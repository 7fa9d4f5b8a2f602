/**
 * Calls the GUI's loadModel on a thread started by VModelGUILoadModelClosure.
 */
class LoadModelThread  extends Thread {
  private final VModelGUILoadModelClosure listener;
  LoadModelThread(final VModelGUILoadModelClosure listener) {this.listener = listener;}
  public void run() {
    listener.gui.loadModel();
  }
}
