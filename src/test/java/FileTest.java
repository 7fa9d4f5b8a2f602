/*
 * Saves a model under a name that contains a dot and opens it again, cancels a save, and exports
 * the view as JPEG, TIFF and a web page. It also round-trips the escape encoding. Files go to the
 * learner's models folder, and the checks read both the files and the GUI state afterwards.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

// Issue 3: save, open and export
public class FileTest extends VModelHarness
{
	static File models = new File("users/learner/models");

	@Test
	public void aSavedModelOpensWithItsElementsConnectionsAndLabels() throws Exception
	{
		VModelModel model = buildModel(gui);
		VModelElement sea = place(gui, "Thing", 100, 100);
		VModelElement coast = place(gui, "Place", 300, 100);
		connect(gui, "relates to", sea, coast);
		type(sea, "Sea");
		gui.menuFileSaveAs().doClick();
		choose(gui, "Save VModel File", new File(models, "sea.ocean.vmf"));
		waitFor(() -> new File(models, "sea.ocean.vmf").exists() && !model.dirty());
		// Only the last extension is dropped, so sea.ocean.vmf is titled sea.ocean and gets a
		// palette entry of that name.
		assertEquals("sea.ocean", ((VModelInternalFrame) model.peer()).getTitle());
		assertNotNull(palette("sea.ocean"));

		gui.menuFileOpen().doClick();
		choose(gui, "Open VModel File", new File(models, "sea.ocean.vmf"));
		// The opened model is a second model, so it must differ from the one saved and carry the
		// saved label.
		waitFor(() -> gui.selectedModel() != model && gui.selectedModel().label().equals("sea.ocean"));
		VModelElement opened = gui.selectedModel().modelElement();
		VModelElement sea2 = opened.findElement("OBJECT", "Thing");
		VModelElement link = opened.findElement("RELATIONSHIP", "Relator");
		assertEquals("Sea", sea2.getString("LABEL"));
		// Position and links survive the round trip: x stays 100 as placed, the input is the
		// reloaded sea and the output is a Place.
		assertEquals(100, sea2.getInt("XOFFSET"));
		assertSame(sea2, link.input());
		assertEquals("Place", link.output().getString("TYPE"));
		assertFalse(gui.selectedModel().dirty());
	}

	@Test
	public void cancelInTheSaveDialogLeavesTheModelUnsaved() throws Exception
	{
		VModelModel model = buildModel(gui);
		String label = model.label();
		gui.menuFileSave().doClick();
		dialog("Save VModel File");
		edt(() -> gui.fileDialog().cancelSelection());
		// The fixed pause gives any save time to happen before the checks that none did.
		Thread.sleep(500);
		assertFalse(new File(models, "???.vmf").exists());
		assertEquals(label, model.label());
		assertFalse(model.getBoolean("SAVEDONCE"));
		assertTrue(model.dirty());
	}

	@Test
	public void jpegAndTiffExportsHoldTheModelView() throws Exception
	{
		buildModel(gui);
		place(gui, "Thing", 50, 50);
		// The view's extent size is read before export, and both images must match it in pixels.
		java.awt.Dimension view = peerModel(gui).cadPane().view().getExtentSize();
		gui.menuFileExportJPG().doClick();
		choose(gui, "Export VModel JPG Image File", new File(models, "view.jpg"));
		gui.menuFileExportTIF().doClick();
		choose(gui, "Export VModel TIF Image File", new File(models, "view.tif"));
		for (String name : new String[] { "view.jpg", "view.tif" }) {
			File file = new File(models, name);
			waitFor(() -> file.length() > 0);
			// A short pause after the file gets bytes lets the writer finish before ImageIO reads
			// it.
			Thread.sleep(300);
			BufferedImage image = ImageIO.read(file);
			assertEquals(view.width, image.getWidth());
			assertEquals(view.height, image.getHeight());
		}
	}

	@Test
	public void htmlExportWritesThePageAndShowsIt() throws Exception
	{
		VModelModel model = buildModel(gui);
		gui.menuFileExportHTML().doClick();
		choose(gui, "Export VModel as a Web Page", new File(models, "sea.page.html"));
		File html = new File(models, "sea.page.html");
		assertTrue(window(HTMLbrowser.class).getTitle().startsWith("VModel"));
		// The web page export also writes a JPEG named after the page, and the page must refer to
		// it by that name.
		assertTrue(new File(models, "sea.page.jpg").length() > 0);
		String text = new String(Files.readAllBytes(html.toPath()));
		assertTrue(text.contains(model.label()));
		assertTrue(text.contains("Why the ocean rises"));
		assertTrue(text.contains("sea.page.jpg"));
	}

	@Test
	public void anEncodedValueDecodesToItself()
	{
		String text = "a \"salty\" R&D note";
		// Quotes and an ampersand must come back unchanged after encoding and decoding.
		assertEquals(text, QRGutils.decodeEscapeChars(QRGutils.encodeEscapeChars(text)));
	}
}
