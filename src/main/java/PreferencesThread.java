/**
 * Shows the GUI's preferences dialog on a thread started by VModelGUIPreferencesClosure.
 */
class PreferencesThread  extends Thread {
  private final VModelGUIPreferencesClosure listener;
  PreferencesThread(final VModelGUIPreferencesClosure listener) {this.listener = listener;}
  public void run() {listener.gui.preferencesDialog().show();}
}
