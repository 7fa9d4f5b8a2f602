/*
 * Keeps a shared, static registry of ontology elements loaded from disk, and offers lookups and
 * edits on them. The constructor stores the system and loads every file in resources/ontology that
 * ontFileFilter accepts. Each loaded ontology goes through loadLibraries, which adds a FILE entry
 * for each file in the directory of every library node. Lookups walk the registry in list order
 * and, when the match is a FILE entry, load the document it points to and return that instead.
 * addToLibrary picks a library by the element's tag, replaces any entry with the same name,
 * records paths on both the entry and the element, sets the dirty flag and saves the element; add
 * and remove signal a VModelEvent only when the change took effect.
 */
import java.io.File;
import java.util.Vector;

/**
 * Ontology class for the VMODEL system.
 */
public class VModelOntology extends Object implements VModelConstants
{
  /**
   * The registry every find method searches; it is created on first use by ontologies() and
   * appended to by loadOntologyFiles, and it is static, so every instance shares it.
   */
  protected static Vector ontologies = null;

  public static Vector ontologies ()
    {
      // Creating the list on demand means callers get an empty Vector rather than null, even after
      // ontologies(null).
      if (ontologies == null)
	{
	  ontologies (new Vector ());
	}
      return ontologies;
    }

  public static Vector ontologies (Vector aVector)
    {
      ontologies = aVector;
      return ontologies;
    }
  protected static VModelSystem system = null;

  public static VModelSystem system ()
    {
      return system;
    }

  public static VModelSystem system (VModelSystem pSystem)
    {
      system = pSystem;
      return system;
    }

  /**
   * Set to true by addToLibrary; nothing here clears it, so callers must reset it through
   * dirty(false).
   */
  protected static boolean dirty = false;

  public static boolean dirty ()
    {
      return dirty;
    }
  public static boolean dirty (boolean pDirty)
    {
      dirty = pDirty;
      return dirty;
    }

  public static boolean removeFromOntology (VModelElement destination, VModelElement element)
    {
      boolean result = false;
      VModelEvent event = null;
      // The event is built before the removal, but it is signalled only when remove reports true,
      // so failed removals stay silent.
      event = new VModelEvent ("removeFromOntology", destination, "Remove an element from an ontology.", destination, element);
      result = destination.remove (element);
      if (result == true)
	{
	  VModelEvent.signal (event);
	}
      return result;
    }

  public static VModelElement addToOntology (VModelElement destination, VModelElement element)
    {
      VModelElement result = null;
      VModelEvent event = null;
      event = new VModelEvent ("addToOntology", destination, "Add an element to an ontology.", destination, element);
      // A null return from add counts as failure, and then no event is signalled.
      result = destination.add (element);
      if (result != null)
	{
	  VModelEvent.signal (event);
	}
      return result;
    }

  public static VModelElement addToLibrary (VModelElement element)
    {
      VModelElement result = null;
      VModelElement ontology = null;
      VModelElement newOntologyElement = null;
      VModelElement duplicate = null;
      String libraryName = "";
      String documentName = "";
      String file = null;
      if (element != null)
	{
	  // Tags are compared without regard to case; the tag decides which named library the element
	  // is filed under.
	  if (element.tag ().equalsIgnoreCase ("OBJECT"))
	    {
	      libraryName = "OBJECTS-ONTOLOGY-LIBRARY";
	    }
	  else if (element.tag ().equalsIgnoreCase ("GROUP"))
	    {
	      libraryName = "GROUPS-ONTOLOGY-LIBRARY";
	    }
	  else if (element.tag ().equalsIgnoreCase ("MODEL"))
	    {
	      libraryName = "MODELS-ONTOLOGY-LIBRARY";
	    }
	  // Searches every registered ontology, depth first, for an ONTOLOGY node of TYPE LIBRARY
	  // whose LIBRARY value matches; if none is found, nothing is added or saved and null is
	  // returned.
	  ontology = find (libraryName);
	  if (ontology != null)
	    {
	      // The label, with its spaces replaced, becomes the document's file base name; an empty
	      // label falls back to "???".
	      documentName = QRGutils.replaceSpaces (element.getString ("LABEL"));
	      if (documentName.length () == 0)
		{
		  documentName = "???";
		}
	      // An existing entry with the same tag and name is removed first, so adding it again
	      // replaces the entry rather than duplicating it.
	      duplicate = ontology.findElement (element.tag (), documentName);
	      if (duplicate != null)
		{
		  removeFromOntology (ontology, duplicate);
		}
	      newOntologyElement = new VModelElement (element.tag ());
	      newOntologyElement.set ("TYPE", "FILE");
	      newOntologyElement.set ("ALIAS", element.getString ("LABEL"));
	      newOntologyElement.set ("LABEL", documentName);
	      newOntologyElement.set ("MODE", "ALL");
	      // VPATH takes precedence and is joined only to the root; otherwise PATH is joined to the
	      // root plus the user path. For example, root "R/", VPATH "lib/" and name "Pump" give
	      // FILEPATH "lib/Pump.vmf" and FULLFILEPATH "R/lib/Pump.vmf".
	      if (ontology.get ("VPATH") != null)
		{
		  file = QRGutils.QRGroot () + ontology.getString ("VPATH");
		  newOntologyElement.set ("PATH", ontology.getString ("VPATH"));
		  newOntologyElement.set ("FILEPATH", ontology.getString ("VPATH") + documentName + "." + "vmf");
		  element.set ("PATH", ontology.getString ("VPATH"));
		  element.set ("FILEPATH", ontology.getString ("VPATH") + documentName + "." + "vmf");
		}
	      else
		{
		  file = QRGutils.QRGroot () + QRGutils.QRGuserpath () + ontology.getString ("PATH");
		  newOntologyElement.set ("PATH", ontology.getString ("PATH"));
		  newOntologyElement.set ("FILEPATH", ontology.getString ("PATH") + documentName + "." + "vmf");
		  element.set ("PATH", ontology.getString ("PATH"));
		  element.set ("FILEPATH", ontology.getString ("PATH") + documentName + "." + "vmf");
		}
	      newOntologyElement.set ("FILENAME", documentName + "." + "vmf");
	      newOntologyElement.set ("FULLFILEPATH", file + documentName + "." + "vmf");
	      newOntologyElement.set ("FULLPATH", file);
	      // The result is whatever add returned, but the element's fields are still updated and it
	      // is still saved if that is null.
	      result = addToOntology (ontology, newOntologyElement);
	      element.set ("TYPE", documentName);
	      element.set ("ALIAS", newOntologyElement.get ("ALIAS"));
	      element.set ("FILENAME", documentName + "." + "vmf");
	      element.set ("FULLFILEPATH", file + documentName + "." + "vmf");
	      element.set ("FULLPATH", file);
	      dirty (true);
	      // The dirty flag is set before the save, so it is already true when the element is
	      // written to file + name + ".vmf".
	      element.save (file + documentName + "." + "vmf");
	    }
	}
      return result;
    }

  /**
   * Returns the first non-null match, taking the ontologies in registry order; null entries in the
   * list are skipped.
   */
  public static VModelElement find (String tag, String type)
    {
      VModelElement ontology = null;
      VModelElement found = null;
      int i = 0;
      for (i = 0; i < ontologies ().size(); i++)
	{
	  ontology = (VModelElement)ontologies ().elementAt(i);
	  if (ontology != null)
	    {
	      found = find (ontology, tag, type);
	    }
	  if (found != null)
	    {
	      break;
	    }
	}
      return found;
    }

  public static VModelElement find (VModelElement ontology, String tag, String type)
    {
      VModelElement found = null;
      VModelElement file = null;
      if (ontology != null)
	{
	  found = ontology.findElement (tag, type);
	  if (found != null)
	    {
	      // A FILE entry is only a stub; the document loaded from its FULLFILEPATH takes its
	      // place, and if loading yields null the stub itself is returned.
	      if (found.typep ("FILE") == true)
		{
		  file = VModelElement.load (found.getString ("FULLFILEPATH"));
		  if (file != null)
		    {
		      found = file;
		    }
		}
	    }
	}
      return found;
    }

  public static VModelElement find (String ontology, String tag, String type)
    {
      VModelElement ontologyElement = null;
      VModelElement found = null;
      int i = 0;
      for (i = 0; i < ontologies ().size(); i++)
	{
	  ontologyElement = (VModelElement)ontologies ().elementAt(i);
	  // The ontology name is matched against each ontology's LABEL without regard to case, and
	  // only matching ontologies are searched.
	  if ((ontologyElement != null) && (ontologyElement.getString ("LABEL").equalsIgnoreCase (ontology) == true))
	    {
	      found = find (ontologyElement, tag, type);
	    }
	  if (found != null)
	    {
	      break;
	    }
	}
      return found;
    }

  /**
   * Depth-first search for a library node; a null element means the search is made over every
   * registered ontology in turn, stopping at the first hit.
   */
  public static VModelElement find (VModelElement element, String library)
    {
      VModelElement result = null;
      int index = 0;
      String tag = "ONTOLOGY";
      String foundType = "LIBRARY";
      if (element == null)
	{
	  for (index = 0; index < ontologies ().size(); index++)
	    {
	      result = find ((VModelElement)ontologies ().elementAt (index), library);
	      if (result != null)
		{
		  return result;
		}
	    }
	  return result;
	}
      for (index = 0; index < element.elements.size(); index++)
	{
	  VModelElement child = (VModelElement)element.elements.elementAt (index);
	  // A matching ONTOLOGY node is returned before its own children are examined; ONTOLOGY nodes
	  // that don't match, and all other nodes, are searched recursively when they have children.
	  if (child.tag ().equalsIgnoreCase (tag) == true)
	    {
	      if ((foundType.equalsIgnoreCase (child.getString ("TYPE")) == true) && (library.equalsIgnoreCase (child.getString ("LIBRARY")) == true))
		{
		  result = child;
		  break;
		}
	      if (child.elements () != null)
		{
		  result = find (child, library);
		  if (result != null)
		    {
		      break;
		    }
		}
	    }
	  else if (child.elements () != null)
	    {
	      result = find (child, library);
	      if (result != null)
		{
		  break;
		}
	    }
	}
      return result;
    }

  public static VModelElement find (String library)
    {
      VModelElement result = null;
      result = find ((VModelElement)null, library);
      return result;
    }

  /**
   * File names are appended straight onto path, so path must end with a separator. Outside an
   * applet, every file that ontFileFilter accepts is loaded; in an applet, only build.ont is.
   */
  public static void loadOntologyFiles (String path)
    {
      VModelElement ontology = null;
      String[] list = null;
      int index = 0;
      File directory = null;
      if (!QRGutils.isApplet())
	{
	  directory = new File (path);
	  list = directory.list (new ontFileFilter ());
	  for (index = 0; index < list.length; index++)
	    {
	      ontology = VModelElement.load (path + list[index]);
	      if (ontology != null)
		{
		  ontologies ().addElement (ontology);
		  loadLibraries (ontology);
		}
	    }
	}
      else
	{
	  ontology = VModelElement.load (path + "build.ont");
	  if (ontology != null)
	    {
	      ontologies ().addElement (ontology);
	      loadLibraries (ontology);
	    }
	}
    }

  /**
   * A library node is an ONTOLOGY element with TYPE LIBRARY. Each file in its directory that
   * vmfFileFilter accepts becomes a FILE entry, tagged with the library's TAG value and labelled
   * with the file name minus its extension. Any other node has its children searched recursively.
   */
  public static void loadLibraries (VModelElement ontology)
    {
      VModelElement newOntologyElement = null;
      VModelElement element = null;
      String[] list = null;
      String path = null;
      int index = 0;
      File directory = null;
      if ((ontology.tag ().equalsIgnoreCase ("ONTOLOGY") == true) && (ontology.getString ("TYPE").equalsIgnoreCase ("LIBRARY") == true))
	{
	  if (ontology.get ("VPATH") != null)
	    {
	      path = QRGutils.QRGroot () + ontology.getString ("VPATH");
	    }
	  else
	    {
	      path = QRGutils.QRGroot () + QRGutils.QRGuserpath () + ontology.getString ("PATH");
	    }
	  directory = new File (path);
	  list = directory.list (new vmfFileFilter ());
	  // If the directory can't be listed, list is null and nothing is added.
	  for (index = 0; list != null && index < list.length; index++)
	    {
	      newOntologyElement = new VModelElement (ontology.getString ("TAG"));
	      newOntologyElement.set ("LABEL", QRGutils.stripExtension (list[index]));
	      newOntologyElement.set ("TYPE", "FILE");
	      newOntologyElement.set ("FULLFILEPATH", path + list[index]);
	      newOntologyElement.set ("FULLPATH", path);
	      newOntologyElement.set ("MODE", "ALL");
	      addToOntology (ontology, newOntologyElement);
	    }
	}
      else
	{
	  // Children are visited from last to first.
	  for (index = (ontology.elements ().size () - 1); index >= 0; index--)
	    {
	      element = (VModelElement)ontology.elements ().elementAt (index);
	      loadLibraries (element);
	    }
	}
    }

  public static VModelElement loadOntology (String file)
    {
      VModelElement element = VModelElement.load (file);
      return element;
    }

  public void savePrep ()
    {
    }

    /**
     * Every construction sets the shared static system and loads the ontology files again,
     * appending them to the same static list.
     */
    public VModelOntology (VModelSystem newSystem)
      {
	system (newSystem); 
	loadOntologyFiles (QRGutils.QRGroot () + "resources/ontology/");
      }
}
