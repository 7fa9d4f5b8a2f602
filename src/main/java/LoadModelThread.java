class LoadModelThread  extends Thread {
  private final VModelGUIClosure13 listener;
  LoadModelThread(final VModelGUIClosure13 listener) {this.listener = listener;}
  public void run() {
    listener.gui.loadModel();
  }
}
