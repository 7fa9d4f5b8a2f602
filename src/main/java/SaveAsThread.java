/**
 * Calls save(false) on the listener's GUI from a thread of its own.
 */
class SaveAsThread  extends Thread {
  private final VModelGUISaveAsClosure listener;
  SaveAsThread(final VModelGUISaveAsClosure listener) {this.listener = listener;}
  public void run() {
    listener.gui.save(false);
  }
}
