/**
 * Calls the GUI's saveHTML on a thread started by VModelGUISaveHtmlClosure.
 */
class SaveHtmlThread  extends Thread {
  private final VModelGUISaveHtmlClosure listener;
  SaveHtmlThread(final VModelGUISaveHtmlClosure listener) {this.listener = listener;}
  public void run() {
    listener.gui.saveHTML();
  }
}
