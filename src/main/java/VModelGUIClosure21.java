import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure21 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure21(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new SaveTiffThread(this)).start(); } catch (Exception ex) {}
  }
}
