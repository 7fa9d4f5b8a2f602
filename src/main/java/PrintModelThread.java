/**
 * Calls the GUI's printModel on a thread started by VModelGUIPrintModelClosure.
 */
class PrintModelThread  extends Thread {
  private final VModelGUIPrintModelClosure listener;
  PrintModelThread(final VModelGUIPrintModelClosure listener) {this.listener = listener;}
  public void run() {
    listener.gui.printModel();
  }
}
