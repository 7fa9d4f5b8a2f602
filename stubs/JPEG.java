// Stand-in for the outside JPEG encoder VModel was built with: it hands the work to javax.imageio.
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public class JPEG
{
	public void compress(Image image, String path)
	{
		write(image, "jpeg", path);
	}

	// draw the image on an RGB canvas and write it in the format
	static void write(Image image, String format, String path)
	{
		BufferedImage rgb = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		rgb.createGraphics().drawImage(image, 0, 0, null);
		try {
			ImageIO.write(rgb, format, new File(path));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
