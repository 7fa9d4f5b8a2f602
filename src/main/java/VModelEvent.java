/*
 * Describes one model operation as an event with an ID string, an origin, a description and up to
 * three arguments, and broadcasts it through a listener list held in a static field and shared by
 * all events. Listeners are added with the static addListener and consulted in insertion order by
 * signal, which stops at the first listener that returns false. The overloaded constructors chain,
 * each setting one more argument than the last.
 */
import java.util.Vector;

public
class	
	VModelEvent
	extends
	VModelElement
	implements
	VModelConstants
{
	
//////////////////////////////////////////////////
//
// Properties
//
//////////////////////////////////////////////////
	protected
	static
	Vector
		listeners = null;
	/**
	 * Creates the shared vector on first use, so addListener and signal work even before anything
	 * has set the list.
	 */
	public
	static
	Vector
		listeners()
		{
		if (listeners == null)
			{
			listeners(
			new
			Vector()
				);
			}
		return listeners;
		}
	public
	static
	Vector
		listeners(
		Vector
			l
			)
		{
		return listeners = l;
		}

	protected
	String
		eventID = null;
	public
	String
		eventID()
		{
		return eventID;
		}
	public
	String
		eventID(
		String
			i
			)
		{
		return eventID = i;
		}
	
	protected
	Object
		origin = null;
	public
	Object
		origin()
		{
		return origin;
		}
	public
	Object
		origin(
		Object
			o
			)
		{
		return origin = o;
		}


	protected
	String
		description = "";
	public
	String
		description()
		{
		return description;
		}
	public
	String
		description(
		String
			d
			)
		{
		return description = d;
		}


	protected
	Object
		argument1 = null;
	public
	Object
		argument1()
		{
		return argument1;
		}
	public
	Object
		argument1(
		Object
			a
			)
		{
		return argument1 = a;
		}


	protected
	Object
		argument2 = null;
	public
	Object
		argument2()
		{
		return argument2;
		}
	public
	Object
		argument2(
		Object
			a
			)
		{
		return argument2 = a;
		}


	protected
	Object
		argument3 = null;
	public
	Object
		argument3()
		{
		return argument3;
		}
	public
	Object
		argument3(
		Object
			a
			)
		{
		return argument3 = a;
		}
	

//////////////////////////////////////////////////
//
// Interfaces
//
//////////////////////////////////////////////////
public
interface
	VModelEventListener
	{
	public
	boolean
		event(
		VModelEvent
			e
			);
	}
	

public
static
void
	addListener(
	VModelEventListener
		l
		)
	{
	listeners().
	addElement(
	l
		);
	}
/**
 * Removes from the same static list that addListener fills, even though it is an instance method;
 * returns false if the listener was not registered.
 */
public
boolean
	removeListener(
	VModelEventListener
		l
		)
	{
	return listeners().
	removeElement(
	l
		);
	}

/**
 * Starts at true, so with no listeners the result is true. With listeners returning true, false,
 * true, the second makes retval false and the loop breaks, so the third is never called and false
 * is returned. The size is re-read each pass, so a listener added during signalling can be reached
 * in the same call.
 */
public
static
boolean
	signal(
	VModelEvent
		e
		)
	{
	boolean
		retval = true;
	for	(
		int
			i = 0;
		i < listeners().size();
		i++
		)
		{
		retval &=
		((VModelEventListener)listeners().
		elementAt(i)
			).
		event(
		e
			);
		if	(
		!retval
			)
			{
			break;
			}
		}
	return retval;
	}


public
	VModelEvent(
	String
		id,
	Object
		orig,
	String
		desc
		)
	{
	super("EVENT");
	eventID(
	id
		);
	origin(
	orig
		);
	description(
	desc
		);
	}


public
	VModelEvent(
	String
		id,
	Object
		orig,
	String
		desc,
	Object	
		a1
		)
	{
	// Each longer constructor delegates to the next shorter one, so eventID, origin and
	// description are always set before any argument.
	this(
	id,
	orig,
	desc
		);
	argument1(
	a1
		);
	}

	
public
	VModelEvent(
	String
		id,
	Object
		orig,
	String
		desc,
	Object
		a1,
	Object	
		a2
		)
	{
	this(
	id,
	orig,
	desc,
	a1
		);
	argument2(
	a2
		);	
	}

	
public
	VModelEvent(
	String
		id,
	Object
		orig,
	String
		desc,
	Object
		a1,
	Object
		a2,
	Object
		a3
		)
	{
	this(
	id,
	orig,
	desc,
	a1,
	a2
		);
	argument3(
	a3
		);
	}


}
