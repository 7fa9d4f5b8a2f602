class CutThread  extends Thread {
  private final VModelGUIClosure37 listener;
  CutThread(final VModelGUIClosure37 listener) {this.listener = listener;}
  public void run() {
    if (listener.gui.selectedModel()!=null) listener.gui.cut(); 
  }
}
