/**
 * Calls the GUI's makeModel on a thread started by VModelGUIMakeModelClosure.
 */
class MakeModelThread  extends Thread {
  private final VModelGUIMakeModelClosure listener;
  MakeModelThread(final VModelGUIMakeModelClosure listener) {this.listener = listener;}
  public void run() {
    listener.gui.makeModel();
  }
}
