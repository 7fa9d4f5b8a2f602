import java.awt.Color;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

//=======================================
// VModelModel stores and manages a model in the VModel editor.
// The model itself is kept in a VModelElement tree.
//=======================================
public class VModelModel implements VModelConstants, VModelEvent.VModelEventListener {

	//----------------------------------
	// Handle a list of models.
	//----------------------------------

	// Keep a list of models, in case we need to look one up.
    protected static Vector models = null;

    /**
     * Static list shared by every model. Each constructor appends its model, and nothing shown
     * here removes one.
     */
    public static Vector models() {
        // Don't actually create the list until it needs to be created. 
        if ( models == null ) models(new Vector());
        return models;
    }

    public static Vector models(Vector ivalue) {
        models = ivalue;
        return models;
    }

	//----------------------------------
	// Reference to the system object.
	//----------------------------------

    protected static VModel system = null;

    public static VModel system() {
        return system;
    }

    public static VModel system(VModel ivalue) {
        system = ivalue;
        return system;
    }

	//----------------------------------
	// Keep Lists of various items.
	//----------------------------------

    protected Vector objects = null;
    public Vector objects() {
        // Don't actually create the list until it needs to be created. 
        if ( objects==null ) objects(new Vector());
        return objects;
    }
    public Vector objects(Vector ivalue) {
        objects = ivalue;
        return objects;
    }

    protected Vector attributes = null;
    public Vector attributes() {
        // Don't actually create the list until it needs to be created. 
        if ( attributes==null ) attributes(new Vector());
        return attributes;
    }
    public Vector attributes(Vector ivalue) {
        attributes = ivalue;
        return attributes;
    }

    protected Vector relationships = null;
    public Vector relationships() {
        // Don't actually create the list until it needs to be created. 
        if ( relationships==null ) relationships(new Vector());
        return relationships;
    }
    public Vector relationships(Vector ivalue) {
        relationships = ivalue;
        return relationships;
    }

    protected Vector groups = null;
    public Vector groups() {
        // Don't actually create the list until it needs to be created. 
        if ( groups==null ) groups(new Vector());
        return groups;
    }
    public Vector groups(Vector ivalue) {
        groups = ivalue;
        return groups;
    }

    protected Vector variables = null;
    public Vector variables() {
        // Don't actually create the list until it needs to be created. 
        if ( variables==null ) variables(new Vector());
        return variables;
    }
    public Vector variables(Vector ivalue) {
        variables = ivalue;
        return variables;
    }

    protected Vector allElements = null;

	// Keep a list of all elements in the current model.
    // These are stored without respect to their groupings.
    // This makes it easier for several other part of the program to run.
    public Vector allElements() {
        // Don't actually create the list until it needs to be created. 
        if ( allElements==null ) allElements(new Vector());
        return allElements;
    }
    public Vector allElements(Vector ivalue) {
        allElements = ivalue;
        return allElements;
    }

	//----------------------------------
	// Get a handle on the main part of the current model.
	// This and the modelHistory contain all the VModelElements needed
	// to save a model. All other elements are pointers into this model.
	//----------------------------------

    protected VModelElement modelElement = null;

    public VModelElement modelElement() {
        if ( modelElement==null ) {
			modelElement(new VModelElement("MODEL"));
			modelElement.set("TYPE","MODEL");
        }
        return modelElement;
    }

    public VModelElement modelElement(VModelElement ivalue) {
        modelElement = ivalue;
        return modelElement;
    }

	//----------------------------------
	// Get a handle on the model history section of the current model.
	// This and the modelElement contain all the VModelElements needed
	// to save a model. All other elements are pointers into this model.
	//----------------------------------

    protected VModelElement modelHistory = null;
    /**
     * A loaded model reuses the HISTORY element inside its tree. Only when none exists is one
     * created and attached, stamped with the user from system(). So system must be set before the
     * first call.
     */
    public VModelElement modelHistory() {
		// Look for the history section.
		if ( (modelHistory==null) && (modelElement()!=null) ) 
			modelHistory(modelElement().findElement("HISTORY"));
		// If we didn't find it, we'd better create it.
        if ( modelHistory==null ) {
			modelHistory(new VModelElement("HISTORY"));
			modelHistory.set("USERID",system().preferences().getString("USERID"));
			modelElement().add(modelHistory());
		}
        return modelHistory;
    }
    public VModelElement modelHistory(VModelElement ivalue) {
        modelHistory = ivalue;
        return modelHistory;
    }

    protected VModelElement historySession = null;
    // Return the current session of the model history
    public VModelElement historySession() {
        // This creates a session lazily without a timestamp. makeHistory replaces it when logging
        // starts.
        if ( historySession==null ) {
            historySession(new VModelElement("SESSION"));
            modelHistory().add(historySession);
        }
        return historySession;
    }
    // Set the current session of the model history
    public VModelElement historySession(VModelElement ivalue) {
        historySession = ivalue;
        return historySession;
    }

    // This is true if program history is logged.
    protected boolean logflag = false;
    public boolean logflag() {
        return logflag;
    }
    public boolean logflag(boolean ivalue) {
        logflag = ivalue;
        return logflag;
    }

	//----------------------------------
	// Set up the SimpleDateFormat used to timestamp things.
	//----------------------------------

    // A date for timestamps in history.
    protected SimpleDateFormat sessionDateFormat = null;

    public SimpleDateFormat sessionDateFormat() {
        if (sessionDateFormat==null) {
            // The 14-digit "yyyyMMddHHmmss" form sorts as text in time order.
            sessionDateFormat(new SimpleDateFormat("yyyyMMddHHmmss"));
        }
        return sessionDateFormat;
    }
    public SimpleDateFormat sessionDateFormat(SimpleDateFormat ivalue) {
        sessionDateFormat = ivalue;
        return sessionDateFormat;
    }
    
    // A date for timestamps in, for example, action records.
    protected SimpleDateFormat dateFormat = null;
    public SimpleDateFormat dateFormat() {
        if (dateFormat==null) {
            dateFormat(new SimpleDateFormat("yyyyMMddHHmmss"));
        }
        return dateFormat;
    }
    public SimpleDateFormat dateFormat(SimpleDateFormat ivalue) {
        dateFormat = ivalue;
        return dateFormat;
    }
    
	//----------------------------------
	// Keep a unique number for each model
	//----------------------------------

    protected static int labelCount = 1;
    public static int labelCount() {
        return labelCount;
    }

    public static int labelCount(int ivalue) {
        labelCount = ivalue;
        return labelCount;
    }

	//----------------------------------
	// Keep track of the 'dirty' state of the model.
	//----------------------------------

    protected boolean dirty = false;
    public boolean dirty() {
        return dirty;
    }

    public boolean dirty(boolean ivalue) {
        dirty = ivalue;
        return dirty;
    }

	//----------------------------------
	// Allow registration of a peer object, often a Frame.
	//----------------------------------

    protected Object peer = null;

    public Object peer() {
        return peer;
    }

    public Object peer(Object ivalue) {
        peer = ivalue;
        return peer;
    }

	//----------------------------------
	// Make sure that the added entity is unique.
	//----------------------------------
	public VModelElement makeEntity(VModelElement x) {
		// Returns a clone, so edits never reach the ontology template. A clone with children runs
		// groupInit, which relinks relationships and variables among the cloned children and
		// already registers them in this model's lists, before the clone is added anywhere.
		VModelElement a = null;
		if (x!=null) {
			// Clone the element
			a = (VModelElement)x.clone();
			if ((a!=null) && (!a.elements().isEmpty())) 
				groupInit(a);
		}
		return a;
	}
	
	public VModelElement makeEntity(String type, String label) {
		VModelElement x = null;
		// Returns null when the ontology has no matching template. In that case every add*(label)
		// below also returns null and changes nothing.
		x = system().ontology().find(type,label);
		return makeEntity(x);
	}
	
	public VModelElement makeEntity(VModelElement model, String type, String label) {
		VModelElement x = null;
		if (model!=null) x = system().ontology().find(model,type,label);
		return makeEntity(x);
	}
	
	public VModelElement makeEntity(String pathname, String type, String label) {
		VModelElement x = null;
		x = system().ontology().find(pathname,type,label);
		return makeEntity(x);
	}

	//----------------------------------
	// Objects
	//----------------------------------

	//----------------------------------
	// Make sure that the added entity is unique.
	//----------------------------------
	public VModelElement makeObject(VModelElement x) {
		VModelElement a = null;
		if ((x!=null) && x.typep("OBJECT")) {
			a = makeEntity(x);
		}
		return a;
	}
	public VModelElement makeObject(String label) {
		return makeEntity("OBJECT",label);
	}
	
	public VModelElement makeObject(VModelElement model, String label) {
		return makeEntity(model,"OBJECT",label);
	}
	public VModelElement makeObject(String pathname, String label) {
		return makeEntity(pathname,"OBJECT",label);
	}
	//----------------------------------
	// Add the object to the model.
	//----------------------------------
	public VModelElement addObject(VModelElement x) {
		// The event is signalled before the change, so the history log records the action even if
		// adding fails. groupInit only runs for an object with children.
		VModelElement a = null;
		if (x!=null) {
			// Signal the timetable
			VModelEvent.signal(new VModelEvent("addObject",this,
				"Add object to model.",x));
			// Sift through object and all its children.
			sift(x);
			// Keep consistent inputs, outputs, and variables
			if (x.elements().size()>0) groupInit(x);
			// Add the object to the model.
			a = modelElement().add(x);
			if (a!=null) dirty(true);
		}
		return a;
	}
	public VModelElement addObject(String label) {
		VModelElement x = null;
		x = makeObject(label);
		return addObject(x);
	}
	
	public VModelElement addObject(VModelElement model, String label) {
		VModelElement x = null;
		x = makeObject(model,label);
		return addObject(x);
	}
	public VModelElement addObject(String pathname, String label) {
		VModelElement x = null;
		x = makeObject(pathname,label);
		return addObject(x);
	}
	//----------------------------------
	// Remove the object from the model. Just detach it from the model.
	// VModel uses Java's garbage colllection feature to remove it. 
	//----------------------------------
	public boolean removeObject(VModelElement x) {
		// Teardown order is: connections, bindings, variable state, children, event, lists, and
		// only then the parent. Returns false and leaves dirty unchanged when x has no parent.
		boolean result = false;
		VModelElement y = null;
		if (x!=null) {
			// Remove all connected objects and relationships.
			for (int i=x.connections().size()-1; i>=0; i--) {
				// The loop runs backwards because removeObject and disconnect take entries out of
				// x.connections() while it is being walked. Connected objects are removed as well,
				// recursively.
				y = (VModelElement)x.connections().elementAt(i);
				if (y!=null) {
					if (y.typep("OBJECT")) {
						QRGutils.debug("VModelModel","removeObject mumble="+y);
						removeObject(y);
					} else 
					if (y.typep("RELATIONSHIP")) disconnect(y,x);
				}
			}
			// Remove all bindings.
			for (int i=x.bindings().size()-1; i>=0; i--) {
				y = (VModelElement)x.bindings().elementAt(i);
				if (y!=null) unbind(y,x);
			}
			// Make it invariable.
			unvariablize(x);
			// Remove childen
			removeContained(x);
			// Signal the timetable
			VModelEvent.signal(new VModelEvent("removeObject",
				this,"Remove object from model.",x));
			// Remove it from the various lists.
			objects().removeElement(x);
			// This is the only place x leaves allElements, so find(int) and reconnect() stop
			// seeing it only from here on.
			allElements().removeElement(x);
			// Remove the object from the Model.
			if (x.parent()!=null) result = x.parent().remove(x);
			// Signal if something was removed
			if (result) dirty(true);
		}
		return result;
	}
	//----------------------------------
	// Remove Children
	//----------------------------------
	public void removeContained(VModelElement x) {
		VModelElement y = null;
		// The loop runs backwards because each remove* call takes the child out of x.elements().
		// Children with other tags, such as HISTORY, are left in place. x must not be null.
		for (int i=x.elements().size()-1; i>=0; i--) {
			y = (VModelElement)x.elements().elementAt(i);
			if (y.tag().equalsIgnoreCase("OBJECT")) {
				removeObject(y);
			} else 
			if (y.tag().equalsIgnoreCase("ATTRIBUTE")) {
				removeAttribute(y);
			} else 
			if (y.tag().equalsIgnoreCase("RELATIONSHIP")) {
				removeRelationship(y);
			} else
			if (y.tag().equalsIgnoreCase("GROUP")) {
				removeGroup(y);
			} else 
			if (y.tag().equalsIgnoreCase("MODEL")) {
				removeModel(y);
			}
		}
	}
	 
	//----------------------------------
	// Attributes
	//----------------------------------

	//----------------------------------
	// Make sure that the added entity is unique.
	//----------------------------------
	public VModelElement makeAttribute(VModelElement x) {
		VModelElement a = null;
		if ((x!=null) && x.typep("ATTRIBUTE")) {
			a = makeEntity(x);
		}
		return a;
	}
	public VModelElement makeAttribute(String label) {
		return makeEntity("ATTRIBUTE",label);
	}
	
	public VModelElement makeAttribute(VModelElement model, String label) {
		return makeEntity(model,"ATTRIBUTE",label);
	}
	public VModelElement makeAttribute(String pathname, String label) {
		return makeEntity(pathname,"ATTRIBUTE",label);
	}
	//----------------------------------
	// Add the object to the model.
	//----------------------------------
	public VModelElement addAttribute(VModelElement x) {
		VModelElement a = null;
		if (x!=null) {
			// Signal the timetable
			VModelEvent.signal(new VModelEvent("addAttribute",
				this,"Add attribute to model.",x));
			// Sift through attribute and all its children.
			sift(x);
			// Add the object to the model.
			a = modelElement().add(x);
		}
		return a;
	}
	public VModelElement addAttribute(String label) {
		VModelElement x = null;
		x = makeAttribute(label);
		return addAttribute(x);
	}
	
	public VModelElement addAttribute(VModelElement model, String label) {
		VModelElement x = null;
		x = makeAttribute(model,label);
		return addAttribute(x);
	}
	public VModelElement addAttribute(String pathname, String label) {
		VModelElement x = null;
		x = makeAttribute(pathname,label);
		return addAttribute(x);
	}
	//----------------------------------
	// Remove the object from the model.
	//----------------------------------
	public boolean removeAttribute(VModelElement x) {
		// Same teardown as removeObject, minus the children step. Connected attributes are removed
		// recursively, and relationships are only disconnected.
		boolean result = false;
		VModelElement y = null;
		if (x!=null) {
			// Remove all connected attributess and relationships.
			for (int i=x.connections().size()-1; i>=0; i--) {
				y = (VModelElement)x.connections().elementAt(i);
				if (y!=null) {
					if ((y!=null) && y.typep("ATTRIBUTE")) {
						removeAttribute(y);
					} else 
					if (y.typep("RELATIONSHIP")) {
						disconnect(y,x);
					}
				}
			}
			// Remove all bindings.
			for (int i=x.bindings().size()-1; i>=0; i--) {
				y = (VModelElement)x.bindings().elementAt(i);
				if (y!=null) unbind(y,x);
			}
			// Make it invariable.
			unvariablize(x);
			
			// Signal the timetable
			VModelEvent.signal(new VModelEvent("removeAttribute",
				this,"Remove attribute from model.",x));
			// Remove the various lists.
			attributes().removeElement(x);
			allElements().removeElement(x);
			// Remove the attribute from the Model.
			if (x.parent()!=null) result = x.parent().remove(x);
			// Signal if something was removed
			if (result) dirty(true);
		}
		return result;
	}
	 
	//----------------------------------
	// Variables
	//----------------------------------

	//----------------------------------
	// Set an entity as variable.
	//----------------------------------
	public VModelElement variablize(VModelElement x) {
		VModelElement a = null;
		if ((x!=null) &&
			(	x.typep("OBJECT") ||
				x.typep("ATTRIBUTE") ||
				x.typep("GROUP") ||
				x.typep("MODEL")
			)
		   ) {
			x.set("VARIABLE","TRUE");
			VModelEvent.signal(new VModelEvent("variablize",this,
				"Variablize an object.",x));
			// Only OBJECT, ATTRIBUTE, GROUP and MODEL can become variables. Calling this twice
			// adds the element to variables() twice.
			variables().addElement(x);
			a = x;
			if (a!=null) dirty(true);
		}
		return a;
	}
	//----------------------------------
	// Set an entity as not variable.
	//----------------------------------
	public void unvariablize(VModelElement x) {
		// Does nothing unless VARIABLE is true. Bindings are cleared before the flag is turned
		// off, because unbind(x,y) only acts while x is still a variable.
		if ((x!=null) &&
			(x.getBoolean("VARIABLE"))
		   ) {
			unbind(x);
			x.set("VARIABLE","FALSE");
			variables().removeElement(x);
			dirty(true);
		}
	}
	
	//----------------------------------
	// Bind variable to an entity.
	//----------------------------------
	public VModelElement bind(VModelElement x, VModelElement y) {
		VModelElement a = null;
		if ((x!=null) && x.getBoolean("VARIABLE") && (y!=null)) {
			// Both sides record the link. Binding the same pair twice adds it twice to each list.
			// BINDING always holds the id of the entity bound last.
			y.bindings().addElement(x);
			y.set("BOUND","TRUE");
			x.bindings().addElement(y);
			x.set("BOUND","TRUE");
			x.set("BINDING",y.id());
			VModelEvent.signal(new VModelEvent("bind",this,
				"Bind object to a variable.",x,y));
			a = y;
			if (a!=null) dirty(true);
		}
		return a;
	}
	//----------------------------------
	// UnBind variable from an entity.
	//----------------------------------
	public VModelElement unbind(VModelElement x, VModelElement y) {
		VModelElement a = null;
		if ((x!=null) && x.getBoolean("VARIABLE") && (y!=null)) {
			// The entity y is marked unbound even if another variable still lists it.
			y.bindings().removeElement(x);
			y.set("BOUND","FALSE");
			x.bindings().removeElement(y);
			// BINDING falls back to the first remaining binding's id, or "0" when none remain. So
			// after unbinding one of two entities, BINDING points to the other.
			if (x.bindings().size()>0) {
				x.set("BINDING",((VModelElement)x.bindings().elementAt(0)).id());
			} else {
				x.set("BINDING","0");
			}
			if (x.bindings().size()>0) {
				x.set("BOUND",true);
			} else {
				x.set("BOUND",false);
			}
			VModelEvent.signal(new VModelEvent("unbind",this,
				"UnBind object from a variable.",x,y));
			a = y;
			if (a!=null) dirty(true);
		}
		return a;
	}
	//----------------------------------
	// UnBind variable from all entities.
	//----------------------------------
	public VModelElement unbind(VModelElement x) {
		VModelElement a = null;
		// When x is a variable, each (x, entity) pair is undone. When x is an entity, each
		// variable bound to it is undone from the variable's side. This matters because
		// unbind(a,b) requires its first argument to be a variable. The loop runs backwards
		// because every call shrinks x.bindings().
		for (int i=(x!=null) ? x.bindings().size()-1 : -1; i>=0; i--) {
			if (x.getBoolean("VARIABLE")) {
				a = unbind(x,(VModelElement)x.bindings().elementAt(i));
			} else {
				a = unbind((VModelElement)x.bindings().elementAt(i),x);
			}
		}
		return a;
	}
	//----------------------------------
	// Get bound entity.
	//----------------------------------
	public VModelElement value(VModelElement x) {
		VModelElement a = null;
		if ((x!=null) && x.getBoolean("VARIABLE") && x.getBoolean("BOUND")) {
			// Relies on BOUND matching a non-empty bindings list. Returns the first binding, not
			// the one named by BINDING.
			a = (VModelElement)x.bindings().elementAt(0);
		}
		return a;
	}
	
	//----------------------------------
	// Groups
	//----------------------------------

	//----------------------------------
	// Create a group.
	//----------------------------------
	public VModelElement makeGroup() {
		// Builds a bare group from fixed properties. It is not sifted or added to the model until
		// addGroup is called.
		VModelElement x = new VModelElement("GROUP");
		x.set("LABEL","???");
		x.set("ALIAS","Group");
		x.set("TYPE","GROUP");
		x.set("DESCRIPTION","A group is a collection of entities and relationships.");
		x.set("GRAPHIC","group.jpg");
		x.set("HELP","A group is a collection of entities and relationships.");
		x.set("HELP-LINK","group.htm");
		x.set("CATEGORY","BASIC-OBJECT");
		x.set("SUPERTYPE","GROUP");
		x.set("TYPECHAIN","GROUP");
		x.set("COLOR","BLACK");
		x.set("MODE","BUILD ANALYZE JUSTIFY");
		x.set("VIEW","DESCRIBE");
		x.set("ALLOW-CONNECTIONS","TRUE");
		x.set("ALLOWED-INPUTS","RELATOR CONTROLLER");
		x.set("ALLOWED-OUTPUTS","DESCRIBER RELATOR CONTROLLER");
		return x;
	}

	//----------------------------------
	// Make sure that the added group is unique.
	//----------------------------------
	public VModelElement makeGroup(VModelElement x) {
		VModelElement a = null;
		if ((x!=null) && x.typep("GROUP")) {
			a = makeEntity(x);
		}
		return a;
	}
	public VModelElement makeGroup(String label) {
		return makeEntity("GROUP",label);
	}
	
	public VModelElement makeGroup(VModelElement model, String label) {
		return makeEntity(model,"GROUP",label);
	}
	public VModelElement makeGroup(String pathname, String label) {
		return makeEntity(pathname,"GROUP",label);
	}
	//----------------------------------
	// Add the group to the model.
	//----------------------------------
	public VModelElement addGroup(VModelElement x) {
		VModelElement a = null;
		if (x!=null) {
			// Signal the timetable
			VModelEvent.signal(new VModelEvent("addGroup",
				this,"Add a group to model.",x));
			// Sift through group and all its children.
			sift(x);
			// Keep consistent inputs, outputs, and variables
			groupInit(x);
			// Add the group to the model.
			a = modelElement().add(x);
			if (a!=null) dirty(true);
		}
		return a;
	}
	public VModelElement addGroup(String label) {
		VModelElement x = null;
		x = makeGroup(label);
		return addGroup(x);
	}
	
	public VModelElement addGroup(VModelElement model, String label) {
		VModelElement x = null;
		x = makeGroup(model,label);
		return addGroup(x);
	}
	public VModelElement addGroup(String pathname, String label) {
		VModelElement x = null;
		x = makeGroup(pathname,label);
		return addGroup(x);
	}
	//----------------------------------
	// Remove the group from the model.
	//----------------------------------
	public boolean removeGroup(VModelElement x) {
		boolean result = false;
		VModelElement y = null;
		if (x!=null) {
			// Remove all connected groups.
			for (int i=0; i<x.connections().size(); i++) {
				y = (VModelElement)x.connections().elementAt(i);
				if ((y!=null) && y.typep("GROUP")) {
					removeGroup(y);
				}
			}
			// Remove all bindings.
			for (int i=x.bindings().size()-1; i>=0; i--) {
				y = (VModelElement)x.bindings().elementAt(i);
				if (y!=null) unbind(y,x);
			}
			// Make it invariable.
			unvariablize(x);
			// Remove childen
			removeContained(x);
			
			// Signal the timetable
			VModelEvent.signal(new VModelEvent("removeGroup",
				this,"Remove a group and all its elements from model.",x));
			// Remove the group from the various lists.
			groups().removeElement(x);
			allElements().removeElement(x);
			// Remove the group from the Model.
			if (x.parent()!=null) result = x.parent().remove(x);
			// Signal if something was removed
			if (result) dirty(true);
		}
		return result;
	}
	 
	//----------------------------------
	// Automatic object grouping.
	//----------------------------------

	// If the relationship is a describer and either end is an object,
	// then the other end and the relationship become children of that object.
	public void autoObjectGroup(VModelElement r, VModelElement in, VModelElement out) {
		VModelElement a = null;
		VModelElement b = null;
		if (	(r!=null) && (in!=null) && (out!=null)) {
			// If the relationship is a describer, then place the other
			// element underneath the object.
			if (	r.typep("DESCRIBER") &&
				(in.typep("OBJECT") || out.typep("OBJECT")) ) {
				// When both ends are objects, the input end is taken as the owner. The other end
				// and the relationship are detached from their old parents before being added
				// under the object.
				if (in.typep("OBJECT")) {
					a = in;
					b = out;
				} else {
					b = in;
					a = out;
				}
				// Remove relation from parent.
				if (r.parent()!=null) r.parent().remove(r);
				// Remove the other end from its parent.
				if (b.parent()!=null) b.parent().remove(b);
				// Make the other end a child of the object.
				a.add(b);
				// Make relation a child of the object.
				a.add(r);
				// Signal the timetable
				VModelEvent.signal(new VModelEvent("autoAddToGroup",
					this,"VModel Automatically added an entity to a group.",a,b));
				VModelEvent.signal(new VModelEvent("autoAddToGroup",
					this,"VModel Automatically added an entity to a group.",a,r));
			} else
			// if both input and output are in the same group, then put the relation in the group.
			{
				// Relationships that are not describers, or describers without an object end, move
				// into the shared parent of their two ends. Nothing moves if the relationship is
				// already there or the ends have different parents.
				if ((in.parent()==out.parent()) && (r.parent()!=out.parent())) {
					// Remove relation from parent.
					if (r.parent()!=null) r.parent().remove(r);
					// Make relation a child of the input's parent.
					in.parent().add(r);
					// Signal the timetable
					VModelEvent.signal(new VModelEvent("autoAddToGroup",
						this,"VModel Automatically added an entity to a group.",in.parent(),r));
				}
			}
		}
	}
	public void autoObjectGroup(VModelElement r) {
		if  (r!=null) autoObjectGroup(r,r.input(),r.output());
	}
	
	public void autoObjectUnGroup(VModelElement r, VModelElement in, VModelElement out) {
		VModelElement a = null;
		VModelElement b = null;
		// Only a describer joining an object and an attribute is ungrouped. The attribute end goes
		// back to the object's parent, and only if the object has a parent.
		if (	(r!=null) && (in!=null) && (out!=null) &&
			// and r is a describer, and either end is an object,
			// and either end is an attribute,
			r.typep("DESCRIBER") &&
			(in.typep("OBJECT") || out.typep("OBJECT")) &&
			(in.typep("ATTRIBUTE") || out.typep("ATTRIBUTE")) ) {
			if (in.typep("OBJECT")) {
				a = in;
				b = out;
			} else {
				b = in;
				a = out;
			}
			// then remove the other end from the object
			// and add it to the object's parent.
			if (a.parent()!=null) {
				a.remove(b);
				a.parent().add(b);
			}
		}
	}
	public void autoObjectUnGroup(VModelElement r) {
		if  (r!=null) {
			autoObjectUnGroup(r,r.input(),r.output());
		}
	}
	
	public VModelElement addToGroup(VModelElement x, VModelElement y) {
		// y may be any element, but the target must be a GROUP, MODEL or OBJECT. y is added to
		// allElements only, not to the type lists that sift fills.
		VModelElement a = null;
		if (	(x!=null) && (y!=null) &&
				(	x.typep("GROUP") ||
					x.typep("MODEL") ||
					x.typep("OBJECT")
					)
			) {
				// Remove the element from it's parent
				if (y.parent()!=null) y.parent().remove(y);
				// Add it to the all elements list if not already there.
				if (!allElements().contains(y)) allElements().addElement(y);
				// Add x
				a = x.add(y);
				VModelEvent.signal(new VModelEvent("addToGroup",
					this,"Add an entity to a group.",x,y));
		}
		return a;
	}
	
	public boolean removeFromGroup(VModelElement x, VModelElement y) {
		boolean result = false;
		if (	(x!=null) && (y!=null) &&
				x.typep("GROUP") 
			) {
				result = x.remove(y);
				// y moves to the group's parent even when remove() reported false. If the group
				// has no parent, y is only detached.
				if (x.parent()!=null) x.parent().add(y);
				VModelEvent.signal(new VModelEvent("removeFromGroup",
					this,"Remove an entity from a group.",x,y));
			}
		return result;
	}
	
	//----------------------------------
	// Relationships
	//----------------------------------
	//----------------------------------
	// Make sure that the added relationship is unique.
	//----------------------------------
	public VModelElement makeRelationship(VModelElement x) {
		VModelElement a = null;
		if ((x!=null) && x.typep("RELATIONSHIP")) {
			a = makeEntity(x);
		}
		return a;
	}
	public VModelElement makeRelationship(String label) {
		return makeEntity("RELATIONSHIP",label);
	}
	
	public VModelElement makeRelationship(VModelElement model, String label) {
		return makeEntity(model,"RELATIONSHIP",label);
	}
	public VModelElement makeRelationship(String pathname, String label) {
		return makeEntity(pathname,"RELATIONSHIP",label);
	}
	//----------------------------------
	// Add the object to the model.
	//----------------------------------
	public VModelElement addRelationship(VModelElement x) {
		VModelElement a = null;
		if (x!=null) {
			// Signal the timetable
			VModelEvent.signal(new VModelEvent("addRelationship",
				this,"Add a relationship to model.",x));
			// Add the relationship to the relationship list and the all elements list.
			sift(x);
			// Add it to the top of the model.
			a = modelElement().add(x);
			if (a!=null) dirty(true);
		}
		return a;
	}
	public VModelElement addRelationship(String label) {
		VModelElement x = null;
		x = makeRelationship(label);
		return addRelationship(x);
	}
	
	public VModelElement addRelationship(VModelElement model, String label) {
		VModelElement x = null;
		x = makeRelationship(model,label);
		return addRelationship(x);
	}
	public VModelElement addRelationship(String pathname, String label) {
		VModelElement x = null;
		x = makeRelationship(pathname,label);
		return addRelationship(x);
	}
	//----------------------------------
	// Remove the relationship from the model.
	//----------------------------------
	public boolean removeRelationship(VModelElement x) {
		boolean result = false;
		VModelElement y = null;
		VModelElement z = null;
		if (x!=null) {
			// Undo the automatic grouping of a describer and detach its output.
			if (		x.typep("DESCRIBER") &&
					(x.input()!=null) &&
					(x.output()!=null) 
				) {
				z = x.output();
				autoObjectUnGroup(x);
				disconnect(x,z);
			}
			// After the describer branch above has disconnected the output, this call finds an end
			// missing and returns without change.
			autoObjectUnGroup(x);
			// Remove all connected relationships.
			for (int i=x.connections().size()-1; i>=0; i--) {
				y = (VModelElement)x.connections().elementAt(i);
				// Relationships can connect to other relationships. Those are removed first,
				// recursively.
				if ((y!=null) && y.tag().equalsIgnoreCase("RELATIONSHIP")) {
					removeRelationship(y);
				}
			}
			// Remove it from the input and output objects.
			disconnectAux(x);
			// Signal the timetable
			VModelEvent.signal(new VModelEvent("removeRelationship",
				this,"Remove a relationship from model.",x));
			// Remove it from the list of all relationships.
			relationships().removeElement(x);
			// Remove it from the lis of all elements
			allElements().removeElement(x);
			// Remove the relationship from the model if necessary.
			if (x.parent()!=null) result = x.parent().remove(x);
			// Signal if something was removed
			if (result) dirty(true);
		}
		return result;
	}
	
	//----------------------------------
	// Connect an relationship to two objects. Handles all connections to both sides.
	//----------------------------------
	//----------------------------------
	// Check to see which kinds of objects are allowed to be connected to
	// the specified object. If any element returns true, then it can be
	// connected.
	//----------------------------------
	public boolean checkConnectable(VModelElement r) {
		// A relationship with neither end set counts as connectable. With one end set, only that
		// end is checked.
		boolean result = true;
		VModelElement in = r.input();
		VModelElement out = r.output();
		if ((in!=null) && (out!=null)) 
			result = checkConnectableInput(r,in) && checkConnectableOutput(r,out);
		else if (in!=null) result = checkConnectableInput(r,in);
		else if (out!=null) result = checkConnectableOutput(r,out);
		return result;
	}
	//----------------------------------
	// Check to see which kinds of objects are allowed to be connected to
	// the specified object. If any element returns true, then it can be
	// connected.
	//----------------------------------
	public boolean checkConnectable(VModelElement r, VModelElement in, VModelElement out) {
		return (checkConnectableInput(r,in) && checkConnectableOutput(r,out));
	}
	public boolean checkConnectableInput(VModelElement r, VModelElement in) {
		boolean result = false;
		String category;
		category = r.getString("CATEGORY");
		// The input end must allow the relationship's CATEGORY among its outputs. A
		// non-directional relationship must also be allowed among its inputs, because it can be
		// read either way. With the lists set in makeGroup, a directional DESCRIBER passes as a
		// group's output side but not its input side, if containsString finds the word in the
		// list.
		result = in.containsString("ALLOWED-OUTPUTS",category);
		if (!r.getBoolean("DIRECTIONAL")) 
			result = result && in.containsString("ALLOWED-INPUTS",category);
		return result;
	}
	public boolean checkConnectableOutput(VModelElement r, VModelElement out) {
		boolean result = false;
		String category;
		category = r.getString("CATEGORY");
		// Mirror of checkConnectableInput. The output end must allow the category among its
		// inputs, and a non-directional relationship must also be allowed among its outputs.
		result = out.containsString("ALLOWED-INPUTS",category);
		if (!r.getBoolean("DIRECTIONAL")) 
			result = result && out.containsString("ALLOWED-OUTPUTS",category);
		return result;
	}

	public VModelElement connectInput(VModelElement x, VModelElement y) {
		VModelElement a = null;
		if (checkConnectableInput(x,y));
		if (x!=null) {
			// The relationship leaves the old input's connections before it joins the new one, so
			// an end never lists a relationship that no longer points at it.
			if (	(x.input()!=null)  ) {
				x.input().connections().removeElement(x);
			}
			if (	(y!=null)  ) {
				y.connections().addElement(x);
				x.input(y);
				x.set("INPUT",(y.id()));
			}
			// If group hierarchy can be improved, then improve automatically.
			autoObjectGroup(x);
			// Signal this change
			VModelEvent.signal(new VModelEvent("connect",
				this,"Connect source entity with a relationship.",x,y));
			a = x;
		}
		return a;
	}
	public VModelElement connectOutput(VModelElement x, VModelElement y) {
		VModelElement a = null;
		if (checkConnectableOutput(x,y));
		if (x!=null) {
			if (	(x.output()!=null)  ) {
				x.output().connections().removeElement(x);
			}
			if (	(y!=null)  ) {
				y.connections().addElement(x);
				x.output(y);
				x.set("OUTPUT",(y.id()));
			}
			// If group hierarchy can be improved, then improve automatically.
			autoObjectGroup(x);
			// Signal this change
			VModelEvent.signal(new VModelEvent("connect",
				this,"Connect destination entity with a relationship.",x,y));
			a = x;
		}
		return a;
	}
	public VModelElement connect(VModelElement x, VModelElement y, VModelElement z) {
		VModelElement a = null;
		if (checkConnectable(x,y,z));
		if (x!=null) {
			if (	(y!=null)  ) {
				// Unlike connectInput and connectOutput, earlier ends are not detached here. Any
				// previous input or output keeps x in its connections.
				y.connections().addElement(x);
				x.input(y);
				x.set("INPUT",(y.id()));
			}
			if (	(z!=null)  ) {
				z.connections().addElement(x);
				x.output(z);
				x.set("OUTPUT",(z.id()));
			}
			// If group hierarchy can be improved, then improve automatically.
			autoObjectGroup(x);
			// Signal this change
			VModelEvent.signal(new VModelEvent("connect",
				this,"Connect two entities with a relationship.",x,y,z));
			a = x;
			if (a!=null) dirty(true);
		}
		return a;
	}
	
	//----------------------------------
	// Disconnect a relationship from two objects.
	//----------------------------------

	public VModelElement disconnectAux(VModelElement x) {
		VModelElement a = null;
		if (x!=null) {
			if (	(x.input()!=null)  ) {
				x.input().connections().removeElement(x);
				// -1 marks an unconnected end in the stored INPUT or OUTPUT number. reconnect()
				// treats 0 the same way.
				x.set("INPUT",-1);
				x.input(null);
			}
			if (	(x.output()!=null)  ) {
				x.output().connections().removeElement(x);
				x.set("OUTPUT",-1);
				x.output(null);
			}
			a = x;
			if (a!=null) dirty(true);
		}
		return a;
	}
	
	public VModelElement disconnect(VModelElement x) {
		VModelElement a = null;
		if (x!=null) {
			a = disconnectAux(x);
			// Signal the change
			if (a!=null) VModelEvent.signal(new VModelEvent("disconnect",
				this,"DisConnect a relationship.",x));
		}
		return a;
	}
	
	public VModelElement disconnect(VModelElement x, VModelElement y) {
		VModelElement a = null;
		if (x!=null) {
			// Only the first matching end is cleared. If y is both input and output, only the
			// input is disconnected.
			if (	x.input()==y  ) {
				y.connections().removeElement(x);
				x.set("INPUT",-1);
				x.input(null);
				// Signal the change
				VModelEvent.signal(new VModelEvent("disconnectInput",
					this,"DisConnect a relationship from its input.",x,y));
			} else
			if (	x.output()==y  ) {
				y.connections().removeElement(x);
				x.set("OUTPUT",-1);
				x.output(null);
				// Signal the change
				VModelEvent.signal(new VModelEvent("disconnectOutput",
					this,"DisConnect a relationship from its output.",x,y));
			}
			a = x;
			// dirty is set even when y is neither end of x.
			if (a!=null) dirty(true);
		}
		return a;
	}
	
	//----------------------------------
	// Reverse a relationship.
	//----------------------------------

	public VModelElement reverse(VModelElement x) {
		VModelElement a = null;
		VModelElement y = null;
		if (x!=null) {
			// Only the ends and the stored numbers swap. Both elements stay in each other's
			// connections, so no connection list needs changing.
			y = x.input();
			x.input(x.output());
			if (x.input()!=null) x.set("INPUT",(x.input().id())); else x.set("INPUT",-1);
			x.output(y);
			if (x.output()!=null) x.set("OUTPUT",(x.output().id())); else x.set("OUTPUT",-1);
			a = x;
			if (a!=null) dirty(true);
		}
		return a;
	}
	//----------------------------------
	// Models
	//----------------------------------

	public VModelElement makeModel(VModelElement x) {
		VModelElement a = null;
		if ((x!=null) && x.typep("MODEL")) {
			a = makeEntity(x);
		}
		return a;
	}
	public VModelElement makeModel(String label) {
		return makeEntity("MODEL",label);
	}
	
	public VModelElement makeModel(VModelElement model, String label) {
		return makeEntity(model,"MODEL",label);
	}
	public VModelElement makeModel(String pathname, String label) {
		return makeEntity(pathname,"MODEL",label);
	}
	//----------------------------------
	// Add the object to the model.
	//----------------------------------
	public VModelElement addModel(VModelElement x) {
		VModelElement a = null;
		VModelElement y = null;
		if (x!=null) {
			// Signal the timetable
			VModelEvent.signal(new VModelEvent("addModel",
				this,"Add a model to model.",x));
			// Make sure the current model doesn't come with a history.
			y = x.findElement("HISTORY");
			// A model added into another model loses its own HISTORY, so only the top-level model
			// carries a history.
			if (y!=null) x.remove(y);
			// Sift through model and all its children.
			sift(x);
			// Keep consistent inputs, outputs, and variables
			groupInit(x);
			// Add the model to the model.
			a = modelElement().add(x);
			// Signal if anything was added.
			if (a!=null) dirty(true);
		}
		return a;
	}
	public VModelElement addModel(String label) {
		VModelElement x = null;
		x = makeModel(label);
		return addModel(x);
	}
	
	public VModelElement addModel(VModelElement model, String label) {
		VModelElement x = null;
		x = makeModel(model,label);
		return addModel(x);
	}
	public VModelElement addModel(String pathname, String label) {
		VModelElement x = null;
		x = makeModel(pathname,label);
		return addModel(x);
	}
	//----------------------------------
	// Remove the model from the model.
	//----------------------------------
	public boolean removeModel(VModelElement x) {
		// Teardown matches removeGroup. The model is taken out of groups(), because sift files
		// models there.
		boolean result = false;
		VModelElement y = null;
		if (x!=null) {
			// Remove all connected models.
			for (int i=0; i<x.connections().size(); i++) {
				y = (VModelElement)x.connections().elementAt(i);
				if ((y!=null) && y.typep("MODEL")) {
					removeModel(y);
				}
			}
			// Remove all bindings.
			for (int i=x.bindings().size()-1; i>=0; i--) {
				y = (VModelElement)x.bindings().elementAt(i);
				if (y!=null) unbind(y,x);
			}
			// Make it invariable.
			unvariablize(x);
			// Remove childen
			removeContained(x);
			
			// Signal the timetable
			VModelEvent.signal(new VModelEvent("removeModel",
				this,"Remove a model and all its elements from model.",x));
			// Remove the various lists.
			groups().removeElement(x);
			allElements().removeElement(x);
			// Remove it from the model
			if (x.parent()!=null) result = x.parent().remove(x);
			// Signal a change
			if (result) dirty(true);
		}
		return result;
	}

	//----------------------------------
	// Perform Complex Operations on the model.
	//----------------------------------
	
	//----------------------------------
	// Problem statement
	//----------------------------------
	
	// Get problem statement
	public String problemStatement() {
		String ps = "";
		ps = getString("PROBLEM_STATEMENT");
		return ps;
	}
	// Set problem statement
	public String problemStatement(String ps) {
		// The comparison ignores case, so a change in case alone is neither applied nor logged. ps
		// must not be null. The event is built before set(), so its "before" text shows the old
		// value.
		if ( !(ps.equalsIgnoreCase(problemStatement())) ) {
			// Signal the timetable
			VModelEvent.signal(new VModelEvent("updateProblemStatement",
				this,"Update model problem statement. before: ("+problemStatement()+")"
				+" after: ("+ps+")"	,
				modelElement()));
			// Set the problem statement
			set("PROBLEM_STATEMENT",ps);
			dirty(true);
		}
		return ps;
	}

	//----------------------------------
	// Notes
	//----------------------------------
	
	// Get notes
	public String notes() {
		String n = "";
		n = getString("NOTES");
		return n;
	}
	// Set notes
	public String notes(String n) {
		if ( !(n.equalsIgnoreCase(notes())) ) {
			// Signal the timetable
			VModelEvent.signal(new VModelEvent("updateNotes",
				this,"Update model notes."
				+" ("+n+")"	,
				modelElement()));
			// Set the notes
			set("NOTES",n);
			dirty(true);
		}
		return n;
	}

	//----------------------------------
	// Label
	//----------------------------------
	
	// Get label
	public String label() {
		String lb = null;
		lb = getString("LABEL");
		return lb;
	}
	// Set label
	public String label(String lb) {
		// The comparison is case-sensitive, so relabelling "Model" to "model" is applied and
		// logged.
		if ( !(lb.equals(label())) ) {
			// Signal the timetable
			VModelEvent.signal(new VModelEvent("updateLabel",
				this,"Update model label. before: ("+label()+")"
				+" after: ("+lb+")"	,
				modelElement()));
			// Set the label
			set("LABEL",lb);
			dirty(true);
		}
		return lb;
	}
	// Get the label from other element
	public String label(VModelElement me) {
		String lb = me.getString("LABEL");
		return lb;
	}
	// Set the label from another element
	public String label(VModelElement me, String lb) {
		// The comparison ignores case, unlike label(String). Nothing happens when me is null.
		if ( me!=null && !(lb.equalsIgnoreCase(label(me))) ) {
			// Signal the timetable
			VModelEvent.signal(new VModelEvent("updateLabel",
				this,"Update model label. before: ("+me.get("LABEL")+")"
				+" after: ("+lb+")"	,
				me));
			// Set the label
			me.set("LABEL",lb);
			dirty(true);
		}
		return lb;
	}
	
	//----------------------------------
	// VModel Model loading and saving
	//----------------------------------
    // Load a model from disk.
    public static VModelModel loadModel(String x) {
        VModelModel a = null;
        a = load(x);
        return a;
    }

	//----------------------------------------------------------------
	// model IO
	//----------------------------------------------------------------
	//----------------------------------
	// Save a model to disk, and also to the model or library. 
	//----------------------------------
	public VModelElement saveModel(VModelModel x, String filename) {
		VModelElement a = null;
		VModelElement y = null;
		VModelElement z = null;
		
		// Save the file.
		x.save(filename);
		// Find the model ontology.
		y = system().ontology().find("MODEL-ONTOLOGY-LIBRARY");
		if (y!=null) {
			// Is it there?
			for (int i=0; i<y.elements.size(); i++) {
				z = (VModelElement)y.elements.elementAt(i);
				// An entry with the same label, compared without case, ends the method with null.
				// In that case no library entry is added and the dirty flag stays as it was.
				if ( z.getString("LABEL").equalsIgnoreCase(x.getString("LABEL"))) return null;
			}
			// If not, add it.
			a = new VModelElement("MODEL");
			a.set("TYPE","MODEL");
			a.set("LABEL",x.getString("LABEL"));
			a.set("CREATED",x.getString("CREATED"));
			y.add(a);
			VModelEvent.signal(new VModelEvent("updateLabel",
				this,"Added model to model library.",modelElement()));
			// This clears the dirty flag of this model, not of x.
			if (a!=null) dirty(false);
		}
		return a;
	}
	
	//----------------------------------
	// Add entity to the system ontology.
	//----------------------------------
	public VModelElement addToOntology(VModelElement x) {
		return addToLibrary(x);
	}
	public VModelElement addToLibrary(VModelElement x) {
		VModelElement a = null;
		if (x!=null) {
			if (
				x.typep("OBJECT") ||
				x.typep("GROUP") ||
				x.typep("MODEL")
				) {
				// Signal the timetable
				VModelEvent.signal(new VModelEvent("addToLibrary",
					this,"Added entity to model library.",x));
				// Add to the ontology library.
				a = VModelOntology.addToLibrary(x);
			}
		}
		return a;
	}
	
	//----------------------------------
	// General Methods provided for programming.
	//----------------------------------
	
	// Add an element to the model.
	public void add(VModelElement x) {
		// Dispatches by tag. Elements with other tags, including a not-yet-renamed ENTITY, are
		// ignored.
		if		(x.tag().equalsIgnoreCase("OBJECT")) {
			addObject(x);
		} else if (x.tag().equalsIgnoreCase("ATTRIBUTE")) {
			addAttribute(x);
		} else if (x.tag().equalsIgnoreCase("RELATIONSHIP")) {
			addRelationship(x);
		} else if (x.tag().equalsIgnoreCase("GROUP")) {
			addGroup(x);
		} else if (x.tag().equalsIgnoreCase("MODEL")) {
			addModel(x);
		}
	}

	// Remove an element to the model.
	public void remove(VModelElement x) {
		if		(x.tag().equalsIgnoreCase("OBJECT")) {
			removeObject(x);
		} else if (x.tag().equalsIgnoreCase("ATTRIBUTE")) {
			removeAttribute(x);
		} else if (x.tag().equalsIgnoreCase("RELATIONSHIP")) {
			removeRelationship(x);
		} else if (x.tag().equalsIgnoreCase("GROUP")) {
			removeGroup(x);
		} else if (x.tag().equalsIgnoreCase("MODEL")) {
			removeModel(x);
		}
	}
				 
	// Remove an element from the model.
	public void remove(String tag, String label) {
		VModelElement x = null;
		x = modelElement().findElement(tag,label);
		if (x!=null) remove(x);
	}
	
	// Find an element with the given ID.
	public VModelElement find(int id) {
		VModelElement x = null;
		VModelElement y = null;
		// Linear search on the live id(), returning the first match. Elements not in allElements
		// are never found.
		for (int i=0; i<allElements().size(); i++) {
			y = (VModelElement)allElements().elementAt(i);
			if ((y!=null) && (y.id()==id)) {
				x = y;
				break;
			}
		}
		return x;
	}
	
	//----------------------------------
	// Perform operations on the model.
	//----------------------------------
	// Get the model ready for saving. Get rid of all circular reference
	// information. 
	//----------------------------------
	public void savePrep() {
		set("PROGRAM-NAME","VModel");
		set("PROGRAM-VERSION",VERSION);
		// Save the IDs of all groups.
		savePrepAux(modelElement());
		// Save the model
		modelElement().savePrep();
		// Save the history
		savePrepAux2(modelHistory());
	}
	
	// Start looking for groups ...
	public void savePrepAux(VModelElement x) {
		// Called by savePrep before modelElement().savePrep(), so every relevant element already
		// carries its live id() in the "ID" attribute. reconnect() and rebind() match stored
		// INPUT, OUTPUT and BINDING numbers against that attribute after loading. The HISTORY
		// subtree is skipped.
		VModelElement y = null;
		for (int i=0; i<x.elements().size(); i++) {
			y = (VModelElement)x.elements().elementAt(i);
			// Put the ID of each group in the VMF.
			if (!(y.tag().equalsIgnoreCase("HISTORY"))) {
				savePrepAux(y);
			}
		}
		if (		x.typep("GROUP") ||
			x.typep("OBJECT") ||
			x.typep("ATTRIBUTE") ||
			x.typep("RELATIONSHIP")) {
			// Children are stamped before their parent. MODEL elements get no ID here, so
			// relationships ending on a model are not relinked by number.
			x.set("ID",x.id());
		}
	}
	
	// Strip the history of attributes that are not to be saved.
	public void savePrepAux2(VModelElement x) {
		VModelElement y = null;
		// TYPECHAIN is stripped from every history node visited. ACTION nodes also lose KEY and
		// ID, and their children are not visited.
		x.removeAttribute("TYPECHAIN");
		if (x.tag().equalsIgnoreCase("ACTION")) {
			x.removeAttribute("KEY");
			x.removeAttribute("ID");
		} else {
			for (int i=0; i<x.elements().size(); i++) {
				y = (VModelElement)x.elements().elementAt(i);
				savePrepAux2(y);
			}
		}
	}
	
	// Run through the model tree and sift appropriate elements into the
	// appropriate list.
	public void sift(VModelElement x) {
		// An element already in allElements is skipped together with its whole subtree. This makes
		// repeated sifting harmless, and it is why add* can sift an element that makeEntity or
		// groupInit already registered.
		if ((x!=null) && !allElements().contains(x)) {
			// Older ENTITY tags are renamed to OBJECT. Any element whose type is ATTRIBUTE gets
			// the ATTRIBUTE tag, so the tag checks below and in removeContained and add see the
			// normalized tag.
			if (x.tag().equalsIgnoreCase("ENTITY")) x.tag("OBJECT");
			if (x.typep("ATTRIBUTE")) {
				x.tag("ATTRIBUTE");
			}
			// MODEL elements go into groups(), not a list of their own. This is why removeModel
			// takes them out of groups().
			if (x.tag().equalsIgnoreCase("OBJECT")) 
				objects().addElement(x); else 
			if (x.tag().equalsIgnoreCase("ATTRIBUTE")) 
				attributes().addElement(x); else 
			if (x.tag().equalsIgnoreCase("RELATIONSHIP")) 
				relationships().addElement(x); else 
			if (x.tag().equalsIgnoreCase("GROUP")) 
				groups().addElement(x); else 
			if (x.tag().equalsIgnoreCase("MODEL")) 
				groups().addElement(x);
			// Look for variables.
			if (x.getBoolean("VARIABLE")) 
				variables().addElement(x);
			// Look for all elements
			allElements().addElement(x);
			// Parents are listed before their children, so allElements is in pre-order for the
			// sifted subtree.
			for (int i=0; i<x.elements().size(); i++) {
				sift((VModelElement)x.elements().elementAt(i));
			}
		}
	}
	
	// Run through the model and reconnect all things using lists of the
	// input and output IDs
	public void reconnect() {
		// Rebuilds relationship links for the whole model from the stored INPUT and OUTPUT
		// numbers. Each number is matched against the "ID" attribute that savePrepAux writes, not
		// against the live id(). On a match, INPUT or OUTPUT is rewritten to the live id(), the
		// end is set and the relationship is appended to that end's connections. Running this
		// twice over the same relationships appends them to the connections lists twice.
		int i = 0;
		int j = 0;
		int input = -1;
		int output = -1;
		int foundInput = 0;
		int foundOutput = 0;
		VModelElement y = null;
		VModelElement z = null;
		VModelElement inputElement = null;
		VModelElement outputElement = null;
		for (i=0; i<relationships().size(); i++) {
			y = (VModelElement)relationships().elementAt(i);
			if (y!=null) {
				input = y.getInt("INPUT");
				output = y.getInt("OUTPUT");
				// A stored 0 is treated like -1, the value disconnectAux writes for a missing end.
				// So a 0 never matches an element whose ID attribute is 0. For example, INPUT=0
				// and OUTPUT=17 only links the output.
				if (input==0) input = -1;
				if (output==0) output = -1;
				foundInput = 0;
				foundOutput = 0;
				inputElement = null;
				outputElement = null;
				for (j=0; j<allElements().size(); j++) {
					z = (VModelElement)allElements().elementAt(j);
					if (z!=null) {
						if (z.getInt("ID")==input) {
							inputElement = z;
							foundInput = 1;
						}
						if (z.getInt("ID")==output) {
							outputElement = z;
							foundOutput = 1;
						}
					}
					// The search stops once both ends are found. When input and output are the
					// same number, one element sets both flags and the loop ends on that element.
					if ( (foundInput!=0) && (foundOutput!=0)) break;
				}
				if (inputElement!=null) {
					y.set("INPUT",inputElement.id());
					y.input(inputElement);
					inputElement.connections().addElement(y);
				}
				if (outputElement!=null) {
					y.set("OUTPUT",outputElement.id());
					y.output(outputElement);
					outputElement.connections().addElement(y);
				}
			}
		}
	}
	// Run through the model and rebind all things using lists of the
	// binding IDs
	public void rebind() {
		int i = 0;
		int j = 0;
		int binding = -1;
		int found  = 0;
		VModelElement y = null;
		VModelElement z = null;
		VModelElement bound = null;
		for (i=0; i<variables().size(); i++) {
			y = (VModelElement)variables().elementAt(i);
			if (y!=null) {
				binding = y.getInt("BINDING");
				// Drops any stored BINDINGS attribute. The live bindings list is rebuilt from the
				// single BINDING number, so at most one binding per variable is restored.
				y.removeAttribute("BINDINGS");
				bound = null;
				for (j=0; j<allElements().size(); j++) {
					z = (VModelElement)allElements().elementAt(j);
					if ((z!=null) && (z.getInt("ID")==binding)) {
						bound = z;
						found = 1;
					}
					if (found!=0) break;
				}
				// found is only reset after the search, so it must be cleared here before the next
				// variable. Otherwise the next search would stop after its first element.
				found = 0;
				// If no element carries the stored ID, the variable loses BINDING and is marked
				// unbound instead of keeping a number that points nowhere.
				if (bound==null) {
					y.removeAttribute("BINDING");
					y.set("BOUND","FALSE");
				} else {
					y.set("BINDING",bound.id());
					y.set("BOUND","TRUE");
					y.bindings().addElement(bound);
					bound.set("BOUND","TRUE");
					bound.bindings().addElement(y);
				}
				// BOUND is finally derived from the live list. This covers a variable that already
				// had bindings before this pass.
				if (y.bindings().size()>0)
					y.set("BOUND",true);
				else
					y.set("BOUND",false);
			}
		}
	}

	//----------------------------------
	// Groups need some extra stuff as well
	//----------------------------------
	public void groupInit(VModelElement x) {
		// These local lists shadow the model-wide fields of the same names. Relinking then
		// searches only x and its descendants, which keeps the search short and keeps the numbers
		// of a cloned or pasted subtree from matching elements elsewhere in the model.
		Vector relationships = new Vector();
		Vector variables = new Vector();
		Vector allElements = new Vector();
		// The first pass registers the subtree in this model's lists. The second collects the same
		// elements into the local lists used for relinking.
		sift(x);
		sift(x,relationships,variables,allElements);
		reconnect(x,relationships,variables,allElements);
		rebind(x,relationships,variables,allElements);
	}
	// Run through the model tree and sift appropriate elements into the
	// appropriate list.
	public void sift(VModelElement x, Vector relationships, Vector variables, Vector allElements) {
		if (x!=null) {
			// Look for relationships.
			if (x.tag().equalsIgnoreCase("RELATIONSHIP")) 
				relationships.addElement(x);
			// Look for variables.
			if (x.getBoolean("VARIABLE")) 
				variables.addElement(x);
			// Look for all elements
			allElements.addElement(x);
			for (int i=0; i<x.elements().size(); i++) {
				sift((VModelElement)x.elements().elementAt(i),relationships,variables,allElements);
			}
		}
	}
	
	/**
	 * Same matching as reconnect(), but limited to the lists groupInit collects for one subtree. A
	 * relationship whose other end lies outside that subtree keeps that end unset.
	 */
	public void reconnect(VModelElement x, Vector relationships, Vector variables, Vector allElements) {
		int i = 0;
		int j = 0;
		int input = -1;
		int output = -1;
		int foundInput = 0;
		int foundOutput = 0;
		VModelElement y = null;
		VModelElement z = null;
		VModelElement inputElement = null;
		VModelElement outputElement = null;
		for (i=0; i<relationships.size(); i++) {
			y = (VModelElement)relationships.elementAt(i);
			if (y!=null) {
				input = y.getInt("INPUT");
				output = y.getInt("OUTPUT");
				if (input==0) input = -1;
				if (output==0) output = -1;
				foundInput = 0;
				foundOutput = 0;
				inputElement = null;
				outputElement = null;
				for (j=0; j<allElements.size(); j++) {
					z = (VModelElement)allElements.elementAt(j);
					if (z!=null) {
						if (z.getInt("ID")==input) {
							inputElement = z;
							foundInput = 1;
						}
						if (z.getInt("ID")==output) {
							outputElement = z;
							foundOutput = 1;
						}
					}
					if ( (foundInput!=0) && (foundOutput!=0)) break;
				}
				if (inputElement!=null) {
					y.set("INPUT",inputElement.id());
					y.input(inputElement);
					inputElement.connections().addElement(y);
				}
				if (outputElement!=null) {
					y.set("OUTPUT",outputElement.id());
					y.output(outputElement);
					outputElement.connections().addElement(y);
				}
			}
		}
	}
	
	public void rebind(VModelElement x, Vector relationships, Vector variables, Vector allElements) {
		int i = 0;
		int j = 0;
		int binding = -1;
		int found  = 0;
		VModelElement y = null;
		VModelElement z = null;
		VModelElement bound = null;
		for (i=0; i<variables.size(); i++) {
			y = (VModelElement)variables.elementAt(i);
			if (y!=null) {
				binding = y.getInt("BINDING");
				y.removeAttribute("BINDINGS");
				bound = null;
				for (j=0; j<allElements.size(); j++) {
					z = (VModelElement)allElements.elementAt(j);
					if ((z!=null) && (z.getInt("ID")==binding)) {
						bound = z;
						found = 1;
					}
					if (found!=0) break;
				}
				found = 0;
				if (bound==null) {
					y.removeAttribute("BINDING");
					y.set("BOUND","FALSE");
				} else {
					y.set("BINDING",bound.id());
					y.set("BOUND","TRUE");
					y.bindings().addElement(bound);
					bound.set("BOUND","TRUE");
					bound.bindings().addElement(y);
				}
				if (y.bindings().size()>0)
					y.set("BOUND",true);
				else
					y.set("BOUND",false);
			}
		}
	}
	
	//----------------------------------
	// VModelElement routines for operating on VModelElements
	//----------------------------------

    // Load a model element from a file.
    public static VModelModel load(String x) {
        VModelModel a = null;
        VModelElement y = null;
        VModelElement z = null;
        FileInputStream f = null;
        // Open the file.
        try {
            f = new FileInputStream(x);
        } catch(Exception e) {
            QRGutils.debug("VModelModel","VModelElement load Error: \n"+e);
        }
        // A file that cannot be opened only produces a debug message, and the method returns null.
        if (f!=null) {
            // Retrieve the VModelElement.
            y = VModelElement.load(f);
            if (y!=null) {
                a = new VModelModel(system(),y);
                // Older files keep the history as a separate element.
                if (a.getDouble("PROGRAM-VERSION")<=0.4) {
					z = VModelElement.load(f);
					if (z!=null) a.modelHistory(z);
				}
            }
            // Close the file.
            try {
                // The stream is closed whether or not an element was read from it.
                f.close();
            } catch(Exception e) {
                QRGutils.debug("VModelModel","VModelElement load Error while closing: \n"+e);
            }
        }
        return a;
    }

    // Save a model element to disk.
    public void save() {
		save(getString("LABEL"));
    }
	
    // Prepare the model for saving and add it to the library.
    public void save(String x) {
		savePrep();
		// The model label becomes the filename passed through QRGutils.stripExtension. This fires
		// updateLabel only when the name differs.
		label(QRGutils.stripExtension(x));
		// Signal the timetable
		VModelEvent.signal(new VModelEvent("saveModel",
			this,"save model. filename= "+x,modelElement()));

		addToLibrary(modelElement());
    }
	
	//----------------------------------
	// History Logging
	//----------------------------------
	
	public boolean log() {
		return logflag;
	}
	public boolean log(boolean x) {
		return log(x,null);
	}
	public boolean log(boolean x, String label) {
		// Only a change of state does anything, so log(true) while logging is on does not open a
		// second session.
		if (x!=logflag) {
			if (x) {
				logflag = true;
				// A new session must exist before the first entry is written, because
				// log(VModelElement) appends to the historySession field directly.
				makeHistory(label);
				log("StartLog");
			} else {
				// StopLog is written while logflag is still true. Written afterwards, it would be
				// dropped.
				log("StopLog");
				logflag = false;
			}
		}
		return logflag;
	}
	public boolean log(VModelElement action) {
		// This uses the field, not historySession(), so it relies on makeHistory having run when
		// logging was switched on.
		if (logflag) historySession.add(action);
		return logflag;
	}
	public boolean log(String action, Object data) {
		VModelElement x = new VModelElement("ACTION");
		String text = "";
		String tmp = "";
		x.removeAttribute("KEY");
		x.removeAttribute("TYPECHAIN");
		Date date = new Date();
		// This uses the field directly. It is set because both constructors call dateFormat()
		// before logging starts.
		tmp = dateFormat.format(date);
		text = text + "TIMESTAMP="+tmp+" ";
		text = text + "USERID="+system().preferences().getString("USERID")+" ";
		text = text + "OPERATION="+action+" ";
		if (data!=null) text = text + "DATA="+data;
		// The whole entry is one LOG string, for example "TIMESTAMP=<14 digits> USERID=<id>
		// OPERATION=addObject DATA=<description>". DATA is left out when data is null.
		x.set("LOG",text);
		return log(x);
	}
	public boolean log(String action) {
		return log(action,null);
	}
	
	public void makeHistory(String label) {
		Date date = new Date();
		String when = sessionDateFormat().format(date);
		// Each time logging is switched on, a new SESSION is appended to the history. Earlier
		// sessions are kept.
		historySession = new VModelElement("SESSION");
		historySession.set("TIMESTAMP",when);
		QRGutils.debug("VModelModel","makeHistory system="+system());
		historySession.set("USERID",system().preferences().getString("USERID"));
		if (label!=null) historySession.set("LABEL",label);
		 modelHistory().add(historySession);
	}
	
	//----------------------------------
	// Model Acessor methods for modelElement()
	//----------------------------------

	public Object get(String fieldName) {
		Object value = null;
		if (modelElement()!=null) {
			value = modelElement().get(fieldName);
		} else {
			QRGutils.debug("model","Variable model = null.");
		}
		return value;
	}

	public Color getColor(String fieldName) {
		// Falls back to black when there is no model element.
		Color value = Color.black;
		if (modelElement()!=null) {
			value = modelElement().getColor(fieldName);
		} else {
			QRGutils.debug("model","Variable model = null.");
		}
		return value;
	}

	public int getRGBColor(String fieldName) {
		int value = 0;
		Color c = getColor(fieldName);
		if (c!=null) {
			value = c.getRGB();
		} else {
			QRGutils.debug("model","getColor returned null.");
		}
		
		return value;
	}

	public int getInt(String fieldName) {
		int value = 0;
		if (modelElement()!=null) {
			value = modelElement().getInt(fieldName);
		} else {
			QRGutils.debug("model","Variable model = null.");
		}
		return value;
	}

	public double getDouble(String fieldName) {
		double value = 0;
		if (modelElement()!=null) {
			value = modelElement().getDouble(fieldName);
		} else {
			QRGutils.debug("model","Variable model = null.");
		}
		return value;
	}

	public String getString(String fieldName) {
		String value = "";
		if (modelElement()!=null) {
			value = modelElement().getString(fieldName);
		} else {
			QRGutils.debug("model","Variable model = null.");
		}
		return value;
	}

	public boolean getBoolean(String fieldName) {
		boolean value = false;
		if (modelElement()!=null) {
			value = modelElement().getBoolean(fieldName);
		} else {
			QRGutils.debug("model","Variable model = null.");
		}
		return value;
	}

	public Object get(String subGroupTag, String fieldName) {
		Object value = null;
		if (modelElement()!=null) {
			value = modelElement().get(subGroupTag,fieldName);
		} else {
			QRGutils.debug("model","Variable model = null.");
		}
		return value;
	}

	public Color getColor(String subGroupTag, String fieldName) {
		Color value = null;
		if (modelElement()!=null) {
			value = modelElement().getColor(subGroupTag,fieldName);
		} else {
			QRGutils.debug("model","Variable model = null.");
		}
		return value;
	}

	public int getRGBColor(String subGroupTag, String fieldName) {
		int value = 0;
		Color c = getColor(subGroupTag,fieldName);
		if (c!=null) {
			value = c.getRGB();
		} else {
			QRGutils.debug("model","getColor returned null.");
		}
		
		return value;
	}

	public int getInt(String subGroupTag, String fieldName) {
		int value = 0;
		if (modelElement()!=null) {
			value = modelElement().getInt(subGroupTag,fieldName);
		} else {
			QRGutils.debug("model","Variable model = null.");
		}
		return value;
	}

	public double getDouble(String subGroupTag, String fieldName) {
		double value = 0;
		if (modelElement()!=null) {
			value = modelElement().getDouble(subGroupTag,fieldName);
		} else {
			QRGutils.debug("model","Variable model = null.");
		}
		return value;
	}

	public String getString(String subGroupTag, String fieldName) {
		String value = "";
		if (modelElement()!=null) {
			value = modelElement().getString(subGroupTag,fieldName);
		} else {
			QRGutils.debug("model","Variable model = null.");
		}
		return value;
	}

	public boolean getBoolean(String subGroupTag, String fieldName) {
		boolean value = false;
		if (modelElement()!=null) {
			value = modelElement().getBoolean(subGroupTag,fieldName);
		} else {
			QRGutils.debug("model","Variable model = null.");
		}
		return value;
	}

	public Object set(String fieldName, Object fieldValue) {
		Object value = null;
		if (modelElement()!=null) {
			value = modelElement().set(fieldName,fieldValue);
		} else {
			QRGutils.debug("model","Variable model = null.");
		}
		return value;
	}

	public Object set(String fieldName, int fieldValue) {
		// Numbers and booleans are stored as text. For example, 3 becomes "3" and true becomes
		// "true".
		String fieldVal = ""+fieldValue; 
		return set(fieldName,fieldVal);
	}
	
	public Object set(String fieldName, boolean fieldValue) {
		String fieldVal = ""+fieldValue; 
		return set(fieldName,fieldVal);
	}

	public Object set(String fieldName, double fieldValue) {
		String fieldVal = ""+fieldValue; 
		return set(fieldName,fieldVal);
	}

	public Object set(String fieldName, Color fieldValue) {
		// Colors are stored as the decimal getRGB value. For example, Color.black is stored as
		// "-16777216".
		String fieldVal = ""+fieldValue.getRGB(); 
		return set(fieldName,fieldVal);
	}

	public Object set(String subGroupTag, String fieldName, Object fieldValue) {
		Object value = null;
		if (modelElement()!=null) {
			value = modelElement().set(subGroupTag,fieldName,fieldValue);
		} else {
			QRGutils.debug("model","Variable model = null.");
		}
		return value;
	}

	public Object set(String subGroupTag, String fieldName, int fieldValue) {
		String fieldVal = ""+fieldValue; 
		return set(subGroupTag, fieldName,fieldVal);
	}
	
	public Object set(String subGroupTag, String fieldName, double fieldValue) {
		String fieldVal = ""+fieldValue; 
		return set(subGroupTag, fieldName,fieldVal);
	}
	
	public Object set(String subGroupTag, String fieldName, boolean fieldValue) {
		String fieldVal = ""+fieldValue; 
		return set(subGroupTag, fieldName,fieldVal);
	}
	
	public Object set(String subGroupTag, String fieldName, Color fieldValue) {
		String fieldVal = ""+fieldValue.getRGB(); 
		return set(subGroupTag,fieldName,fieldVal);
	}


	//----------------------------------
	// Listen for VModelEvents to prodoce history.
	//----------------------------------
	public boolean event(VModelEvent x) {
		boolean a = true;		// Processed
		VModelElement y = null;
		String tStr = "";
		
		// Listen for events to produce a log.
		if (x.origin()==this) {
			// Only events this model originated are logged, so events from other open models never
			// enter this history. Every argument must be a VModelElement.
			tStr = tStr + x.description();
			if (x.argument1()!=null) {
				y = (VModelElement)x.argument1();
				tStr = tStr + " KEY=" + y.get("KEY");
				tStr = tStr + " TYPE=" + y.get("TYPE");
				tStr = tStr + " LABEL=" + y.get("LABEL");
			}
			if (x.argument2()!=null) {
				y = (VModelElement)x.argument2();
				tStr = tStr + " KEY=" + y.get("KEY");
				tStr = tStr + " TYPE=" + y.get("TYPE");
				tStr = tStr + " LABEL=" + y.get("LABEL");
			}
			if (x.argument3()!=null) {
				y = (VModelElement)x.argument3();
				tStr = tStr + " KEY=" + y.get("KEY");
				tStr = tStr + " TYPE=" + y.get("TYPE");
				tStr = tStr + " LABEL=" + y.get("LABEL");
			}
			// The event id becomes OPERATION and the assembled text becomes DATA.
			log(x.eventID(),tStr);
		}

		return a;
	}
	
	//----------------------------------------------------------------
	// Constructors
	//----------------------------------------------------------------
	public VModelModel(VModel s) {

		// Get the date
		Date date = new Date();
		String created = dateFormat().format(date);

		// Create a name for the new window
		String modelLabel = "" + (labelCount++);
		// labelCount is static and shared by all models. Single digits are padded: count 1 gives
		// "untitled-01.vmf", 12 gives "untitled-12.vmf", 123 gives "untitled-123.vmf".
		String modelNumber = "";

		// This must come before modelHistory() below, which reads preferences from system().
		system(s);

		// Create a unique title for the new window
		if (modelLabel.length() == 1)
			modelNumber = "0"+modelLabel;
		else
			modelNumber = modelLabel;
		modelLabel = "untitled-"+modelNumber+"."+"vmf";

		// Initiate model properties.

		// Create the model given the name
		modelElement().set("TYPE", "MODEL");
		modelElement().set("LABEL", modelLabel);
		modelElement().set("PROBLEM_STATEMENT", "???" );
		modelElement().set("FILENAME", modelLabel);
		modelElement().set("PATH", "MODELS/");
		modelElement().set("GRAPHIC", "vmodel.gif");
		modelElement().set("DISPLAY", "TRUE");
		modelElement().set("MODE","PROBLEM BUILD ANALYZE JUSTIFY ALL");
		modelElement().set("DESCRIPTION","A model contains a description of the things in a system and the relationships among them.");
		modelElement().set("HELP","A model is a special kind of description of how something happens in the world."); 
		modelElement().set("HELP-LINK","model.html"); 
		
		// Put certain numbers into model
		modelElement().set("CREATED",created);
		modelElement().set("UPDATED",created);
		modelElement().set("ORIGINAL-PROGRAM-NAME","VModel");
		modelElement().set("ORIGINAL-PROGRAM-VERSION",VERSION);
		modelElement().set("PROGRAM-NAME","VModel");
		modelElement().set("PROGRAM-VERSION",VERSION);

		// Put creation time into history
		modelHistory().set("CREATED",created);
		modelHistory().set("UPDATED",created);
		
        // Listen for VModelEvents.
        VModelEvent.addListener(this); 
		// The listener is registered and logging started before the newModel signal, so the first
		// session records it.
		log(true);
		VModelEvent.signal(new VModelEvent("newModel",this,"VModel v0.54",modelElement()));

		// Add to the list of models.
		models().addElement(this);
	}
		
	//----------------------------------
	// Constructor Method for creating a VModelModel element
	//----------------------------------
	public VModelModel(VModel s, VModelElement x) {

		// Get the date
		Date date = new Date();
		String updated = dateFormat().format(date);
		
		system(s);

		// Create the model given the name
		modelElement(x);

		// Add the update time
		modelElement().set("UPDATED",updated);
		// The previous program name and version are kept before being overwritten below.
		modelElement().set("LAST-PROGRAM-NAME",modelElement().getString("PROGRAM-NAME"));
		modelElement().set("LAST-PROGRAM-VERSION",modelElement().getString("PROGRAM-VERSION"));

		// Put certain numbers into model
		modelElement().set("PROGRAM-NAME","VModel");
		modelElement().set("PROGRAM-VERSION",VERSION);
		// CREATED is only filled in when the loaded history lacks it. UPDATED is always refreshed.
		if (modelHistory().get("CREATED") == null)
			modelHistory().set("CREATED",updated);
		modelHistory().set("UPDATED",updated);
		
		// Order matters here. sift() fills allElements, relationships and variables from the
		// loaded tree. reconnect() and rebind() then search only those lists, so calling them
		// before sift() would find nothing to relink.
		sift(modelElement());
		reconnect();
		rebind();
		
        // Listen for VModelEvents.
        VModelEvent.addListener(this); 
		log(true);
		VModelEvent.signal(new VModelEvent("openModel",this,
			"VModel v0.54 "+modelElement().getString("PROGRAM-NAME")+modelElement().getString("PROGRAM-VERSION"),
			modelElement()));

		// Add to the list of models.
		models().addElement(this);
	}
}
