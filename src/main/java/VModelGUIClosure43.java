import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure43 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure43(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new GroupThread(this)).start(); } catch (Exception ex) {}
  }
}
