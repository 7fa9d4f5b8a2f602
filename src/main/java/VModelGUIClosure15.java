import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure15 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure15(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new SaveThread(this)).start(); } catch (Exception ex) {}
  }
}
