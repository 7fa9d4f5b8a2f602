import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;

// Starts VModel as a user does and drives its windows for the tests.
// Every test class runs in a JVM of its own in target/run (pom.xml), where vmodel.ini is copied
// and resources/ linked from the project root.
public class VModelHarness
{
	/**
	 * Like Runnable, but may throw checked exceptions.
	 */
	public interface Action { void run() throws Exception; }

	static final String USER = "learner";
	/**
	 * One program per test class, started once in startAsNewUser.
	 */
	static VModelGUI gui;

	@BeforeClass
	public static void startAsNewUser() throws Exception
	{
		gui = start(USER);
	}

	static void prepare(String user) throws Exception
	{
		// The run folder target/run is two levels below the project root.
		File root = new File("../..").getCanonicalFile();
		Files.copy(new File(root, "vmodel.ini").toPath(), Paths.get("vmodel.ini"), REPLACE_EXISTING);
		Path resources = Paths.get("resources");
		// The link is made only if absent, because createSymbolicLink fails when the path exists.
		if (!Files.exists(resources))
			Files.createSymbolicLink(resources, new File(root, "resources").toPath());
		// Deleting the user's folder makes each start a start as a new user.
		delete(new File("users/" + user));
	}

	/**
	 * Deletes children first, because File.delete fails on a directory that is not empty.
	 * listFiles is null for a file or a missing path.
	 */
	static void delete(File file)
	{
		File[] files = file.listFiles();
		if (files != null)
			for (File f : files) delete(f);
		file.delete();
	}

	// VModel.main, logging in through the login dialog as a new user
	static VModelGUI start(String user) throws Exception
	{
		prepare(user);
		// main blocks on the modal login, so it runs on a thread of its own while the test answers
		// the dialogs.
		Thread main = new Thread(() -> VModel.main(new String[0]));
		main.start();
		VModelLogin login = window(VModelLogin.class);
		edt(() -> { login.loginPane().text.setText(user); login.loginPane().ok.doClick(); });
		// A new user is shown the info page after the login page.
		edt(() -> {
			login.infoPane().nameText.setText("Student " + user);
			login.infoPane().emailText.setText(user + "@school.example");
			login.infoPane().ok.doClick();
		});
		// main returns once start-up is done; after 60 s the test goes on anyway.
		main.join(60000);
		return ((VModel) VModelPreferences.system()).gui();
	}

	/**
	 * Runs the action on the event thread and waits for it. An exception it throws is rethrown
	 * here, so it fails the test.
	 */
	static void edt(Action action) throws Exception
	{
		Exception[] thrown = { null };
		SwingUtilities.invokeAndWait(() -> {
			try { action.run(); } catch (Exception e) { thrown[0] = e; }
		});
		if (thrown[0] != null) throw thrown[0];
	}

	// runs an action that waits on a modal dialog
	static Thread later(Action action)
	{
		Thread thread = new Thread(() -> {
			try { action.run(); } catch (Exception e) { e.printStackTrace(); }
		});
		thread.start();
		return thread;
	}

	/**
	 * Polls every 50 ms, 400 times, so a condition gets about 20 s before the test fails.
	 */
	static void waitFor(BooleanSupplier condition) throws Exception
	{
		for (int i = 0; i < 400; i++) {
			if (condition.getAsBoolean()) return;
			Thread.sleep(50);
		}
		fail("timed out");
	}

	@SuppressWarnings("unchecked")
	static <T extends Window> T window(Class<T> type) throws Exception
	{
		Window[] found = { null };
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) found[0] = w;
			return found[0] != null;
		});
		return (T) found[0];
	}

	/**
	 * Needs an exact title; "" finds a dialog with an empty title.
	 */
	static JDialog dialog(String title) throws Exception
	{
		JDialog[] found = { null };
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) found[0] = (JDialog) w;
			return found[0] != null;
		});
		return found[0];
	}

	// presses the button of that text in the dialog of that title
	static void answer(String title, String button) throws Exception
	{
		JDialog d = dialog(title);
		edt(() -> button(d, button).doClick());
	}

	// picks a file in the program's file chooser and presses its approve button
	static void choose(VModelGUI gui, String title, File file) throws Exception
	{
		// Waits for the chooser to show before setting the file.
		dialog(title);
		edt(() -> { gui.fileDialog().setSelectedFile(file); gui.fileDialog().approveSelection(); });
	}

	// the components of that type in the showing windows
	static <T> java.util.List<T> all(Class<T> type)
	{
		java.util.List<T> found = new java.util.ArrayList<>();
		for (Window w : Window.getWindows())
			if (w.isShowing()) all(w, type, found);
		return found;
	}

	static <T> void all(Container c, Class<T> type, java.util.List<T> found)
	{
		for (Component child : c.getComponents()) {
			// Collects only showing components, but still searches inside hidden containers.
			if (type.isInstance(child) && child.isShowing()) found.add(type.cast(child));
			if (child instanceof Container) all((Container) child, type, found);
		}
	}

	/**
	 * Depth-first; returns the first button with that text, or null.
	 */
	static AbstractButton button(Container c, String text)
	{
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) return (AbstractButton) child;
			if (child instanceof Container) {
				AbstractButton b = button((Container) child, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	/**
	 * The first palette entry with that label, or null.
	 */
	static VModelPeerOntology palette(String label)
	{
		for (Object o : VModelPeerOntology.allPeerOntologies())
			if (((VModelPeerOntology) o).label().equals(label)) return (VModelPeerOntology) o;
		return null;
	}

	static VModelPeerModel peerModel(VModelGUI gui)
	{
		return (VModelPeerModel) gui.selectedModel().modelElement().peer();
	}

	// a new model with a problem statement, in Build Model mode
	static VModelModel buildModel(VModelGUI gui) throws Exception
	{
		// The statement is set before the switch to Build, which is refused without one.
		edt(() -> {
			gui.makeModel();
			gui.selectedModel().problemStatement("Why the ocean rises");
			gui.modeChange("BUILD");
		});
		return gui.selectedModel();
	}

	static void mouse(Component c, int id, int x, int y) throws Exception
	{
		// Coordinates are relative to the component: one click, no modifiers.
		edt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false)));
	}

	// drags a component by the mouse: the pointer keeps its place on it
	static void drag(Component c, int dx, int dy) throws Exception
	{
		mouse(c, MouseEvent.MOUSE_PRESSED, 5, 5);
		// Pressed and released at the same spot on the component, with the drag event offset by dx
		// and dy.
		mouse(c, MouseEvent.MOUSE_DRAGGED, 5 + dx, 5 + dy);
		mouse(c, MouseEvent.MOUSE_RELEASED, 5, 5);
	}

	// picks a palette item and clicks the canvas
	static VModelElement place(VModelGUI gui, String item, int x, int y) throws Exception
	{
		VModelPeerOntology.selectedPeer(palette(item));
		mouse(peerModel(gui).cadPane().componentpane(), MouseEvent.MOUSE_CLICKED, x, y);
		// The newest element is last in the list.
		return (VModelElement) gui.selectedModel().allElements().lastElement();
	}

	// picks a relationship and presses the link buttons of the two elements
	static VModelElement connect(VModelGUI gui, String relationship, VModelElement from, VModelElement to) throws Exception
	{
		VModelPeerOntology.selectedPeer(palette(relationship));
		// A press on each element's link label, from first to second.
		mouse(link((Container) from.peer()), MouseEvent.MOUSE_PRESSED, 1, 1);
		mouse(link((Container) to.peer()), MouseEvent.MOUSE_PRESSED, 1, 1);
		return (VModelElement) gui.selectedModel().allElements().lastElement();
	}

	// types into an element's label field, key by key
	static void type(VModelElement element, String text) throws Exception
	{
		JTextField field = ((VModelPeerElement) element.peer()).label();
		// Cleared first, so the typed text replaces the old label.
		edt(() -> field.setText(""));
		// A KEY_TYPED event must carry VK_UNDEFINED as its key code, or the KeyEvent constructor
		// throws.
		for (char c : text.toCharArray())
			for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_TYPED, KeyEvent.KEY_RELEASED })
				edt(() -> field.dispatchEvent(new KeyEvent(field, id, System.currentTimeMillis(), 0,
					id == KeyEvent.KEY_TYPED ? KeyEvent.VK_UNDEFINED : KeyEvent.getExtendedKeyCodeForChar(c), c)));
	}

	/**
	 * Depth-first search for the first label that has a LinkListener; null if there is none.
	 */
	static JLabel link(Container c)
	{
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel)
				for (MouseListener l : child.getMouseListeners())
					if (l instanceof VModelPeerElement.LinkListener) return (JLabel) child;
			if (child instanceof Container && link((Container) child) != null) return link((Container) child);
		}
		return null;
	}
}
