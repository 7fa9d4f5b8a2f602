class TileThread  extends Thread {
  private final VModelGUIClosure49 listener;
  TileThread(final VModelGUIClosure49 listener) {this.listener = listener;}
  public void run() {listener.gui.tileModelFrames();}
}
