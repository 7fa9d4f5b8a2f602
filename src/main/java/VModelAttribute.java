/**
 * Ids come from the static count at construction, so a clone also gets a fresh id.
 */
public
class	VModelAttribute
implements
	VModelConstants,
	Cloneable
{

//////////////////////////////////////////////////////////
//
// Properties
// Attributes typically modify a QRGvariable (object, link, attribute, etc.)
// by assigning a tag to it
//
// Examples:
// INPUT	// input variable
// OUTPUT	// output variable
// SCALAR	// scalar variable
// TIME		// time variable
// PROBABILITY	// probabilistic variable
// 
//////////////////////////////////////////////////////////

	protected
	static
	int
		count = 0;
	public
	static
	int
		count()
		{
		return count;
		}
	public
	static
	int
		count(
		int
			c
			)
		{
		return count = c;
		}

	protected
	int
		id = -1;
	public
	int	id()	{return id;}
	public
	int	id(
		int
			i
			)
		{
		return id = i;
		}
		
	// attribute tag
	protected	
	String
		tag	= "";
	public
	String
		tag()
		{
		return tag;
		}
	public
	String
		tag(
		String
			t
			)
		{
		// The tag is stored upper-cased, and a null tag throws NullPointerException.
		return tag = t.toUpperCase();
		}


	// attribute value
	protected
	Object
		value = null;
	public
	Object
		value()
		{
		return value;
		}
	public
	Object
		value(
		Object
			v
			)
		{
		return value = v;
		}
		
////////////////////////////////////////////////////
//
// Implementations
//
////////////////////////////////////////////////////	

public
String
	toString()
	{
	// The format is TAG = "value", and a null value prints as null.
	return	new
		StringBuffer(
		)
		.
		append(
		tag()
		)
		.
		append(
		" = \""
		)
		.
		append(
		value()
		)
		.
		append(
		"\""
		)
		.
		toString();
	}

public
Object
	clone()
	{
	// The copy goes through the no-arg constructor and takes a new id. String values get a new
	// String, while other values are shared by reference.
	VModelAttribute
		a =
	new
	VModelAttribute();
		
	a.
	tag(
	new
	String(
	tag()
		)
		);

	if	(
	value instanceof String
		)
		{
		a.
		value(
		new
		String(
		(String)value()
			)
			);
		}

	else
		{
		a.
		value(
		value()
			);
		}
		
	return a;
	}
	
	
////////////////////////////////////////////////////
//
// Constructors
//
////////////////////////////////////////////////////
public	
	VModelAttribute(
	)
	{
	id(
	count++
	);
	}

public
	VModelAttribute(
	String	//* tag
		t,
	Object
		v
		)
	{
	this();
		
	// set tag
	tag(t);
			
	// set value 
	value(v);
		
	}


public
	VModelAttribute(
	Object
		v
		)
	{
	// The tag defaults to the value's class name upper-cased, e.g. "java.lang.String" becomes
	// "JAVA.LANG.STRING". A null v throws.
	this(
	v.
	getClass().
	getName(),
	v
		);
	}

}
