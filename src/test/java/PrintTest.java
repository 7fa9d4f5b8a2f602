/*
 * Prints a model and reads the resulting PDF back as text, then steps through the print preview
 * pages. It also checks that the model overview image has ink where an element is drawn and white
 * elsewhere.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Test;

// Issue 6: print, print preview and model overview; the printer is CUPS-PDF (see .ci/run)
public class PrintTest extends VModelHarness
{
	@Test
	public void printWritesTheModelPagesAndTheProblemStatement() throws Exception
	{
		// Only PDFs modified from a second before the test began are read, so older prints in the
		// folder are skipped.
		long started = System.currentTimeMillis();
		VModelModel model = buildModel(gui);
		VModelElement sea = place(gui, "Thing", 100, 100);
		connect(gui, "has", sea, place(gui, "Amount", 300, 100));
		gui.menuFilePrint().doClick();
		answer("Print", "Print");
		String[] printed = { "" };
		waitFor(() -> {
			File[] files = new File(System.getProperty("user.home"), "PDF").listFiles();
			for (File f : files == null ? new File[0] : files)
				if (f.lastModified() >= started - 1000) printed[0] = text(f);
			return printed[0].contains("ProblemStatement:");
		});
		assertTrue(printed[0], printed[0].contains("VModel:" + model.label()));
		assertTrue(printed[0], printed[0].contains("Whytheoceanrises"));
	}

	// the text of a PDF, without spaces
	static String text(File pdf)
	{
		// Runs pdftotext to standard output and strips whitespace, and turns the Unicode minus
		// into '-'. Any failure gives empty text, which the wait treats as not yet printed.
		try {
			Process text = new ProcessBuilder("pdftotext", pdf.getPath(), "-").start();
			return new String(text.getInputStream().readAllBytes()).replaceAll("\\s", "").replace('\u2212', '-');
		} catch (Exception e) {
			return "";
		}
	}

	@Test
	public void printPreviewStepsThroughThePages() throws Exception
	{
		buildModel(gui);
		place(gui, "Thing", 100, 100);
		// After the model is widened to 1296, the preview is expected to count 3 pages.
		edt(() -> { peerModel(gui).cadPane().modelwidth(1296); peerModel(gui).cadPane().reshaper(); });
		gui.menuFilePrintPreview().doClick();
		PrintPreviewDialog preview = window(PrintPreviewDialog.class);
		assertEquals("Page 1 of 3", preview.info().getText());
		edt(() -> preview.forward().doClick());
		assertEquals("Page 2 of 3", preview.info().getText());
		assertTrue(preview.back().isEnabled());
		edt(() -> preview.done().doClick());
	}

	@Test
	public void modelOverviewDrawsTheModel() throws Exception
	{
		buildModel(gui);
		VModelElement sea = place(gui, "Thing", 100, 100);
		gui.menuWindowModelOverview().doClick();
		ModelOverviewDialog overview = window(ModelOverviewDialog.class);
		// A point 56 pixels right of and below the element's corner must not be white, and a point
		// 300 right and 200 down from there must be opaque white (ARGB 0xffffffff).
		int x = ((VModelPeerElement) sea.peer()).getX() + 46 + 10;
		int y = ((VModelPeerElement) sea.peer()).getY() + 46 + 10;
		BufferedImage page = (BufferedImage) overview.pageImage();
		assertNotEquals(0xffffffff, page.getRGB(x, y));
		assertEquals(0xffffffff, page.getRGB(x + 300, y + 200));
		edt(() -> overview.done().doClick());
	}
}
