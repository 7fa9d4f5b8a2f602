class LibraryThread  extends Thread {
  private final VModelGUIClosure53 listener;
  LibraryThread(final VModelGUIClosure53 listener) {this.listener = listener;}
  public void run() {
    listener.gui.showModelLibrary(listener.gui.menuWindowLibrary().getState());
  }
}
