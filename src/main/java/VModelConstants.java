/*
 * Gathers the project's shared constants, which every implementing class inherits unqualified:
 * event trigger names, file suffixes and names, directory paths, editing and display mode codes,
 * colors, XML header strings and scrolling steps. VModel, VModelAttribute, VModelCoach,
 * VModelEvent and VModelExternalModelFrame all implement it, and VModel uses VMODELROOT as its
 * fallback model root. The interface itself extends QRGconstants, so implementors see those names
 * too.
 */
import java.awt.Color;

/**
 * Every field declared here is implicitly public, static and final, whether or not the modifiers
 * are written.
 */
public
interface
	VModelConstants
	extends
	QRGconstants
{

/////////////////////////////////////
//
// Constants
//
/////////////////////////////////////

// name of project
public
static
final
String
	PROJECT
	= "VModel";

// system version
public
static
final
double
	VERSION	= 0.54;

// enforce certain rules of modeling grammar
public
static
final
boolean
	ENFORCE_MODELING_GRAMMAR
	= false;



////////////////////////////////////////////////////
//
// Event triggers
//
////////////////////////////////////////////////////

// structural operations
public
static
final
String
	ADD_OBJECT		= "addObject",
	ADD_GROUP		= "addGroup",
	ADD_ATTRIBUTE		= "addAttribute",
	ADD_RELATIONSHIP	= "addRelationship",
	ADD_MODEL		= "addModel",
	
	REMOVE_OBJECT		= "removeObject",
	REMOVE_GROUP		= "removeGroup",
	REMOVE_ATTRIBUTE	= "removeAttribute",
	REMOVE_RELATIONSHIP	= "removeRelationship",
	REMOVE_MODEL		= "removeModel",

	NEW_MODEL		= "newModel",
	SAVE_MODEL		= "saveModel",
	OPEN_MODEL		= "openModel",

// library operations
	MAKE_GROUP		= "makeGroup",
	ADD_TO_GROUP		= "addToGroup",
	AUTO_ADD_TO_GROUP	= "autoAddToGroup",
	AUTOGROUP		= "autoGroup",
	REMOVE_FROM_GROUP	= "removeFromGroup",
	
	VARIABLIZE		= "variablize",

// graphical operations
	BIND			= "bind",
	UNBIND			= "unbind",
	
// connective operations
	CONNECT			= "connect",
	CONNECT_INPUT		= "connectInput",
	CONNECT_OUTPUT		= "connectOutput",

	DISCONNECT		= "disconnect",
	DISCONNECT_INPUT	= "disconnectInput",
	DISCONNECT_OUTPUT	= "disconnectOutput",

// library operations
	ADD_TO_LIBRARY		= "addToLibrary",

// attribute operations
	UPDATE_PROBLEM_STATEMENT	= "updateProblemStatement",
	UPDATE_DESCRIPTION	= "updateDescription",
	UPDATE_NOTES		= "updateNotes",
	UPDATE_LABEL		= "updateLabel",
		
// ontology operations
	ADD_TO_ONTOLOGY		= "addToOntology",
	REMOVE_FROM_ONTOLOGY	= "removeFromOntology";
	
////////////////////////////////////////
//
// Filepaths
//
////////////////////////////////////////
public
static
final
String
	SEPARATOR	= System.
			   getProperty(
			   "file.separator"
				);
			
/**
 * VModel.vmodelInit passes this relative root to QRGutils.QRGroot only when not running as an
 * applet and the preferences hold no VMODELPATH entry.
 */
public
static
final
String
	VMODELROOT	= "./";

///////////////////////////////////////////////
//
// File naming extensions
//
///////////////////////////////////////////////	
public
static
final
String
	VMODEL_SUFFIX	= "vmf",
	ONT_SUFFIX	= "ont",
	INI_SUFFIX	= "ini",
	JPEG_SUFFIX	= "jpg",
	TIFF_SUFFIX	= "tif",
	GIF_SUFFIX	= "gif",
	HTML_SUFFIX	= "html",
	CML_SUFFIX	= "cml",	// Compositional Modeling Language
	
	IMAGE_JPEG	= "JPEG",
	IMAGE_TIFF	= "TIFF",
	
	DATFILE		= "vmodel.dat",
	INIFILE		= "vmodel.ini",
	ONTFILE		= "vmodel.ont",
	CLASSFILE	= "vmodel.class",
	JARFILE		= "vmodel.jar",
	BATFILE		= "vmodel.bat";


////////////////////////////////////////
//
// Directory paths
//
////////////////////////////////////////
public
static
final
String
	USERPATH	= "users/",
	MODELDIR	= "models",
	MODELSPATH	= ("models/"),
	IMAGEPATH	= ("resources/" + "icons/"),
	ONTOLOGYPATH	= ("resources/" + "ontology/"),
	HELPPATH	= ("resources/" + "help/");


/**
 * Though written without static or final, these interface fields are still constants, so assigning
 * to userdir, vmodelpath or modelpath from an implementing class fails to compile.
 */
public
String
	userdir		= "users",
	vmodelpath	= MODELSPATH,
	modelpath	= MODELSPATH;


///////////////////////////////////////
//
// Editing modes
//
///////////////////////////////////////
	public
	static
	final
	int
		NULL_MODE	= 0,	// integers for modes
		PROBLEM_MODE	= 100,	// must be > editor modes
		BUILD_MODE	= 101,
		ANALYZE_MODE	= 102,	// decomposition mode
		JUSTIFY_MODE	= 103;	// justification mode


	/**
	 * Names in the same order as PROBLEM_MODE through JUSTIFY_MODE, so a mode minus PROBLEM_MODE
	 * gives its index, e.g. BUILD_MODE 101 minus 100 gives 1, "BUILD".
	 */
	public
	static
	final
	String
		MODES[]	= 	new
				String[]
					{
					"PROBLEM",
					"BUILD",
					"ANALYZE",
					"JUSTIFY"
					};
				

// subfunction options in problem mode
	public
	static
	final
	int
		DESCRIBE	= 0,
		SITUATION	= DESCRIBE,
		EXPLAIN		= 1,
		CAUSAL		= EXPLAIN,
		JUSTIFY		= 2,
		EVIDENCE	= JUSTIFY;

// GUI
	public
	static
	final
	java.
	awt.
	Color
		SPLASH		= new
				java.
				awt.
				Color(
				0xAEBFC7
					);
	/**
	 * java.awt.Color(int) reads only the low 24 bits as RGB and sets alpha to 255, so the top byte
	 * of this literal has no effect.
	 */
	public
	static
	final
	java.
	awt.
	Color
		BACKGROUND_COLOR
				= new
				java.
				awt.
				Color(
				0xFF84A4C9
					);




///////////////////////////////////////////////
//
// Graphics Constants
//
///////////////////////////////////////////////
	public
	static
	final
	int
		UNKNOWN_MODE = -1,
		
		RELATIONSHIP_MODE = 0,
		OBJECT_MODE	= 1,
		BOX_MODE	= 2,
		IMAGE_MODE	= 3,
		GROUP_MODE	= 4,
		MODEL_MODE	= 5,
		ATTRIBUTE_MODE	= 6;


////////////////////////////////////////////////////
//
// XML stuff
//
////////////////////////////////////////////////////
public
static
final
String
	URI_PREFIX		= "file://",
	XML_HEADING		= "<?xml version = \"1.0\" encoding =\"UTF-8\" standalone = \"no\"?>\r",
	MODEL_DOCTYPE		= ("<!DOCTYPE Model SYSTEM \""+"vmodel.dtd"+"\">\r"),
	PREFERENCES_DOCTYPE	= ("<!DOCTYPE Preferences SYSTEM \""+"vmodel.dtd"+"\">\r"),
	ONTOLOGY_DOCTYPE	= ("<!DOCTYPE Ontology SYSTEM \""+"vmodel.dtd"+"\">\r");



	/**
	 * VIEWALL and BACKWARD share -1, and BLOCKINCREMENT and FORWARD share 1, so a single int
	 * holding one of them cannot tell which constant was meant.
	 */
	public
	static
	final
	int
		VIEWALL			= -1,
		BLOCKINCREMENT		= 1,
		BACKWARD		= -1,
		FORWARD			= 1;
		

}
