class CloseThread  extends Thread {
  private final VModelGUIClosure33 listener;
  CloseThread(final VModelGUIClosure33 listener) {this.listener = listener;}
  public void run() {
    listener.gui.close();
  }
}
