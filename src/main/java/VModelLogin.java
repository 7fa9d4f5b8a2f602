/*
 * Runs a modal login dialog that identifies the current user and keeps the result as a student
 * record in student(). Three panes share the dialog's center area: a user-ID entry, a password
 * prompt for the DEVELOPER account, and a profile form for new users. Each pane hides itself when
 * a button is pressed and asks the dialog to show the next pane. An accepted ID goes through load,
 * which reads the user's .ini file under users/<id>/; if there is none, it opens the profile form,
 * which outside applets writes one and loads it again. The constructor shows the dialog only when
 * the FORCE-LOGIN preference is set, and otherwise falls back to a default student record.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.colorchooser.AbstractColorChooserPanel;

public class VModelLogin extends JDialog implements VModelConstants
{
	/**
	 * The owning system, set in the constructor before any pane is built; every pane reads
	 * system().gui() for its image, so it must be non-null first.
	 */
	protected VModel system = null;
	public VModel system() { return this.system; }
	public VModel system(VModel newSystem) { return this.system = newSystem; }

	/**
	 * The logged-in user's record. It stays null until load finds an .ini file, the profile form
	 * builds one, or the constructor installs the default.
	 */
	protected VModelElement student = null;
	public VModelElement student() { return this.student; }
	public VModelElement student(VModelElement newStudent) { return this.student = newStudent; }

	/**
	 * Holds the ID after trimming and replacing spaces with hyphens, so "Ann Lee " becomes
	 * "Ann-Lee"; the profile form uses it to name the user's folder and file.
	 */
	protected String userID = "";
	public String userID() { return this.userID; }
	public String userID(String newUserID) { return this.userID = newUserID; }

	protected String name = "";
	public String name() { return this.name; }
	public String name(String newName) { return this.name = newName; }

	protected String email = "";
	public String email() { return this.email; }
	public String email(String newEMail) { return this.email = newEMail; }

	protected String age = "";
	public String age() { return this.age; }
	public String age(String newAge) { return this.age = newAge; }

	/**
	 * Packed RGB int, starting from the background color and overwritten by the profile form's
	 * color chooser.
	 */
	protected int color = BACKGROUND_COLOR.getRGB();
	public int color() { return this.color; }
	public int color(int newColor) { return this.color = newColor; }

	protected LoginPane loginPane = null;
	public LoginPane loginPane() { return this.loginPane; }
	public LoginPane loginPane(LoginPane newPane) { return this.loginPane = newPane; }
	/**
	 * Creates the login pane on first use and only reshows it afterwards, so text typed earlier
	 * stays in the field. The title is reset because load changes it to announce a new user ID.
	 */
	public LoginPane loginPane(VModelLogin parent)
	{
		setTitle("VModel Login");
		validate();
		if (loginPane() == null) loginPane(new LoginPane(this, parent));
		else loginPane().setVisible(true);
		return loginPane();
	}
	/**
	 * First pane: collects a user ID and routes it back to itself, to the password pane, or to
	 * load.
	 */
	public static class LoginPane extends JPanel implements ActionListener
	{
		private final VModelLogin dialog;
		VModelLogin parent = null;

		String iconPath = "resources/icons/";
		ImageIcon image = null;
		JLabel imageLabel = null;
		JLabel label = null;
		JPanel textPanel = null;
		JPanel buttonPanel = null;
		JTextField text = null;
		JButton ok = null;
		JButton cancel = null;

		/**
		 * Showing a pane also makes its Ok button the root pane's default, so Enter presses Ok on
		 * whichever pane is visible.
		 */
		public void setVisible(boolean visible)
		{
			if (visible == true) parent.getRootPane().setDefaultButton(ok);
			super.setVisible(visible);
			validate();
		}

		public void actionPerformed(ActionEvent e)
		{
			// Hides this pane before any routing, so the pane shown next is the only one visible
			// in the shared center area.
			setVisible(false);
			if (e.getSource() == ok)
			{
				this.dialog.userID(text.getText());
				this.dialog.userID(this.dialog.userID().trim());
				this.dialog.userID(this.dialog.userID().replace(' ', '-'));
				// An ID that is empty after trimming just reshows this pane. The DEVELOPER ID, in
				// any letter case, must pass the password pane before load is called.
				if (this.dialog.userID().equals("")) this.dialog.loginPane(this.parent);
				else if (this.dialog.userID().equalsIgnoreCase("DEVELOPER"))
					this.dialog.passwdPane(this.parent);
				else this.dialog.load(this.dialog.userID());
			}
			else if (e.getSource() == cancel) this.parent.hide();
		}

		public LoginPane(VModelLogin dialog, VModelLogin parent)
		{
			super(new BorderLayout());
			this.dialog = dialog;

			this.parent = parent;
			setOpaque(false);

			// Requires system() to be set, since the image comes from the system's GUI helper.
			image = this.dialog.system().gui().getImage("VModelLogin.gif");
			imageLabel = new JLabel(image);
			add(imageLabel, BorderLayout.NORTH);

			JPanel labelPanel = new JPanel(new BorderLayout());

			textPanel = new JPanel(new GridLayout(2,1));
			label = new JLabel("Enter UserID:");
			textPanel.add(label);
			text = new JTextField("", 26);
			textPanel.add(text);
			labelPanel.add(textPanel, BorderLayout.NORTH);
			labelPanel.add(new JLabel(" "), BorderLayout.SOUTH);

			add(labelPanel, BorderLayout.CENTER);
			textPanel.setVisible(true);

			buttonPanel = new JPanel(new GridLayout(1,2));
			add(buttonPanel, BorderLayout.SOUTH);
			ok = new JButton("Ok");
			ok.addActionListener(this);
			buttonPanel.add(ok);
			cancel = new JButton("Cancel");
			cancel.addActionListener(this);
			// Cancel is always created and wired, but it is placed on screen only outside applets.
			if (!QRGutils.isApplet()) buttonPanel.add(cancel);
			buttonPanel.setVisible(true);

			// Puts the pane in the dialog's center region; each pane is added this way once, when
			// it is constructed.
			parent.getContentPane().add(this, BorderLayout.CENTER);
			setVisible(true);
		}
	}

	protected PasswdPane passwdPane = null;
	public PasswdPane passwdPane() { return this.passwdPane; }
	public PasswdPane passwdPane(PasswdPane newPane) { return this.passwdPane = newPane; }
	/**
	 * Same create-once, then-reshow pattern as the login pane, but without resetting the title.
	 */
	public PasswdPane passwdPane(VModelLogin parent)
	{
		validate();
		if (passwdPane() == null) passwdPane(new PasswdPane(this, parent));
		else passwdPane().setVisible(true);
		return passwdPane();
	}
	public static class PasswdPane extends JPanel implements ActionListener
	{
		private final VModelLogin dialog;
		VModelLogin parent = null;

		String iconPath = "resources/icons/";
		ImageIcon image = null;
		JLabel imageLabel = null;
		JLabel label = null;
		JPanel textPanel = null;
		JPanel buttonPanel = null;
		JPasswordField text = null;
		JButton back = null;
		JButton ok = null;
		JButton cancel = null;

		public void setVisible(boolean visible)
		{
			if (visible == true) parent.getRootPane().setDefaultButton(ok);
			super.setVisible(visible);
			validate();
		}

		public void actionPerformed(ActionEvent e)
		{
			// On Ok, input matching the fixed text (ignoring case) loads the DEVELOPER account
			// directly; any other input beeps and returns to the login pane. Back returns without
			// checking the password.
			setVisible(false);
			if (e.getSource() == ok)
				if (text.getText().equalsIgnoreCase("DEVELOPER_PASSWORD_PLACEHOLDER"))
					this.dialog.load("DEVELOPER");
				else
				{
					Toolkit.getDefaultToolkit().beep();
					this.dialog.loginPane(this.parent);
				}
			else if (e.getSource() == cancel) this.parent.hide();
			else if (e.getSource() == back) this.dialog.loginPane(this.parent);
		}

		public PasswdPane(VModelLogin dialog, VModelLogin parent)
		{
			super(new BorderLayout());
			this.dialog = dialog;

			this.parent = parent;
			setOpaque(false);

			image = this.dialog.system().gui().getImage("VModelLogin.gif");
			imageLabel = new JLabel(image);
			add(imageLabel, BorderLayout.NORTH);

			textPanel = new JPanel(new BorderLayout());
			label = new JLabel("Enter Password for DEVELOPER:");
			textPanel.add(label, BorderLayout.NORTH);
			text = new JPasswordField("", 26);
			textPanel.add(text, BorderLayout.SOUTH);

			add(textPanel, BorderLayout.CENTER);
			textPanel.setVisible(true);

			buttonPanel = new JPanel(new GridLayout(1,2));
			add(buttonPanel, BorderLayout.SOUTH);
			back = new JButton("Back");
			back.addActionListener(this);
			buttonPanel.add(back);
			ok = new JButton("Ok");
			ok.addActionListener(this);
			buttonPanel.add(ok);
			cancel = new JButton("Cancel");
			cancel.addActionListener(this);
			if (!QRGutils.isApplet()) buttonPanel.add(cancel);
			buttonPanel.setVisible(true);

			parent.getContentPane().add(this, BorderLayout.CENTER);
			setVisible(true);
		}
	}

	protected InfoPane infoPane = null;
	public InfoPane infoPane() { return this.infoPane; }
	public InfoPane infoPane(InfoPane newPane) { return this.infoPane = newPane; }
	/**
	 * Shown by load when no .ini file exists for the ID; reshowing the pane keeps earlier entries
	 * in the form.
	 */
	public InfoPane infoPane(VModelLogin parent)
	{
		validate();
		if (infoPane() == null) infoPane(new InfoPane(this, parent));
		else infoPane().setVisible(true);
		return infoPane();
	}
	public static class InfoPane extends JPanel implements ActionListener
	{
		private final VModelLogin dialog;
		VModelLogin parent = null;

		String iconPath = "resources/icons/";
		ImageIcon image = null;
		JLabel imageLabel = null;
		JLabel label = null;
		JPanel textPanel = null;
		JPanel textPanel1 = null;
		JPanel textPanel2 = null;
		JPanel textPanel3 = null;
		JPanel buttonPanel = null;
		JTextField nameText = null;
		JTextField text1 = null;
		JTextField emailText = null;
		JTextField ageText = null;
		JButton back = null;
		JButton ok = null;
		JButton cancel = null;

		JColorChooser clrChooser = null;

		public void setVisible(boolean visible)
		{
			if (visible == true) parent.getRootPane().setDefaultButton(ok);
			super.setVisible(visible);
			validate();
		}

		public void actionPerformed(ActionEvent e)
		{
			setVisible(false);
			if (e.getSource() == ok)
			{
				this.dialog.name(nameText.getText());
				this.dialog.email(emailText.getText());
				this.dialog.age(ageText.getText());
				this.dialog.color(clrChooser.getColor().getRGB());
				// Checks the stored ID again because it becomes a folder and file name below. A
				// failing ID beeps and returns to login before anything is written.
				if (!isUserName(this.dialog.userID()))
				{
					Toolkit.getDefaultToolkit().beep();
					this.dialog.loginPane(this.parent);
					return;
				}
				// For ID "ann": FILENAME is "ann.ini", PATH "users/ann/", FILEPATH
				// "users/ann/ann.ini", FULLPATH the root followed by "users/ann/", and MODELSPATH
				// "users/ann/models/".
				VModelElement student = new VModelElement("STUDENT");
				String studentFileName = this.dialog.userID() + ".ini";
				String studentPath = "users/" + this.dialog.userID() + "/";
				String studentFullPath = QRGutils.QRGroot() + studentPath;
				student.set("NAME", this.dialog.name());
				student.set("USERID", this.dialog.userID());
				student.set("EMAIL", this.dialog.email());
				// Age and color are stored as text; the color is the decimal form of the packed
				// RGB int.
				student.set("AGE", "" + this.dialog.age());
				student.set("COLOR", "" + this.dialog.color());
				student.set("FULLPATH", studentFullPath);
				student.set("PATH", studentPath);
				student.set("FILEPATH", studentPath + studentFileName);
				student.set("FULLFILEPATH", studentFullPath + studentFileName);
				student.set("FILENAME", studentFileName);
				student.set("GROUPSPATH", studentPath + "groups/");
				student.set("MODELSPATH", studentPath + "models/");
				this.dialog.student(student);
				VModelPreferences.localPreferences(student);

				// Outside applets, this creates the user folder and its models, groups and objects
				// subfolders, then saves the .ini file. Any exception shows an error box, and the
				// flow still continues to load.
				if (!QRGutils.isApplet())
					try
					{
						File iniFile = new File(studentFullPath + studentFileName);
						File iniDir = new File(iniFile.getParent());
						iniDir.mkdirs();
						iniDir = new File(iniFile.getParent() + "/models/");
						iniDir.mkdirs();
						iniDir = new File(iniFile.getParent() + "/groups/");
						iniDir.mkdirs();
						iniDir = new File(iniFile.getParent() + "/objects/");
						iniDir.mkdirs();
						student.save(studentFullPath + studentFileName);
					}
					catch (Exception x)
					{
						JOptionPane.showMessageDialog(null, "Unable To Create New User", "alert", JOptionPane.ERROR_MESSAGE);
					}

				// load reads back the user's record and hides the dialog when it finds one; the
				// following hide closes the dialog as well.
				this.dialog.load(this.dialog.userID());
				this.parent.hide();
			}
			else if (e.getSource() == cancel) this.parent.hide();
			else if (e.getSource() == back) this.dialog.loginPane(parent);
		}

		public InfoPane(VModelLogin dialog, VModelLogin parent)
		{
			super(new BorderLayout());
			this.dialog = dialog;

			this.parent = parent;
			setOpaque(false);

			textPanel = new JPanel(new BorderLayout());
			label = new JLabel("Enter your name:");
			textPanel.add(label, BorderLayout.NORTH);
			nameText = new JTextField("", 26);
			textPanel.add(nameText, BorderLayout.CENTER);

			// Email and age sit side by side in a one-row, two-column grid under the name field.
			JPanel textPanelX = new JPanel(new GridLayout(1,2));
			JPanel textPanel1 = new JPanel(new BorderLayout());
			JPanel textPanel2 = new JPanel(new BorderLayout());

			label = new JLabel("Enter your eMail:");
			textPanel1.add(label, BorderLayout.NORTH);
			emailText = new JTextField("");
			textPanel1.add(emailText, BorderLayout.SOUTH);
			textPanelX.add(textPanel1, BorderLayout.WEST);

			label = new JLabel("Enter your age:");
			textPanel2.add(label, BorderLayout.NORTH);
			ageText = new JTextField("");
			textPanel2.add(ageText, BorderLayout.SOUTH);
			textPanelX.add(textPanel2, BorderLayout.EAST);

			textPanel.add(textPanelX, BorderLayout.SOUTH);

			add(textPanel, BorderLayout.NORTH);

			// Removes the second and third chooser panels, using references taken before either
			// removal, so only the first panel remains. This requires the chooser to offer at
			// least three panels.
			clrChooser = new JColorChooser();
			AbstractColorChooserPanel[] panels = clrChooser.getChooserPanels();
			clrChooser.removeChooserPanel(panels[2]);
			clrChooser.removeChooserPanel(panels[1]);
			JPanel colorPanel = new JPanel(new BorderLayout());
			colorPanel.add(new JLabel("Select your favorite color:"), BorderLayout.NORTH);
			colorPanel.add(clrChooser, BorderLayout.CENTER);
			add(colorPanel, BorderLayout.CENTER);

			buttonPanel = new JPanel(new GridLayout(1,2));
			add(buttonPanel, BorderLayout.SOUTH);
			back = new JButton("Back");
			back.addActionListener(this);
			buttonPanel.add(back);
			ok = new JButton("Ok");
			ok.addActionListener(this);
			buttonPanel.add(ok);
			cancel = new JButton("Cancel");
			cancel.addActionListener(this);
			if (!QRGutils.isApplet()) buttonPanel.add(cancel);
			buttonPanel.setVisible(true);

			parent.getContentPane().add(this, BorderLayout.CENTER);
			setVisible(true);
		}
	}

	/**
	 * Normalizes the ID the same way as the login pane. An empty ID does nothing, and an ID that
	 * is not a plain name beeps and reshows login. An unknown ID opens the profile form, and a
	 * known one becomes the student.
	 */
	public void load(String userID)
	{
		String iniFileName = "";
		String iniPath = "";
		String iniFullPath = "";
		VModelElement studentX = null;

		userID = userID.trim().replace(' ', '-');
		if (!userID.equals("") && !isUserName(userID))
		{
			Toolkit.getDefaultToolkit().beep();
			loginPane(this);
		}
		else if (!userID.equals(""))
		{
			iniFileName = userID + ".ini";
			iniPath = "users/" + userID + "/";
			iniFullPath = QRGutils.QRGroot() + iniPath;
			studentX =
				VModelElement.load(iniFullPath + iniFileName);
			// A null result is treated as "no record yet for this ID", which leads to the new-user
			// form.
			if (studentX == null)
			{
				setTitle("VModel Login: new userID = " + userID);
				infoPane(this);
			}
			else
			{
				student(studentX);
				// The full paths are recomputed from the current root instead of being taken from
				// the file; PATH and the other relative entries stay as saved.
				studentX.set("FULLPATH", iniFullPath);
				studentX.set("FULLFILEPATH", iniFullPath + iniFileName);
				VModelPreferences.localPreferences(studentX);
				QRGutils.QRGuserpath(iniPath);
				// Hiding the dialog releases the modal show() in the constructor.
				this.hide();
			}
		}
	}

	/**
	 * Accepts an ID only if it is a single file-name entry. "." and ".." are refused, and "a/b"
	 * fails because new File("a/b").getName() is "b", so an ID containing a separator is rejected.
	 */
	private static boolean isUserName(String userID)
	{
		return !userID.equals(".") && !userID.equals("..")
			&& new File(userID).getName().equals(userID);
	}

	public VModelLogin(VModel system)
	{
		// No owner frame. Modality makes show() below block until a pane hides the dialog.
		super((Frame)null, "VModel Login");
		setSize(430, 382);
		setModal(true);
		system(system);
		// student() is still null at this point, so login is offered only when the STUDENT
		// FORCE-LOGIN preference is true.
		if ((student() == null) &&
			system().preferences().getBoolean("STUDENT", "FORCE-LOGIN"))
		{
			loginPane(this);
			show();
			// Outside applets, closing a forced login without a student (for example with Cancel)
			// ends the program.
			if ((!QRGutils.isApplet()) && (student() == null)) System.exit(0);
		}
		// With no forced login, or in an applet after Cancel, a default "student" record is used,
		// with fixed details and paths under users/student/. It is registered with local
		// preferences but never saved.
		if (student() == null)
		{
			student(new VModelElement("STUDENT"));
			student().set("NAME", (QRGutils.isApplet() ? "Web" : QRGconstants.PLATFORM_NAMES[QRGutils.detectPlatform()]) + " VModel User");
			student().set("USERID", "student");
			student().set("EMAIL", "vmodel@school.example");
			student().set("AGE", "12");
			student().set("COLOR", BACKGROUND_COLOR.getRGB());
			student().set("FULLPATH", QRGutils.QRGroot() + "users/" + "student/");
			student().set("FULLFILEPATH", QRGutils.QRGroot() + "users/" + "student/student.ini");
			student().set("PATH", "users/student/");
			student().set("FILEPATH", "users/student/student.ini");
			student().set("FILENAME", "student.ini");
			VModelPreferences.localPreferences(student());
		}
	}
}
