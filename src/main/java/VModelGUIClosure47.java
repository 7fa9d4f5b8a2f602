import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure47 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure47(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new CascadeThread(this)).start(); } catch (Exception ex) {}
  }
}
