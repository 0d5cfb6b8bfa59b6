package com.ibm.itim.sdo.store.itim;

import com.ibm.itim.sdo.DepthFirstTraversal;
import com.ibm.itim.sdo.SDOException;
import com.ibm.itim.sdo.Traversal;
import com.ibm.itim.sdo.TraversalCriteria;
import com.ibm.itim.sdo.store.Store;
import com.ibm.itim.sdo.util.TypeMapper;

import commonj.sdo.DataGraph;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.HashSet;
import java.util.Set;

/**
 * Traversal criteria that follows every non-excluded reference once and, among primitive
 * properties, reads only name, description and actualName.
 */
public class ITIMDependencyCriteria implements TraversalCriteria {

	/**
	 * Tracks single-valued references already returned so that cycles in the graph are not
	 * followed twice; grows for the life of the instance, so use one instance per traversal.
	 */
	private Set visited = new HashSet();
	
	private static Set excludes = new HashSet();
	static Class nodeClass;	
	static Class byteArrayClass;

	// Types whose properties are not followed during the traversal
	static {
		// The lazy-cache form only runs once, in the static initializer, so each class is resolved
		// exactly once; a missing class fails class loading with NoClassDefFoundError.
		excludes.add( nodeClass == null ? ( nodeClass = classForName("org.w3c.dom.Node") ) : nodeClass );
		excludes.add( byteArrayClass == null ? ( byteArrayClass = classForName("[B")) : byteArrayClass );
	}

	/**
	 * Checks to see if the DataObject has already been visited.
	 * Assumes that DataObjects can be compared using equals.
     *
	 * @param value DataObject
	 * @return true if the DataObject has been visited, false otherwise
	 */
	private boolean alreadyVisited( DataObject value ) {
		// Membership relies on the DataObject's equals and hashCode; a null value is recorded like
		// any other object, so it is returned only the first time it is seen.
		boolean result = visited.contains( value );
		if( !result )
			visited.add( value );
		return result;
	}


	public Object visit(DataObject obj, Property property) throws SDOException {
		Object result = null;
		Type type = property.getType();
		
		if ( TypeMapper.isPrimitive( type ) ) {
			if ( property.getName().equals("name") || property.getName().equals("description") || property.getName().equals("actualName") ) {
				result = obj.get( property );	
			}
			
		} else {
			// Properties whose instance class is a DOM node or a byte array are never followed,
			// keeping large or opaque payloads out of the traversal.
			if ( !excludes.contains( type.getInstanceClass() ) ) {
				if( property.isMany() ) {
					// Multi-valued properties bypass the visited set, so list elements may be
					// reached more than once.
					result = obj.getList( property );
				}
				else {
					DataObject value = obj.getDataObject( property );
					if( !alreadyVisited( value ) )
						result = value;
				}				
			}			
		}
		return result;
	}
	
	public Object visit(DataObject obj, Property property, DataObject dObj) throws SDOException {
		return null;
	}

	public void endDataObject(DataObject obj) throws SDOException {
	}

	public void startDataObject(DataObject obj) throws SDOException {
	}

	public static void main( String[] args ) throws SDOException {
		Store store = new ITIMStore();
		 
		DataGraph graph = store.read( "/" );
		 
		Traversal traversal = new DepthFirstTraversal();
		TraversalCriteria criteria = new ITIMDependencyCriteria();
		traversal.traverse(graph, criteria);
	}
    
    /**
     * Loads a class by name, wrapping a ClassNotFoundException into a
     * NoClassDefFoundError.
     * @param className The classname as a String.
     * @return The Class object for the given class
     */
	static Class classForName(String className) {
    	try {
    		return Class.forName(className);
    	} catch ( ClassNotFoundException e ) {
    		throw new NoClassDefFoundError( e.getMessage() );
    	}
    }
}
