/**
 * When a model is selected, casts its model element's peer to VModelPeerModel and calls
 * groupSelected on it.
 */
class GroupThread  extends Thread {
  private final VModelGUIGroupClosure listener;
  GroupThread(final VModelGUIGroupClosure listener) {this.listener = listener;}
  public void run() {if (listener.gui.selectedModel()!=null) ((VModelPeerModel)listener.gui.selectedModel().modelElement().peer()).groupSelected();}

}
