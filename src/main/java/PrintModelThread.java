class PrintModelThread  extends Thread {
  private final VModelGUIClosure31 listener;
  PrintModelThread(final VModelGUIClosure31 listener) {this.listener = listener;}
  public void run() {
    listener.gui.printModel();
  }
}
