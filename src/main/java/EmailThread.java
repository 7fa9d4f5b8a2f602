/**
 * Shows the GUI's e-mail dialog on a thread started by its closure.
 */
class EmailThread  extends Thread {
  private final VModelGUIEmailClosure listener;
  EmailThread(final VModelGUIEmailClosure listener) {this.listener = listener;}
  public void run() {listener.gui.eMailDialog().show();}
}
