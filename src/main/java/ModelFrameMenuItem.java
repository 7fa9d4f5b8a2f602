import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JRadioButtonMenuItem;

// entry of one model window in Window > Models: choosing it brings the model forward
public class ModelFrameMenuItem extends JRadioButtonMenuItem implements ActionListener
{
	protected VModelGUI gui = null;
	protected VModelFrame frame = null;

	public void actionPerformed(ActionEvent e)
	{
		gui.select(frame);
	}

	public ModelFrameMenuItem(VModelGUI gui, VModelFrame frame, String title, ImageIcon icon)
	{
		super(title, icon);
		this.gui = gui;
		this.frame = frame;
		addActionListener(this);
		gui.menuWindowModels().add(this);
		gui.menuWindowModelsGroup().add(this);
	}
}
