/**
 * Calls the GUI's saveImage with the format name "TIFF" on a separate thread.
 */
class SaveTiffThread  extends Thread {
  private final VModelGUISaveTiffClosure listener;
  SaveTiffThread(final VModelGUISaveTiffClosure listener) {this.listener = listener;}
  public void run() {
    listener.gui.saveImage("TIFF"); 
  }
}
