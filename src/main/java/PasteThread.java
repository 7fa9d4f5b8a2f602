class PasteThread  extends Thread {
  private final VModelGUIClosure41 listener;
  PasteThread(final VModelGUIClosure41 listener) {this.listener = listener;}
  public void run() {
    if (listener.gui.selectedModel()!=null) listener.gui.paste(); 
  }
}
