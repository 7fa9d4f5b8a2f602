import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure33 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure33(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new CloseThread(this)).start(); } catch (Exception ex) {}
  }
}
