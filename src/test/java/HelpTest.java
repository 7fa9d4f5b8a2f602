/*
 * Opens help from the Help menu, from an element's menu and from each palette folder's right-click
 * menu. It checks the browser window's title and page text, and follows a link by firing an
 * activated hyperlink event on the page.
 */
import static org.junit.Assert.*;

import java.net.URL;

import javax.swing.event.HyperlinkEvent;

import org.junit.Test;

// Issue 4: the help window
public class HelpTest extends VModelHarness
{
	/**
	 * Finds the help browser window and waits until both its title and its rendered text match,
	 * then returns the window.
	 */
	static HTMLbrowser shows(String title, String text) throws Exception
	{
		HTMLbrowser browser = window(HTMLbrowser.class);
		waitFor(() -> browser.getTitle().equals(title) && text(browser).contains(text));
		return browser;
	}

	// the page's text, read under the document's lock: the page may still be loading
	static String text(HTMLbrowser browser)
	{
		String[] text = { "" };
		// The one-slot array carries the text out of the lambda that render runs.
		browser.page.getDocument().render(() -> text[0] = browser.page.getText());
		return text[0];
	}

	@Test
	public void helpIndexShowsTheIndexAndFollowsItsLinks() throws Exception
	{
		gui.menuHelpIndex().doClick();
		HTMLbrowser browser = shows("VModel Help", "Right-click an element");
		// The link target is resolved against the page now shown, so the event acts like a click
		// on a relative link.
		URL groups = new URL(browser.page.getPage(), "group.htm");
		edt(() -> browser.page.fireHyperlinkUpdate(new HyperlinkEvent(browser.page, HyperlinkEvent.EventType.ACTIVATED, groups)));
		waitFor(() -> text(browser).contains("collection of entities"));
	}

	@Test
	public void aboutShowsTheVersion() throws Exception
	{
		gui.menuHelpAbout().doClick();
		shows("About VModel v0.54", "Copyright 2002 Example Institute");
	}

	@Test
	public void anElementsHelpShowsItsHelpLinkPage() throws Exception
	{
		buildModel(gui);
		VModelElement amount = place(gui, "Amount", 100, 100);
		((VModelPeerElement) amount.peer()).menuitemHelp().doClick();
		shows("VModel Help: ???", "can be measured with a number");
	}

	@Test
	public void thePalettesFoldersHaveADescriptionAndHelp() throws Exception
	{
		for (String folder : new String[] { "Objects", "Quantities", "Relationships", "Groups and Models", "My Objects", "My Groups", "My Models" }) {
			assertNotNull(folder, palette(folder).peer().get("DESCRIPTION"));
			// The first item of each folder's right-click menu must open that folder's help page.
			edt(() -> ((javax.swing.JMenuItem) palette(folder).ontologyRightClickMenu().getComponent(0)).doClick());
			shows("VModel Help: " + folder, "Right-click an element");
		}
	}
}
