import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

//This is the file chooser used to save and open model files and images (jpg, tiff)
class VModelFileChooser extends JFileChooser{
  private final VModelGUI gui;
  VModelFileChooser(final VModelGUI gui) {
    super();
    this.gui = gui;
  }
  /**
   * Accepts the chosen file only if its name ends with the extension of the selected filter, and
   * only after an overwrite is confirmed.
   */
  public void approveSelection() {
    //Make sure file names end with one of the requred extensions vmf, jpg, tif, html
    boolean filenameOK = false;
    String filename = getSelectedFile().getName();
    String ext = "";
    FileFilter filter = getFileFilter();
    // The required extension comes from whichever filter is selected, compared by identity with
    // the GUI's own filters.
    if (filter == gui.modelFileFilter())    {ext = ".vmf";}
    else if (filter == gui.jpgFileFilter()) {ext = ".jpg";}
    else if (filter == gui.tifFileFilter()) {ext = ".tif";}
    else if (filter == gui.htmlFileFilter()) {ext = ".html";}
    // Case-insensitive suffix test, so "Model.VMF" passes under the model filter. A name shorter
    // than the extension, such as "a" against ".vmf", gives a negative offset and fails.
    if (filename.regionMatches(true, filename.length()-ext.length(), ext, 0, ext.length())) {
      // The mode is told by the button text, in any case. Opening never asks about overwriting.
      if (getApproveButtonText().equalsIgnoreCase("OPEN")) {
        filenameOK = true; //open file
      } else if (!getSelectedFile().exists()) {
        filenameOK = true; //save to a file that doesn't exist yet
      } else if (JOptionPane.showConfirmDialog(null,
                                       "The file, "+filename+", already exists.\n Do you want to overwrite it?",
                                       "Alert! File Exists", // Title of the dialog box
                                       JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        filenameOK = true; //overwrite confirmed
      }
    } else {
      JOptionPane.showMessageDialog(null, "Your filename must end with "+ext,
                                    "Alert! Improper Filename.",
                                    JOptionPane.OK_OPTION);
    }
    // Without approval the dialog stays up so the user can pick again.
    if (filenameOK) super.approveSelection();
  }
}
