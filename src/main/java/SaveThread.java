class SaveThread  extends Thread {
  private final VModelGUIClosure15 listener;
  SaveThread(final VModelGUIClosure15 listener) {this.listener = listener;}
  public void run() {
    listener.gui.save();
  }
}
