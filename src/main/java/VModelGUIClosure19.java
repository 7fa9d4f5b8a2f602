import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUIClosure19 implements ActionListener {
  final VModelGUI gui;

  VModelGUIClosure19(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new SaveJpegThread(this)).start(); } catch (Exception ex) {}
  }
}
