import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure61 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure61(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new GrammarCheckThread(this)).start(); } catch (Exception ex) {}
  }
}
