import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure25 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure25(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new CloseModelThread(this)).start(); } catch (Exception ex) {}
  }
}
