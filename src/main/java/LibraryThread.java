/**
 * Passes the current getState value of the GUI's menuWindowLibrary item to showModelLibrary, so
 * the menu toggle decides the outcome.
 */
class LibraryThread  extends Thread {
  private final VModelGUILibraryClosure listener;
  LibraryThread(final VModelGUILibraryClosure listener) {this.listener = listener;}
  public void run() {
    listener.gui.showModelLibrary(listener.gui.menuWindowLibrary().getState());
  }
}
