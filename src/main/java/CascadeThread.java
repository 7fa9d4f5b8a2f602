class CascadeThread extends Thread {
  private final VModelGUIClosure47 listener;
  CascadeThread(final VModelGUIClosure47 listener) {this.listener = listener;}
  public void run() {listener.gui.cascadeModelFrames();}
}
