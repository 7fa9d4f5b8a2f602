/**
 * Shows the GUI's print preview window on a thread started by VModelGUIPrintPreviewClosure.
 */
class PrintPreviewThread  extends Thread {
  private final VModelGUIPrintPreviewClosure listener;
  PrintPreviewThread(final VModelGUIPrintPreviewClosure listener) {this.listener = listener;}
  public void run() {
    listener.gui.printPreview().show();
  }
}
