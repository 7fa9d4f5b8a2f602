class CloseModelThread  extends Thread {
  private final VModelGUIClosure25 listener;
  CloseModelThread(final VModelGUIClosure25 listener) {this.listener = listener;}
  public void run() {
    if (listener.gui.selectedModel()!=null) listener.gui.closeModel(listener.gui.selectedModel());
  }
}
