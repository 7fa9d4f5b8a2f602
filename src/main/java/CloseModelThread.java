/**
 * Closes the model currently selected in the GUI, and does nothing when no model is selected.
 */
class CloseModelThread  extends Thread {
  private final VModelGUICloseModelClosure listener;
  CloseModelThread(final VModelGUICloseModelClosure listener) {this.listener = listener;}
  public void run() {
    if (listener.gui.selectedModel()!=null) listener.gui.closeModel(listener.gui.selectedModel());
  }
}
