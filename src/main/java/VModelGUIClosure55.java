import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure55 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure55(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new OverviewThread(this)).start(); } catch (Exception ex) {}
  }
}
