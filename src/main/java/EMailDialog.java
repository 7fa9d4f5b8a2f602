/*
 * Builds a modal dialog for mailing the selected model to the coach. Each show() refills the
 * address, sender, name and subject fields from the GUI's preferences and selected model. The Send
 * button calls send(), which writes the model to a temporary .vmf file and mails it with the typed
 * text over the SMTP host and port in the MAIL preferences. Cancel or a successful send hides the
 * dialog, while a failed send leaves it open behind an error alert.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

// a message to Doctor V., the coach, about the selected model, sent with the model's .vmf file
public class EMailDialog extends JDialog implements ActionListener
{
	protected VModelGUI gui = null;

	JTextField to = new JTextField();
	JTextField from = new JTextField();
	JTextField name = new JTextField();
	JTextField subject = new JTextField();
	JTextArea message = new JTextArea();
	JButton send = new JButton("Send");
	JButton cancel = new JButton("Cancel");

	/**
	 * Fields are refilled on every showing, overwriting earlier edits, while the message text is
	 * kept.
	 */
	public void show()
	{
		to.setText(gui.preferences().getString("MAIL", "COACH"));
		from.setText(gui.preferences().getString("EMAIL"));
		name.setText(gui.preferences().getString("NAME"));
		subject.setText(gui.selectedModel().label());
		super.show();
	}

	public void actionPerformed(ActionEvent e)
	{
		// Only Cancel and Send are registered with this listener, so every other event means Send.
		if (e.getSource() == cancel)
			hide();
		else
			try {
				send();
				hide();
			} catch (Exception x) {
				// The dialog stays open with what was typed, so the user can correct it and retry.
				JOptionPane.showMessageDialog(this, "Your message was not sent:\n" + x.getMessage(), "Alert! eMail Not Sent.", JOptionPane.ERROR_MESSAGE);
			}
	}

	// mail the message with the selected model attached as a .vmf file
	public void send() throws Exception
	{
		Properties mail = new Properties();
		mail.put("mail.smtp.host", gui.preferences().getString("MAIL", "HOST"));
		mail.put("mail.smtp.port", gui.preferences().getString("MAIL", "PORT"));
		MimeMessage m = new MimeMessage(Session.getInstance(mail));
		m.setFrom(new InternetAddress(from.getText(), name.getText()));
		m.setRecipients(Message.RecipientType.TO, to.getText());
		m.setSubject(subject.getText());
		MimeBodyPart text = new MimeBodyPart();
		text.setText(message.getText());
		// The temporary file is removed only when the JVM exits, so each send leaves one file
		// behind until then.
		File vmf = File.createTempFile("vmodel", ".vmf");
		vmf.deleteOnExit();
		gui.selectedModel().savePrep();
		gui.selectedModel().modelElement().save(vmf.getPath());
		MimeBodyPart model = new MimeBodyPart();
		model.attachFile(vmf);
		model.setFileName(QRGutils.replaceExtension(gui.selectedModel().label(), "vmf"));
		// The typed text becomes the first part and the model file the second.
		m.setContent(new MimeMultipart(text, model));
		Transport.send(m);
	}

	public EMailDialog(VModelGUI gui)
	{
		super((Frame) null, "eMail Doctor V.");
		setSize(500, 400);
		// Being modal, show() blocks its caller until Send succeeds or Cancel is pressed.
		setModal(true);
		this.gui = gui;

		JPanel fields = new JPanel(new GridLayout(4, 2));
		fields.add(new JLabel("To Doctor V.:"));
		fields.add(to);
		fields.add(new JLabel("Your eMail:"));
		fields.add(from);
		fields.add(new JLabel("Your name:"));
		fields.add(name);
		fields.add(new JLabel("Model:"));
		fields.add(subject);
		getContentPane().add(fields, BorderLayout.NORTH);

		message.setLineWrap(true);
		message.setWrapStyleWord(true);
		getContentPane().add(new JScrollPane(message), BorderLayout.CENTER);

		JPanel buttons = new JPanel(new GridLayout(1, 2));
		send.addActionListener(this);
		buttons.add(send);
		cancel.addActionListener(this);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}
}
