/*
 * Applies a menu toggle to the selected model's frame: run reads the checked state of the event's
 * JCheckBoxMenuItem source and passes it to showProblemStatement.
 */
import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

class ProblemStatementThread  extends Thread {
  private final VModelGUIProblemStatementClosure listener;
  /**
   * Kept so run can read the menu item's state from the event source.
   */
  private final ActionEvent event;
  ProblemStatementThread(final VModelGUIProblemStatementClosure listener, final ActionEvent ae) {
    this.listener = listener;
    this.event = ae;
  }
  public void run() {
    ((VModelFrame)listener.gui.selectedModel().peer()).showProblemStatement(((JCheckBoxMenuItem)event.getSource()).getState());
  }
}
