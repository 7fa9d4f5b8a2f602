class OverviewThread  extends Thread {
  private final VModelGUIClosure55 listener;
  OverviewThread(final VModelGUIClosure55 listener) {this.listener = listener;}
  public void run() {listener.gui.modelOverview().show();}
}
