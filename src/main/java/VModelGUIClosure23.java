import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure23 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure23(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new SaveHtmlThread(this)).start(); } catch (Exception ex) {}
  }
}
