/**
 * Shows the GUI's model overview window on a thread started by its closure.
 */
class OverviewThread  extends Thread {
  private final VModelGUIOverviewClosure listener;
  OverviewThread(final VModelGUIOverviewClosure listener) {this.listener = listener;}
  public void run() {listener.gui.modelOverview().show();}
}
