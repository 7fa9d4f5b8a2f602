import java.io.File;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

// window that shows a help page and follows its links
public class HTMLbrowser extends JFrame implements HyperlinkListener
{
	protected JEditorPane page = new JEditorPane();

	// show directory + page: a path from the working directory, or a URL (as an applet)
	public void gotoPage(String directory, String page)
	{
		try {
			this.page.setPage(new URL(new File("").toURI().toURL(), directory + page));
		} catch (Exception e) {
			this.page.setText("Page not found: " + directory + page);
		}
		setVisible(true);
	}

	public void hyperlinkUpdate(HyperlinkEvent e)
	{
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
			gotoPage("", e.getURL().toString());
	}

	public HTMLbrowser(VModel system)
	{
		page.setEditable(false);
		page.addHyperlinkListener(this);
		getContentPane().add(new JScrollPane(page));
	}
}
