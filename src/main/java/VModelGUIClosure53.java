import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure53 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure53(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new LibraryThread(this)).start(); } catch (Exception ex) {}
  }
}
