import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure57 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure57(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new HelpThread(this)).start(); } catch (Exception ex) {}
  }
}
