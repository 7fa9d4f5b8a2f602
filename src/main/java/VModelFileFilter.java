/*
 * Lets a file chooser show folders and files ending in a dot plus the given extension, under the
 * given description.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

// file chooser filter: folders and the files with one extension
public class VModelFileFilter extends FileFilter
{
	protected String extension = "";
	protected String description = "";

	public boolean accept(File file)
	{
		// Only the file name is lowercased, so an extension given with capitals matches nothing.
		return file.isDirectory() || file.getName().toLowerCase().endsWith("." + extension);
	}

	public String getDescription()
	{
		return description;
	}

	public VModelFileFilter(String extension, String description)
	{
		this.extension = extension;
		this.description = description;
	}
}
