class CopyThread  extends Thread {
  private final VModelGUIClosure39 listener;
  CopyThread(final VModelGUIClosure39 listener) {this.listener = listener;}
  public void run() {
    if (listener.gui.selectedModel()!=null) listener.gui.copy(); 
  }
}
