class SaveQuietlyThread  extends Thread {
  private final VModelGUIClosure17 listener;
  SaveQuietlyThread(final VModelGUIClosure17 listener) {this.listener = listener;}
  public void run() {
    listener.gui.save(false);
  }
}
