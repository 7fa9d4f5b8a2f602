import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure59 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure59(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new EmailThread(this)).start(); } catch (Exception ex) {}
  }
}
