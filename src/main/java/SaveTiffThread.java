class SaveTiffThread  extends Thread {
  private final VModelGUIClosure21 listener;
  SaveTiffThread(final VModelGUIClosure21 listener) {this.listener = listener;}
  public void run() {
    listener.gui.saveImage("TIFF"); 
  }
}
