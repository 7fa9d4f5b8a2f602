import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JRadioButtonMenuItem;

// entry of one model window in Window > Models: choosing it brings the model forward
public class ModelFrameMenuItem extends JRadioButtonMenuItem implements ActionListener, PropertyChangeListener
{
	protected VModelGUI gui = null;
	protected VModelFrame frame = null;

	public void actionPerformed(ActionEvent e)
	{
		gui.select(frame);
	}

	// the entry follows its window's title
	public void propertyChange(PropertyChangeEvent e)
	{
		setText((String) e.getNewValue());
	}

	public ModelFrameMenuItem(VModelGUI gui, VModelFrame frame, String title, ImageIcon icon)
	{
		super(title, icon);
		this.gui = gui;
		this.frame = frame;
		addActionListener(this);
		((Component) frame).addPropertyChangeListener("title", this);
		gui.menuWindowModels().add(this);
		gui.menuWindowModelsGroup().add(this);
	}
}
