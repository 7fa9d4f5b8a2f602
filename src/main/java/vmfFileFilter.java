/*
 * Accepts names longer than four characters ending in ".vmf" in any case, such as "m.Vmf".
 */
import java.io.File;
import java.io.FilenameFilter;

public class vmfFileFilter
	implements FilenameFilter
{
	public boolean accept(File directory,String name)
	{
		return name.length()>4 && name.toUpperCase().endsWith(".VMF");
	}

}
