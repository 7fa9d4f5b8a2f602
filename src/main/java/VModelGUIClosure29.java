import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure29 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure29(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new PrintPreviewThread(this)).start(); } catch (Exception ex) {}
  }
}
