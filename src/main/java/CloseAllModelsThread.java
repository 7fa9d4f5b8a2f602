class CloseAllModelsThread  extends Thread {
  private final VModelGUIClosure27 listener;
  CloseAllModelsThread(final VModelGUIClosure27 listener) {this.listener = listener;}
  public void run() {
    listener.gui.closeAllModels();
  }
}
