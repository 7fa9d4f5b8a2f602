/**
 * Sets the shared browser to a 340 by 400 About window, centres it using that new size, then loads
 * about.html from the help resources folder.
 */
class AboutThread  extends Thread {
  private final VModelGUIAboutClosure listener;
  AboutThread(final VModelGUIAboutClosure listener) {this.listener = listener;}
  public void run() {
    listener.gui.browser().setTitle("About VModel v0.54");
    listener.gui.browser().setSize(340, 400);
    listener.gui.browser().setLocation(QRGutils.center(listener.gui.browser().getSize()));
    listener.gui.browser().gotoPage(QRGutils.QRGroot()+"resources/help/", "about.html");
  }
}
