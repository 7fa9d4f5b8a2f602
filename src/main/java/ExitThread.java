/**
 * Calls close() on the listener's GUI from a thread of its own.
 */
class ExitThread  extends Thread {
  private final VModelGUIExitClosure listener;
  ExitThread(final VModelGUIExitClosure listener) {this.listener = listener;}
  public void run() {
    listener.gui.close();
  }
}
