// Stand-in for the outside image filter VModel was built with: an ImageFilter that turns
// an image by an angle (radians, clockwise on the screen) about its centre.
import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

public class RotateFilter extends ImageFilter
{
	protected double angle = 0;
	protected int width = 0;
	protected int height = 0;
	protected int[] pixels = null;
	protected ColorModel rgb = ColorModel.getRGBdefault();

	public RotateFilter(double angle)
	{
		this.angle = angle;
	}

	public void setDimensions(int w, int h)
	{
		width = w;
		height = h;
		pixels = new int[w * h];
	}

	public void setColorModel(ColorModel model)
	{
		consumer.setColorModel(rgb);
	}

	public void setHints(int hints)
	{
		consumer.setHints(TOPDOWNLEFTRIGHT | COMPLETESCANLINES | SINGLEPASS | (hints & SINGLEFRAME));
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] p, int off, int scan)
	{
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w; i++)
				pixels[(y + j) * width + x + i] = model.getRGB(p[off + j * scan + i] & 0xff);
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] p, int off, int scan)
	{
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w; i++)
				pixels[(y + j) * width + x + i] = model.getRGB(p[off + j * scan + i]);
	}

	// send the turned pixels on: each pixel of the turned image is taken from the source point it came from
	public void imageComplete(int status)
	{
		if (status != IMAGEERROR && status != IMAGEABORTED) {
			double sin = Math.sin(angle);
			double cos = Math.cos(angle);
			int w = (int) Math.round(Math.abs(width * cos) + Math.abs(height * sin));
			int h = (int) Math.round(Math.abs(width * sin) + Math.abs(height * cos));
			int[] turned = new int[w * h];
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++) {
					double dx = x + 0.5 - w / 2.0;
					double dy = y + 0.5 - h / 2.0;
					int sx = (int) Math.floor(dx * cos + dy * sin + width / 2.0);
					int sy = (int) Math.floor(dy * cos - dx * sin + height / 2.0);
					if (sx >= 0 && sx < width && sy >= 0 && sy < height)
						turned[y * w + x] = pixels[sy * width + sx];
				}
			consumer.setDimensions(w, h);
			consumer.setPixels(0, 0, w, h, rgb, turned, 0, w);
		}
		consumer.imageComplete(status);
	}
}
