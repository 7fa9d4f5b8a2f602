import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure37 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure37(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new CutThread(this)).start(); } catch (Exception ex) {}
  }
}
