class SaveHtmlThread  extends Thread {
  private final VModelGUIClosure23 listener;
  SaveHtmlThread(final VModelGUIClosure23 listener) {this.listener = listener;}
  public void run() {
    listener.gui.saveHTML();
  }
}
