/**
 * Calls VModelPeerElement.selectAll for the selected model only after checking that the model, its
 * model element and that element's peer are all non-null.
 */
class SelectAllThread  extends Thread {
  private final VModelGUISelectAllClosure listener;
  SelectAllThread(final VModelGUISelectAllClosure listener) {this.listener = listener;}
  public void run() {
    if (listener.gui.selectedModel()!=null) {
      if (listener.gui.selectedModel().modelElement()!=null) {
        if (listener.gui.selectedModel().modelElement().peer()!=null) {
          VModelPeerElement.selectAll(listener.gui.selectedModel());
        }
      }
    }
  }
}
