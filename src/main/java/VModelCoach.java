/**
 * Holds a back reference to the VModel it serves and a state code that starts at HAPPY; state(int)
 * stores whatever int it is given without checking it against the four constants.
 */
public
class	
	VModelCoach 
implements
	VModelConstants
{


/////////////////////////////////////////////
//
// Properties
//
/////////////////////////////////////////////
public
VModel
	system;
public
VModel
	system()
	{
	return system;
	}
public
VModel
	system(
	VModel
		s
		)
	{
	return	system = s;
	}


/**
 * Distinct codes 0 through 3 for the coach's state field.
 */
public
static
final
int
	HAPPY		= 0,
	INDIFFERENT	= 1,
	ANGRY		= 2,
	PUZZLED		= 3;

public
int
	state
	= HAPPY;
public
int
	state()
	{
	return	state;
	}
public
int
	state(
	int
		s
		)
	{
	return	state = s;
	}



//////////////////////////////////////////////
//
// Constructor
//
//////////////////////////////////////////////
public
	VModelCoach(
	VModel
		v
		)
	{
	system(
	v
		);
	}

}	// end class
