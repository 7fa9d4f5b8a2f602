/**
 * Calls the GUI's saveImage with the format name "JPEG" on a separate thread.
 */
class SaveJpegThread  extends Thread {
  private final VModelGUISaveJpegClosure listener;
  SaveJpegThread(final VModelGUISaveJpegClosure listener) {this.listener = listener;}
  public void run() {
    listener.gui.saveImage("JPEG"); 
  }
}
