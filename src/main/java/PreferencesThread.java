class PreferencesThread  extends Thread {
  private final VModelGUIClosure45 listener;
  PreferencesThread(final VModelGUIClosure45 listener) {this.listener = listener;}
  public void run() {listener.gui.preferencesDialog().show();}
}
