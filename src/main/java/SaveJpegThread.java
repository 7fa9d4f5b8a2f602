class SaveJpegThread  extends Thread {
  private final VModelGUIClosure19 listener;
  SaveJpegThread(final VModelGUIClosure19 listener) {this.listener = listener;}
  public void run() {
    listener.gui.saveImage("JPEG"); 
  }
}
