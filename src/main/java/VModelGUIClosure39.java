import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure39 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure39(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new CopyThread(this)).start(); } catch (Exception ex) {}
  }
}
