class PrintPreviewThread  extends Thread {
  private final VModelGUIClosure29 listener;
  PrintPreviewThread(final VModelGUIClosure29 listener) {this.listener = listener;}
  public void run() {
    listener.gui.printPreview().show();
  }
}
