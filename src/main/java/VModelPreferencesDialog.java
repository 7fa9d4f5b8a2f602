/*
 * Modal dialog that edits five boolean settings in the "GUI" element of the preferences through
 * checkboxes, with Ok and Cancel buttons. show() copies the current values into the checkboxes
 * before display. On Ok, InfoPane writes each box back through gui().preferences(), applies the
 * library and ontology-toolbar choices to the running GUI, and saves; Cancel only hides the
 * dialog. The checkboxes belong to the dialog and sit in one InfoPane that is created once and
 * then reused.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class VModelPreferencesDialog
	extends JDialog
	implements VModelConstants
{

	// VModelGUI
	protected VModelGUI gui = null;

	public VModelGUI gui()
	{
		return gui;
	}

	public VModelGUI gui(VModelGUI g)
	{
		return gui = g;
	}

	// InfoPane
	protected InfoPane infoPane = null;

	public InfoPane infoPane()
	{
		return infoPane;
	}

	public InfoPane infoPane(InfoPane iPane)
	{
		return infoPane = iPane;
	}

	public InfoPane infoPane(VModelPreferencesDialog iPane)
	{
		// Builds the pane on the first call; later calls only make it visible again, which also
		// makes Ok the default button again. The argument becomes the pane's parent.
		validate();
		if (infoPane() == null)
			infoPane(new InfoPane(this, iPane));
		else
			infoPane().setVisible(true);
		return infoPane();
	}

	/**
	 * Each label matches the key the box edits under "GUI"; show and actionPerformed read these
	 * same instances.
	 */
	JCheckBox FRAME_CONTAINMENT = new JCheckBox("FRAME-CONTAINMENT");
	JCheckBox SHOW_MODEL_LIBRARY = new JCheckBox("SHOW-MODEL-LIBRARY");
	JCheckBox MAXIMIZE_NEW_MODELS = new JCheckBox("MAXIMIZE-NEW-MODELS");
	JCheckBox ALLOW_EMPTY_DESKTOP = new JCheckBox("ALLOW-EMPTY-DESKTOP");
	JCheckBox EXPANDED_ONTOLOGY_TOOLBAR = new JCheckBox("EXPANDED-ONTOLOGY-TOOLBAR");

	public void show()
	{
		// Every box is reloaded from the preferences on each show, so changes dismissed with
		// Cancel are gone the next time.
		FRAME_CONTAINMENT.setSelected(gui().preferences().getBoolean("GUI","FRAME-CONTAINMENT"));
		SHOW_MODEL_LIBRARY.setSelected(gui().preferences().getBoolean("GUI","SHOW-MODEL-LIBRARY"));
		MAXIMIZE_NEW_MODELS.setSelected(gui().preferences().getBoolean("GUI","MAXIMIZE-NEW-MODELS"));
		ALLOW_EMPTY_DESKTOP.setSelected(gui().preferences().getBoolean("GUI","ALLOW-EMPTY-DESKTOP"));
		EXPANDED_ONTOLOGY_TOOLBAR.setSelected(gui().preferences().getBoolean("GUI","EXPANDED-ONTOLOGY-TOOLBAR"));
		infoPane(this);
		// Because the dialog is modal, this call blocks until Ok or Cancel hides it.
		super.show();
	};

	// InnerClasses
	public static class InfoPane
		extends JPanel
		implements ActionListener
	{
		/**
		 * owner supplies the checkboxes and the GUI, and parent is the dialog the pane sits in and
		 * hides; the dialog passes itself as both.
		 */
		private final VModelPreferencesDialog owner;
		VModelPreferencesDialog parent = null;

		String iconPath = "resources/icons/";

		ImageIcon image = null;
		JLabel imageLabel = null;
		JLabel label = null;
		JPanel textPanel = null;
		JPanel textPanel1 = null;
		JPanel textPanel2 = null;
		JPanel textPanel3 = null;
		JPanel buttonPanel = null;
		JButton back = null;
		JButton ok = null;
		JButton cancel = null;
		JColorChooser clrChooser = null;

		public void setVisible(boolean v)
		{
			// Making Ok the root pane's default button lets Enter confirm.
			if (v)
				parent.getRootPane().setDefaultButton(ok);
			super.setVisible(v);
			validate();
		}

		public void actionPerformed(ActionEvent ae)
		{
			// The pane hides itself for either button, and the next show makes it visible again
			// through infoPane.
			setVisible(false);
			if (ae.getSource() == ok) {
				owner.gui().preferences().set("GUI", "FRAME-CONTAINMENT", owner.FRAME_CONTAINMENT.isSelected());
				owner.gui().preferences().set("GUI", "SHOW-MODEL-LIBRARY", owner.SHOW_MODEL_LIBRARY.isSelected());
				// Besides being stored, the library choice is applied at once to the library view
				// and its menu item.
				owner.gui().showModelLibrary(owner.SHOW_MODEL_LIBRARY.isSelected());
				owner.gui().menuWindowLibrary().setState(owner.SHOW_MODEL_LIBRARY.isSelected());
				owner.gui().preferences().set("GUI", "MAXIMIZE-NEW-MODELS", owner.MAXIMIZE_NEW_MODELS.isSelected());
				owner.gui().preferences().set("GUI", "ALLOW-EMPTY-DESKTOP", owner.ALLOW_EMPTY_DESKTOP.isSelected());
				owner.gui().preferences().set("GUI", "EXPANDED-ONTOLOGY-TOOLBAR", owner.EXPANDED_ONTOLOGY_TOOLBAR.isSelected());
				// Only one of the two ontology toolbars is shown: the top toolbar when unexpanded,
				// the full one when expanded.
				VModelPeerOntology.toolbarTopOntologies().setVisible(!owner.EXPANDED_ONTOLOGY_TOOLBAR.isSelected());
				VModelPeerOntology.toolbarOntologies().setVisible(owner.EXPANDED_ONTOLOGY_TOOLBAR.isSelected());
				// Runs the system's updatePreferences and then writes the local and global
				// preference files.
				owner.gui().preferences().save();
				parent.hide();
			} else if (ae.getSource() == cancel) {
				parent.hide();
			}
		}

		public InfoPane(VModelPreferencesDialog owner, VModelPreferencesDialog parent)
		{
			super(new BorderLayout());
			this.owner = owner;
			this.parent = parent;
			setOpaque(false);
			// Eight rows for five checkboxes leaves three empty rows in the grid.
			textPanel = new JPanel(new GridLayout(8, 1));

			textPanel.add(owner.FRAME_CONTAINMENT);
			textPanel.add(owner.SHOW_MODEL_LIBRARY);
			textPanel.add(owner.MAXIMIZE_NEW_MODELS);
			textPanel.add(owner.ALLOW_EMPTY_DESKTOP);
			textPanel.add(owner.EXPANDED_ONTOLOGY_TOOLBAR);

			add(textPanel, BorderLayout.NORTH);

			buttonPanel = new JPanel(new GridLayout(1, 2));

			add(buttonPanel, BorderLayout.SOUTH);

			ok = new JButton("Ok");
			ok.addActionListener(this);
			buttonPanel.add(ok);

			cancel = new JButton("Cancel");
			cancel.addActionListener(this);
			buttonPanel.add(cancel);
			buttonPanel.setVisible(true);

			parent.getContentPane().add(this, BorderLayout.CENTER);

			setVisible(true);
		}
	}

	// ////
	// constructor
	//
	public VModelPreferencesDialog(VModelGUI g)
	{

		// The dialog has no owner frame and a fixed size of 430 by 375, and it is modal so that
		// show blocks.
		super((Frame) null, "VModel Preferences");
		setSize(430, 375);
		setModal(true);

		gui(g);
		infoPane(this);
	}
}
