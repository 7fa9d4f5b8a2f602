/**
 * Calls the GUI's closeAllModels on a separate thread started by VModelGUICloseAllModelsClosure.
 */
class CloseAllModelsThread  extends Thread {
  private final VModelGUICloseAllModelsClosure listener;
  CloseAllModelsThread(final VModelGUICloseAllModelsClosure listener) {this.listener = listener;}
  public void run() {
    listener.gui.closeAllModels();
  }
}
