import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure63 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure63(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new AboutThread(this)).start(); } catch (Exception ex) {}
  }
}
