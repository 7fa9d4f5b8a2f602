import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure27 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure27(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new CloseAllModelsThread(this)).start(); } catch (Exception ex) {}
  }
}
