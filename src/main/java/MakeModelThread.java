class MakeModelThread  extends Thread {
  private final VModelGUIClosure11 listener;
  MakeModelThread(final VModelGUIClosure11 listener) {this.listener = listener;}
  public void run() {
    listener.gui.makeModel();
  }
}
