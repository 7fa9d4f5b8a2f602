/*
 * Opens the mail dialog for a model with one Thing and sends it twice: once to a local GreenMail
 * SMTP server and once with no server. The first send checks the sender, recipient, text and model
 * attachment. The second checks that a failed send keeps the dialog and its text.
 */
import static org.junit.Assert.*;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.BodyPart;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

// Issue 5: eMail Doctor V.
public class MailTest extends VModelHarness
{
	/**
	 * Builds a model with one Thing, opens the mail dialog from the menu, types the message and
	 * returns the open dialog.
	 */
	static EMailDialog write(String message) throws Exception
	{
		buildModel(gui);
		place(gui, "Thing", 100, 100);
		gui.menuEMailCoach().doClick();
		EMailDialog dialog = window(EMailDialog.class);
		edt(() -> dialog.message.setText(message));
		return dialog;
	}

	@Test
	public void sendMailsTheMessageWithTheModelAttached() throws Exception
	{
		// Local SMTP server on port 2525, stopped in finally even when a check fails.
		GreenMail server = new GreenMail(new ServerSetup(2525, "127.0.0.1", "smtp"));
		server.start();
		try {
			EMailDialog dialog = write("Is my model right?");
			assertEquals("doctor.v@school.example", dialog.to.getText());
			assertEquals(gui.selectedModel().label(), dialog.subject.getText());
			edt(() -> dialog.send.doClick());
			assertEquals(1, server.getReceivedMessages().length);
			MimeMessage mail = server.getReceivedMessages()[0];
			assertEquals(USER + "@school.example", ((InternetAddress) mail.getFrom()[0]).getAddress());
			assertEquals("doctor.v@school.example", mail.getAllRecipients()[0].toString());
			// Part 0 is the typed text, and part 1 is the model file, named by the model label.
			BodyPart text = ((MimeMultipart) mail.getContent()).getBodyPart(0);
			BodyPart model = ((MimeMultipart) mail.getContent()).getBodyPart(1);
			assertEquals("Is my model right?", text.getContent());
			assertEquals(gui.selectedModel().label(), model.getFileName());
			String vmf = new String(model.getInputStream().readAllBytes());
			assertTrue(vmf.contains("<MODEL") && vmf.contains("TYPE = \"Thing\""));
			assertFalse(dialog.isShowing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void withNoMailServerTheUserIsToldAndTheMessageKept() throws Exception
	{
		EMailDialog dialog = write("Hello, Doctor V.");
		// With no server the send ends in an alert, so the click is queued and the alert is
		// answered from the test thread.
		SwingUtilities.invokeLater(dialog.send::doClick);
		answer("Alert! eMail Not Sent.", "OK");
		assertTrue(dialog.isShowing());
		assertEquals("Hello, Doctor V.", dialog.message.getText());
		edt(() -> dialog.cancel.doClick());
	}
}
