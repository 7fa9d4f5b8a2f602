import java.awt.Color;
import java.io.DataInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Vector;

public class VModelElement implements Cloneable, VModelConstants {
	// This class implements a simple view of a VModel entity. 

	// in some places we need to keep track of all of the vmodel elements in the vmodel
	protected static Vector allVModelElements=null;
	public static Vector allVModelElements() { if (allVModelElements==null) allVModelElements(new Vector());return allVModelElements;}
	public static Vector allVModelElements(Vector v) { allVModelElements=v; return allVModelElements;}


	// keep track of the number of elements created to assign key values
	protected static int count=0;
	public static int count(){ return count; }
	public static int count(int v) { count=v; return count;}

	// by default, the id should be the count
	protected int id=-1;
	public int id(){ return id; }
	public int id(int v) { id=v; return id;}

	// the tag as read from the VModel .xml file, e.g., ELEMENT
	protected String tag="";
	public String tag() { return tag; }
	public String tag(String v) { tag=v.toUpperCase(); return tag;}

	// The elements attributes as read from a .xml file
	protected Vector attributes=null;
	public Vector attributes() {
		if ( attributes == null ) attributes=new Vector();
		return attributes; }
	public Vector attributes(Vector v) { attributes=v; return attributes;}

	// The elements as read from a .xml file
	protected Vector elements=null;
	public Vector elements() {
		if ( elements == null ) elements=new Vector();
		return elements; }
	public Vector elements(Vector v) { elements=v; return elements;}

	// The element's connections are pointers to other elements 
	protected Vector connections=null;
	public Vector connections() {
		if ( connections == null ) connections=new Vector();
		return connections; }
	public Vector connections(Vector v) { connections=v; return connections;}

	// A place to track element bindings
	protected Vector bindings=null;
	public Vector bindings() {
		if ( bindings == null ) bindings=new Vector();
		return bindings; }
	public Vector bindings(Vector v) { bindings=v; return bindings;}

	// Some elements may have defined input & output
	protected VModelElement input=null;
	public VModelElement input() { return input; }
	public VModelElement input(VModelElement v) { input=v; return input;}

	protected VModelElement output=null;
	public VModelElement output() { return output; }
	public VModelElement output(VModelElement v) { output=v; return output;}

	// A pointer back to the parent element
	// Elements can exist w/o parents, e.g., internal pseudo-elements
	protected VModelElement parent=null;
	public VModelElement parent() { return parent; }
	public VModelElement parent(VModelElement v) { parent=v; return parent;}

	// We need to know what was read, so the object read into can be accessed by the caller
	protected static VModelElement lastElementRead=null;
	public static VModelElement lastElementRead() { return lastElementRead; }
	public static VModelElement lastElementRead(VModelElement v) { lastElementRead=v; return lastElementRead;}

	// Sometimes we want to point to the Java peer
	protected Object peer=null;
	public Object peer() { return peer; }
	public Object peer(Object v) { peer=v; return peer;}

	// ***************************************************************
	// ****** Basic structure Management :: FIND, GET, SET, REMOVE 
	// ***************************************************************
	public VModelAttribute findAttribute( String tag ) {
		VModelAttribute a=null, b=null;
		if ( attributes() != null ) {
			for ( int i=0; i<attributes().size(); i++ ) {
				b= (VModelAttribute)attributes().elementAt(i);
				if ( tag.equalsIgnoreCase(b.tag() )) {
					a=b;
					i=attributes().size();
				}
			}
		} 
		return a;
	}

	public VModelAttribute findAttribute( String elementType, String attributeTag ) {
		VModelAttribute a=null;
		VModelElement e=findElement( elementType );
		if ( e != null ) {
			a = e.findAttribute( attributeTag );
		}
		return a;
	}

	// look for an element with a specific id. Brute force.   
	public static VModelElement find( int ref ) {
		// Scans the global list in creation order and returns the first element with that id, or
		// null.
		VModelElement result=null, e=null;
		for ( int i=0; i<allVModelElements().size(); i++ ) {
			e=(VModelElement)allVModelElements().elementAt(i);
			if ( e.id() == ref ) {
				result=e;
				i=allVModelElements().size();
			}	
		}
		return result;
	}

	// Return the first occurrence matching the tag.  If this is not correct call with a reference instead.
	public VModelElement findElement( String tag ) {
		// Depth-first, so a match inside an earlier child wins over a later direct child. Tags
		// compare case-insensitively.
		VModelElement found=null, e=null;
		if ( elements() != null ) { 
			for ( int i=0; i<elements().size(); i++ ) {
				e= (VModelElement)elements().elementAt(i);
				if ( tag.equalsIgnoreCase(e.tag())) {
					found=e;
					i=elements().size();
				} else {
					found=e.findElement(tag);
					if ( found != null ) { 
						return found ;
					}	
				}
			}
		}
		return found;
	}

	public VModelElement findElement( VModelElement obj ) {
		VModelElement found=null, e=null;
		for ( int i=0; i<elements().size(); i++ ) {
			e= (VModelElement)elements().elementAt(i);
			if ( e == obj ) {
				found=e;
				i=elements().size();
			} else if ( e.elements() != null ) {
				found=e.findElement(obj);
				if ( found != null ) { 
					return found;
				}	
			}
		}
		return found;
	}

	// Find the first element whose value for the attribute's tag matches the attribute's value
	public VModelElement findElement( VModelAttribute attr ) {
		VModelElement found=null, e=null;
		for ( int i=0; i<elements().size(); i++ ) {
			e= (VModelElement)elements().elementAt(i);
			// The attribute's value is cast to String, so only String values can match.
			if ( e.get(attr.tag())!=null && e.getString(attr.tag()).equalsIgnoreCase((String)attr.value())) {
				found=e;
				i=elements().size();
			} else if ( e.elements() != null ) {
				found=e.findElement(attr);
				if ( found != null ) { 
					return found;
				}	
			}
		}
		return found;
	}

	// A version that finds elements by type, or file elements by label
	public VModelElement findElement( String elem, String label ) {
		VModelElement found=null, e=null;
		String s="";
		for ( int i=0; i<elements().size(); i++ ) {
			e= (VModelElement)elements().elementAt(i);
			if ( e.tag().equalsIgnoreCase( elem ) ) {
				s=e.getString("TYPE");
				// An element whose TYPE is FILE matches on its LABEL instead of its TYPE.
				if ( s.equalsIgnoreCase( label ) || (s.equalsIgnoreCase("FILE") && e.getString("LABEL").equalsIgnoreCase( label ) )) {
					return e;
				} else if ( e.elements() != null ) {
					found=e.findElement(elem,label);
					if ( found != null ) { 
						return found ;
					}	
				}    
			} else if ( e.elements() != null ) {
				found=e.findElement( elem, label );
				if ( found != null ) { 
					return found ;
				}	
			}
		}
		return found;
	}

	public Object get( String attribute ) {
		VModelAttribute a=null;
		Object v=null;
		if ((a=findAttribute(attribute))!=null) {
			v=a.value();
		}
		return v;
	} 

	/**
	 * Lookup order: a stored Color object, then an integer string, then QRGutils.matchColor. For
	 * example, "-65536" is what set(Color) writes for red, and Color(int) ignores its alpha byte.
	 * Missing or blank values give black.
	 */
	public Color getColor( String attribute ) {
		Color c=Color.black;
		Object o=get( attribute );
		String s = ( o instanceof String ) ? (String)o : null;
		if ( o instanceof java.awt.Color ) c=(Color)o;
		else if ( s != null ) { 
			s = s.trim();
			if ( s != null && !s.equals("") ) {
				try {
					int i=Integer.parseInt(s);
					c = new java.awt.Color( i );
				} catch (NumberFormatException nfe ) {
					c = QRGutils.matchColor( s );
				}
			} else {
				c = Color.black;
			}
		} 
		return c;
	}

	public int getRGBColor( String attribute ) {
		int i=0;
		Color c=getColor(attribute);
		if ( c != null ) {
			i=c.getRGB();
		}
		return i;
	}

	/**
	 * The stored value must be a String or null; any other object throws ClassCastException.
	 * Unparsable or blank text gives 0.
	 */
	public int getInt( String attribute ) {
		int i=0;
		String s=(String)get(attribute);
		if ( s != null ) { 
			s = s.trim();
			if ( s != null && !s.equals("") ) {
				try {
					i=Integer.parseInt(s);
				} catch (NumberFormatException nfe ) {
					i=0;
				}
			} else {
				i=0;
			}
		} 
		return i;
	} 

	/**
	 * Unparsable, blank or missing values give 0. A non-String value throws ClassCastException.
	 */
	public double getDouble( String attribute ) {
		double d=0;
		String s=(String)get(attribute);
		if ( s != null ) { 
			s = s.trim();
			try {
				d=Double.valueOf( s).doubleValue();
			} catch (NumberFormatException nfe ) {
			}
		} 
		return d;
	} 

	public String getString( String attribute ) {
		String s="";
		String v=(String)get(attribute);
		if ( v != null ) 
			s=QRGutils.replaceEscapeChars( v.trim() );
		return s; 
	} 

	public boolean containsString( String attribute, String s ) {
		return ( getString(attribute).indexOf(s)>=0 ); 
	} 

	/**
	 * Only "true", in any case, gives true. Anything else, including a missing attribute, gives
	 * false.
	 */
	public boolean getBoolean( String attribute ) {
		boolean b=false;
		String s=getString(attribute);
		if ( s != null ) b=s.trim().equalsIgnoreCase("TRUE");
		return b;
	}

	// Get from element 
	public Object get( String target, String attribute ) {
		VModelElement t=null;
		Object v=null;
		if ((t=findElement(target))!=null) {
			v=t.get(attribute);
		}
		return v;
	} 

	/**
	 * Returns null, not black, when no target element is found.
	 */
	public Color getColor( String target, String attribute ) {
		VModelElement t=null;
		Color c=null;
		if ((t=findElement(target))!=null) {
			c=t.getColor(attribute);
		}
		return c;
	} 

	public int getRGBColor( String target, String attribute ) {
		VModelElement t=null;
		int i=0;
		if ((t=findElement(target))!=null) {
			i=t.getRGBColor(attribute);
		}
		return i;
	} 

	public int getInt( String target, String attribute ) {
		VModelElement t=null;
		int i=0;
		if ((t=findElement(target))!=null) {
			i=t.getInt(attribute);
		}
		return i;
	} 

	public double getDouble( String target, String attribute ) {
		VModelElement t=null;
		double d=0;
		if ((t=findElement(target))!=null) {
			d=t.getDouble(attribute);
		}
		return d;
	} 

	public String getString( String target, String attribute ) {
		VModelElement t=null;
		String s="";
		if ((t=findElement(target))!=null) {
			s=t.getString(attribute);
		}
		return s;
	} 

	public boolean containsString( String target, String attribute, String s ) {
		return ( getString(target, attribute).indexOf(s) >=0 );
	} 

	public boolean getBoolean( String target, String attribute) {
		VModelElement t=null;
		boolean b=false;
		if ((t=findElement(target))!=null) {
			b=t.getBoolean(attribute);
		}
		return b;
	}

	public boolean removeAttribute( String tag ) {
		VModelAttribute a=null;
		boolean v=false;
		if ((a=findAttribute(tag))!=null) {
			v = attributes().removeElement(a);
		}
		return v;
	}

	/**
	 * Attribute names match case-insensitively, so an update keeps the original tag spelling and
	 * position.
	 */
	public Object set( String attribute, Object value ) {
		Object v;
		VModelAttribute attr=findAttribute(attribute);
		if ( attr == null ) {
			if ( attributes == null ) attributes=new Vector();
			attr = new VModelAttribute( attribute, value );
			attributes().addElement( attr );
			v = attr.value();
		} else {
			v = attr.value(value);
		}	
		return v;
	} 

	// Numbers, booleans and colors are stored as strings
	public Object set( String attribute, int value ) {
		return set( attribute, ""+value );
	} 

	public Object set( String attribute, boolean value ) {
		return set( attribute, ""+value );
	} 

	public Object set( String attribute, double value ) {
		return set( attribute, ""+value );
	} 

	public Object set( String attribute, Color value ) {
		return set( attribute, ""+value.getRGB() );
	} 

	// Set to element 
	public Object set( String target, String attribute, Object value ) {
		// Searches the whole subtree, so this may update a deep descendant. A missing target is
		// appended directly to elements, unlike add, so its parent stays null.
		VModelElement t=null;
		if ((t=findElement(target))==null) {
			t=new VModelElement(target);
			elements().addElement(t);
		}
		return t.set(attribute,value);
	} 

	public Object set( String target, String attribute, int value ) {
		return set( target, attribute, ""+value );
	} 

	public Object set( String target, String attribute, double value ) {
		return set( target, attribute, ""+value );
	} 

	public Object set( String target, String attribute, boolean value) {
		return set( target, attribute, ""+value );
	} 

	public Object set( String target, String attribute, Color value) {
		return set( target, attribute, ""+value.getRGB() );
	} 

	// Check for target vmodel parent
	public boolean descendsFrom( VModelElement p ) {
		// With p null this returns true for every element, since every parent chain ends in null.
		boolean b=parent()==p;
		if ( !b && parent() != null ) b=parent().descendsFrom(p); 
		return b;
	}

	// Check for parent with certain tag
	public boolean descendsFrom( String targetTag ) {
		boolean b=false;
		if ( parent() != null ) {
			b=parent().tag().equalsIgnoreCase(targetTag);
		}
		if ( !b && parent() != null ) b=parent().descendsFrom(targetTag); 
		return b;
	}

	public boolean hasDescendent( VModelElement p ) {
		return p.descendsFrom( this );
	}

	public boolean hasDescendent( String targetTag ) {
		boolean b=false;
		VModelElement child=null;
		for ( int i=0; i<elements().size(); i++ ) {
			child=(VModelElement)elements().elementAt(i);
			b=child.tag().equalsIgnoreCase(targetTag);
			if ( b ) 
				break;
		}
		if ( !b ) {
			for ( int i=0; i<elements().size(); i++ ) {
				child=(VModelElement)elements().elementAt(i);
				b=child.hasDescendent(targetTag);
				if ( b ) 
					return b;
			}
		}
		return b;
	}

	// The element's tag or type string might match for example "STATE"
	public boolean typep( String tag ) {
		// The chain checks are plain substring matches against the uppercased argument and are
		// case-sensitive. An argument that is part of a longer chain entry also matches.
		boolean b=tag().equalsIgnoreCase(tag);
		if ( !b ) b=getString("TYPE").equalsIgnoreCase(tag);
		if ( !b ) b=getString("TYPECHAIN").indexOf(tag.toUpperCase() )>=0;
		if ( !b ) b=getString("INHERITANCECHAIN").indexOf(tag.toUpperCase() )>=0;
		return b;
	}

	// ***************************************************************
	// ****** Methods for reading and writing .xml files
	// ***************************************************************

	public String stringifyAttributes( int level) {
		String text="";
		VModelAttribute a=null;

		if ( attributes() != null ) { 
			for ( int i=0; i<attributes().size(); i++ ) {
				if ( i > 0 ) {
					text = text  + "\r\n" + QRGutils.space(level);
				} else {
					text = text + " ";
				}
				a=(VModelAttribute)attributes().elementAt(i);
				text = text + a ;
			}
		}
		return text;
	}

	public String stringifyElements( int level) {
		String text="";
		VModelElement e=null;
		Object o=null;
		if ( elements() != null ) { 
			for ( int i=0; i<elements().size(); i++ ) {
				o=elements().elementAt(i);
				if ( o != null ) {
					if ( o instanceof VModelElement ) {
						e = (VModelElement)o;
						text = text + e.toString( level );
					} else text = text + o + "\r\n";
				} else QRGutils.debug("VModelElement","stringifyElements foo=null");
			}
		} else elements (new Vector() );
		return text;
	}

	public String toString( int level  ) {
		String text="";
		// Continuation lines of attributes are indented to the column after "<TAG ". Example:
		// level 3 and tag STATE give "   <STATE", of length 9, so later attributes start after 10
		// spaces, under the first one. Children are indented 3 more.
		text = QRGutils.space(level)+"<"+tag.toUpperCase();
		text = text + stringifyAttributes(text.length()+1); 
		if ( elements != null && elements.size()>0 ) {
			text = text  + ">\r\n"; 
			text = text  + stringifyElements(level+3); 
			text = text + QRGutils.space(level) + "</" + tag + ">\r\n"; 
		} else {
			text = text + " />\r\n";
		}
		return text;
	}

	/**
	 * Calls savePrep, so printing an element rewrites attributes of it and of all its descendants.
	 */
	public String toString() {
		savePrep(); 
		return toString(0);
	}

	/**
	 * There is no duplicate check. The element's parent is reassigned, but the element is not
	 * removed from an earlier parent's elements.
	 */
	public VModelElement addElement( VModelElement element ) {
		if ( element != null ) { 
			elements().addElement( element );
			element.parent(this); 
		}
		return element;
	}

	// Same as addElement
	public VModelElement add( VModelElement element ) {
		return addElement( element );

	}

	/**
	 * The parent link is cleared only if it still points here.
	 */
	public boolean remove( VModelElement element ) {
		boolean removed=false;
		if ( element != null ) {
			removed=elements().removeElement( element );
			if ( removed && element.parent()==this ) element.parent(null); 
		}
		return removed;
	}

	/**
	 * Ids start at 0 and increase with each constructed element, including clones and elements
	 * read from files. Every element is appended to allVModelElements and this class never removes
	 * it.
	 */
	public VModelElement() {
		id(count++);
		set("KEY", id());
		set("TYPECHAIN", " ENTITY * " );
		allVModelElements().addElement(this);
	}

	/**
	 * The chain uses the tag as passed, while the tag field is uppercased. Example: new
	 * VModelElement("STATE") gives TYPECHAIN " STATE  ENTITY * ", which getString reads back as
	 * "STATE  ENTITY *".
	 */
	public VModelElement( String tag ) {
		this();
		tag( tag );
		set("TYPECHAIN", " "+tag+" " + getString("TYPECHAIN") );
	}

	/**
	 * The parent is set even when b is false, and then this element is not in the parent's
	 * elements.
	 */
	public VModelElement( String tag, VModelElement p, boolean b ) {
		this ( tag );
		parent( p ); 
		if ( b ) {
			if ( parent() != null ) {
				parent().add(this); 
			}
		}
	}

	public VModelElement( String tag, VModelElement p ) {
		this(tag,p,true);
	}

	// ********************************************************************
	// Clone from right here, might not get all of the bidirectional pointers
	// ********************************************************************
	public Object clone() {
		// The copy gets a fresh id and is registered in allVModelElements. savePrep runs first so
		// that bindings and connections are carried over as id strings. KEY is set again
		// afterwards because copyAttributes copied the source's KEY, and ID keeps the source id.
		// The copy points to the same parent but is not in that parent's elements. Cloned children
		// are parented to the copy.
		VModelElement copy=new VModelElement(tag());
		savePrep();
		copy.copyAttributes(this);
		copy.copyElements(this);
		copy.set("KEY", copy.id());
		copy.set("ID", id());
		copy.parent( parent() );
		return copy;
	}

	public void copyAttributes(VModelElement that) {
		VModelAttribute a=null; 
		for ( int i=0; i<that.attributes().size(); i++ ) {
			a=(VModelAttribute) that.attributes().elementAt(i);
			if ( a.value() instanceof String ) {
				set(new String(a.tag()), new String( (String)a.value()) );
			} else {
				set(new String(a.tag()), a.value());
			}
		}
	}

	public void copyElements(VModelElement that) {
		VModelElement thatsKid=null; 
		for ( int i=0; i<that.elements().size(); i++ ) {
			thatsKid=(VModelElement) that.elements().elementAt(i);
			add( (VModelElement)thatsKid.clone() );
		}
	}

	// Read the attributes of an element
	public static int readAttributes( InputStream inp, VModelElement p ) {
		// Returns what ended the attribute list: '>' when children follow, '/' for "/>", -1 at end
		// of stream, or the unexpected character on malformed input. A value runs to the next '"'
		// with no escaping and is stored raw; escapes are only replaced by getString.
		int c=0;
		String name="", value="";

		while ( c != -1 && c!='/' ) { 
			name=""; value="";   

			// Attribute Name 
			c=QRGutils.gobbleWhiteSpace(inp);
			while ( ( c>='A' && c<='Z' ) || ( c>='a' && c<='z' ) || ( c=='_' ) || ( c=='-' ) ) {
				name = name +  ((char)c) ;
				try {
					c=inp.read(); 
				} catch (Exception e) { c=-1; } 
			}

			// If there is no value keep the token on the stream.
			if ( c== '>' || c==-1 || c=='/' ) return c; 

			// Read the = that separates attribute names and values
			if ( c != -1 &&  c!= '=' ) c=QRGutils.gobbleWhiteSpace(inp);
			if ( c!= '=' ) return c;  

			// The value must be enclosed in quotes
			c=QRGutils.gobbleWhiteSpace(inp); // get the first non-white space character
			if ( c!='"' ) return c;  // Bail on error

			// Read the quoted string and allow embedded white space and punctuation 
			try {
				c=inp.read(); 
			} catch (Exception e) { c=-1; } 
			while ( c != -1 &&  c!= '"' ) {   // get the rest of the string
				value = value + ((char)c) ;
				try {
					c=inp.read(); 
				} catch (Exception e) { c=-1; } 
			}
			// MOD-ELEMENT is stored as ALLOW-CONNECTIONS
			if ( name.equalsIgnoreCase("MOD-ELEMENT") ) name="ALLOW-CONNECTIONS";
			p.set(name, value);
		}
		return c; 
	}

	public static int gobbleUntilTag( InputStream inp ) {
		int c=0;
		try {
			while ( c != -1 &&  c!= '<' ) c=inp.read(); 
		} catch (Exception e) { c=-1; } 
		return c;
	}

	// 2 is the STX control character
	public static boolean legalFirstChar( int c ) {
		return ( (c>='A' && c<='Z') || (c>='a' && c<='z') || c=='_' || c==2  );
	}

	// Skip to the next < that is followed by a legal name character or a /
	public static int gobbleUntilLegalFirstChar( InputStream inp) {
		// Tags starting with '!' or '?', such as comments and declarations, are skipped. Returns
		// the character after '<': a legal first name character, '/', or -1.
		int c=0;
		boolean cont=true;
		try {
			while ( c != -1 && cont && c!=2  ) {
				c=gobbleUntilTag( inp );

				// Which kind of < ?
				if ( c!=-1 ) {
					try {
						c=inp.read(); 
					} catch (Exception e) { c=-1; } 
					cont = !legalFirstChar(c);

					// A closing tag also ends the search
					if ( c == '/' ) cont=false;
				}
			}
		} catch (Exception e) { c=-1; } 
		return c;
	}

	// Read the next element and its children; the element read is left in lastElementRead
	public static int readElement( InputStream inp, VModelElement p ) throws Exception { 
		// Returns the stopping character: -1 at end of stream, otherwise a space after a complete
		// element. Nested calls overwrite lastElementRead. It ends up holding the outer element
		// only because it is set after all children are read.
		int c=0;
		String s="";
		VModelElement newElement=null;
		lastElementRead(null);
		if ( inp != null ) {
			// Look for < that has something other than !-
			c=gobbleUntilLegalFirstChar( inp );

			// A '/' here is the closing tag of the caller's element. Nothing is created,
			// lastElementRead stays null, and '/' is returned to end the caller's child loop.
			if ( c != '/' ) {
				if ( c != '/' && c!=-1 ) {
					// The current character should be the first char in the new tag/element name	

					s=""; 
					// Element names take letters and '_' only, while attribute names also take
					// '-'. An empty name still creates an element with an empty tag.
					while (  ( c>='A' && c<='Z' ) || ( c>='a' && c<='z' )  || ( c=='_' ) ) {
						s = s +  ((char)c) ;
						try {
							c=inp.read(); 
						} catch (Exception e) { c=-1; } 
					}
					newElement = new VModelElement(s, p, true );
					// When readAttributes returns '/', the tag was self-closing and the child loop
					// below is skipped.
					if ( c != '>' ) {
						// Read its attributes
						c=readAttributes( inp, newElement );
					}

					// Read its children until a closing / or stream end
					while ( c != -1 &&  c!= '/' ) {
						c=readElement( inp, newElement );
					}
				}
				// At this point '/' means this element has ended, either by "/>" or by its closing
				// tag. It becomes a space so the caller's child loop keeps reading siblings
				// instead of ending too. The name after "</" is never checked; the next
				// gobbleUntilTag skips it.
				if ( c=='/' ) c=' '; // Set the delimiter after / to white space

				// readAttributes may have overwritten KEY with the value from the file; this
				// restores the id assigned in this run.
				if ( newElement != null ) newElement.set("KEY", newElement.id());
				lastElementRead(newElement); // save the newElement
			}
		} else QRGutils.debug("VModelElement"," readElement inp=null");
		return c;
	}

	public static VModelElement load( InputStream inp ) {
		// The stream is not closed here and stays the caller's. Returns null when the stream holds
		// no element or reading fails.
		VModelElement element=null;
		try {
			readElement( (inp), null );
			element = lastElementRead();
		} catch (Exception e) { 
			QRGutils.debug("VModelElement", "VModelElement load Error: \n" + e );
			e.printStackTrace();
		}
		return element;
	}

	// Load from a URL when running as an applet, otherwise from a file
	public static VModelElement load( String filename ) {
		// When running as an applet, filename must be a URL string; otherwise it is a file path.
		// Returns null when nothing could be read.
		VModelElement element=null;
		InputStream inp=null;
		try {
			if ( QRGutils.isApplet() ) {
				URL url = new URL(filename);
				if ( url != null ) { 
					inp=url.openStream();
				}
				if ( inp != null ) {
					inp = new DataInputStream( inp );
				}
			} else {
				inp = new FileInputStream( filename );
			}		                         
			if ( inp != null ) {
				readElement( (inp), null );
				element = lastElementRead();
				inp.close();
			}
		} catch (Exception e) { 
			QRGutils.debug("VModelElement", "VModelElement load ( String filename ) Error: \n" + e );
			e.printStackTrace();
		}
		return element;
	}

	// Save utilities. 
	// 	Bindings and connections are written as lists of element ids. 
	public void savePrep() {
		// Lists are written as space-separated ids with a leading space, e.g. bindings with ids 4
		// and 7 give " 4 7". An empty list leaves any earlier BINDINGS or CONNECTIONS value in
		// place. Child elements are prepared recursively.
		String s = "";
		Object o=null;
		if ( typep("ATTRIBUTE") ) {
			tag("ATTRIBUTE");
		}
		for ( int i=0; i<bindings().size(); i++ ) {
			s=s+" "+ ((VModelElement)bindings().elementAt(i)).id();
		}
		if ( !s.equals("") ) {
			set("BINDINGS", s); 
		}
		s="";
		for ( int i=0; i<connections().size(); i++ ) {
			s=s+" "+ ((VModelElement)connections().elementAt(i)).id();
		}
		if ( !s.equals("") ) {
			set("CONNECTIONS", s); 
		} 
		for ( int i=0; i<elements().size(); i++ ) {
			o = elements().elementAt(i);
			if ( o instanceof VModelElement ) {
				((VModelElement)o).savePrep( );
			}
		}
	}


	// Write the element as xml with the given document type header
	public void save( String filename, String doctype ) {
		// The doctype string is written right after the XML declaration. Printing this calls
		// toString, which runs savePrep.
		try {
			FileWriter outfile = new FileWriter(filename);
			PrintWriter outStream = new PrintWriter(outfile);
			outStream.println ("<?xml version = \"1.0\" encoding =\"UTF-8\" standalone = \"no\"?>\r\n" + doctype);
			outStream.print ( this );
			outStream.close();
			outfile.close();
		} catch (Exception e) {
			QRGutils.debug("Save Element", " Error: \n" + e);
			e.printStackTrace();
		}
	}

	public void save( String filename ) {
		save( filename, "<!DOCTYPE VMODEL SYSTEM \"vmodel.dtd\">\r\n" ); 
	} 

	public void save( FileOutputStream outfile ) {
		try {
			save( outfile.getFD() );
		} catch (Exception e) {
			QRGutils.debug("Save Element", " Error: \n" + e);
			e.printStackTrace();
		}
	}

	/**
	 * No XML declaration is written. Closing the writer also closes the descriptor.
	 */
	public void save( FileDescriptor fd ) {
		FileWriter outfile = null;
		try {
			outfile = new FileWriter(fd);
			PrintWriter outStream = new PrintWriter(outfile);
			outStream.print ( this );
			outStream.close();
			outfile.close();
		} catch (Exception e) {
			QRGutils.debug("Save Element", " Error: \n" + e);
			e.printStackTrace();
		}
	}

}
