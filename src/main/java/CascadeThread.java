/**
 * Runs the GUI's cascadeModelFrames on a thread started by VModelGUICascadeClosure.
 */
class CascadeThread extends Thread {
  private final VModelGUICascadeClosure listener;
  CascadeThread(final VModelGUICascadeClosure listener) {this.listener = listener;}
  public void run() {listener.gui.cascadeModelFrames();}
}
