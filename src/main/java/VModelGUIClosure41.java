import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure41 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure41(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new PasteThread(this)).start(); } catch (Exception ex) {}
  }
}
