/**
 * Calls the GUI's save on a thread started by VModelGUISaveClosure.
 */
class SaveThread  extends Thread {
  private final VModelGUISaveClosure listener;
  SaveThread(final VModelGUISaveClosure listener) {this.listener = listener;}
  public void run() {
    listener.gui.save();
  }
}
