/**
 * Calls the GUI's tileModelFrames on a thread started by VModelGUITileClosure.
 */
class TileThread  extends Thread {
  private final VModelGUITileClosure listener;
  TileThread(final VModelGUITileClosure listener) {this.listener = listener;}
  public void run() {listener.gui.tileModelFrames();}
}
