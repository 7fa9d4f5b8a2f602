import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure11 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure11(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new MakeModelThread(this)).start(); } catch (Exception ex) {}
  }
}
