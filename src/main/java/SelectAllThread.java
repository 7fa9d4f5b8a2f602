class SelectAllThread  extends Thread {
  private final VModelGUIClosure35 listener;
  SelectAllThread(final VModelGUIClosure35 listener) {this.listener = listener;}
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
