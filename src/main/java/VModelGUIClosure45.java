import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure45 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure45(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new PreferencesThread(this)).start(); } catch (Exception ex) {}
  }
}
