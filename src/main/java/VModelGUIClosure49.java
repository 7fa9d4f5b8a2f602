import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure49 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure49(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new TileThread(this)).start(); } catch (Exception ex) {}
  }
}
