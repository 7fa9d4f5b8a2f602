import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure13 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure13(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new LoadModelThread(this)).start(); } catch (Exception ex) {}
  }
}
