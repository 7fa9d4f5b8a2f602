/**
 * Sets the shared browser to an 800 by 600 help window, centres it using that new size, and loads
 * index.htm from the help resources folder.
 */
class HelpThread  extends Thread {
  private final VModelGUIHelpClosure listener;
  HelpThread(final VModelGUIHelpClosure listener) {this.listener = listener;}
  public void run() {
    listener.gui.browser().setTitle("VModel Help");
    listener.gui.browser().setSize(800, 600);
    listener.gui.browser().setLocation(QRGutils.center(listener.gui.browser().getSize()));
    listener.gui.browser().gotoPage(QRGutils.QRGroot()+"resources/help/", "index.htm");
  }
}
