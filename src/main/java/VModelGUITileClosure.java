/*
 * Starts a new TileThread on every action event; the thread reads gui from this listener to tile
 * the model frames.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VModelGUITileClosure implements ActionListener {
  final VModelGUI gui;

  VModelGUITileClosure(final VModelGUI gui) {this.gui = gui;}
  public void actionPerformed(final ActionEvent ae) {
    try { (new TileThread(this)).start(); } catch (Exception ex) {}
  }
}
