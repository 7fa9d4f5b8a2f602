import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure17 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure17(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new SaveQuietlyThread(this)).start(); } catch (Exception ex) {}
  }
}
