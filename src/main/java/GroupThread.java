class GroupThread  extends Thread {
  private final VModelGUIClosure43 listener;
  GroupThread(final VModelGUIClosure43 listener) {this.listener = listener;}
  public void run() {if (listener.gui.selectedModel()!=null) ((VModelPeerModel)listener.gui.selectedModel().modelElement().peer()).groupSelected();}

}
