/**
 * Contract for displayed peers: paired getters and setters for the data element, the model and the
 * GUI, plus a display-mode setter.
 */
public interface VModelPeer extends VModelConstants
{
	public abstract VModelElement peer ();
	public abstract VModelElement peer (VModelElement newData);
	public abstract VModelModel model ();
	public abstract VModelModel model (VModelModel newModel);
	public abstract VModelGUI gui ();
	public abstract VModelGUI gui (VModelGUI newGUI);
	public abstract int displayMode (int newMode);
}
