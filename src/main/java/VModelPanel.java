/**
 * Parent class for all VModel Panels
 */
public class VModelPanel extends QRGpanel
{
  protected VModelGUI gui = null;

  public VModelGUI gui ()
    {
      return gui;
    }

  public VModelGUI gui (VModelGUI newGui)
    {
      gui = newGui;
      return gui;
    }

    /**
     * The GUI field must be set before addKeyListener so that the panel's key events reach that
     * VModelGUI.
     */
    public VModelPanel (VModelGUI newGUI)
      {
      super();
      gui (newGUI);
      addKeyListener (gui);
      }
}
