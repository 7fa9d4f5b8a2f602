class EmailThread  extends Thread {
  private final VModelGUIClosure59 listener;
  EmailThread(final VModelGUIClosure59 listener) {this.listener = listener;}
  public void run() {listener.gui.eMailDialog().show();}
}
