import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure35 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure35(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new SelectAllThread(this)).start(); } catch (Exception ex) {}
  }
}
