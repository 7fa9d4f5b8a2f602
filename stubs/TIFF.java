// Stand-in for the outside TIFF encoder VModel was built with: it hands the work to javax.imageio.
import java.awt.Image;

public class TIFF
{
	// n: the number of images in the file; VModel writes one
	public void encode(Image image, String path, int n)
	{
		JPEG.write(image, "tiff", path);
	}
}
