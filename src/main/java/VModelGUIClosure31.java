import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure31 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure31(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new PrintModelThread(this)).start(); } catch (Exception ex) {}
  }
}
