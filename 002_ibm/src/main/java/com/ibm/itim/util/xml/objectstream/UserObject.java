package com.ibm.itim.util.xml.objectstream;

import com.ibm.itim.util.xml.stream.XMLElement;

import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.IdentityHashMap;

/**
 * An object is stored as one class entry per Serializable class, most derived first, each holding
 * its serialVersionUID and fields.
 */
public class UserObject extends SerializedObject {
	
	/** Serializable interface identification */
	static Class serializableClass;

	/**
	 * Creates a single instance.
	 * @param name			object field name
	 * @param className		object field class name
	 */
	UserObject(String name, String className)
	{
		super(1, name, className);
	}

	/**
	 * Creates a composite instance.
	 * @param xmlElement	xml form of serialized object
	 */
	UserObject(XMLElement xmlElement)
	{
		super(1, xmlElement);
	}
	
	/**
	 * Determines if the specified object has not been defined.
	 * @return		true if undefined, false otherwise
	 */
	public boolean isNull()
	{
		// A null object and a back-reference both have zero classes, so deserialize tests the
		// reference first.
		return( getClassCount() == 0 );
	}

	
	/**
	 * Obtains class count.
	 * @return		class count
	 */
	public int getClassCount()
	{
		return getEntryCount();
	}
	
	/**
	 * Obtains class definition by index.
	 * @param index		index for class definition
	 * @return			object class definition
	 */
	public UserClass getClass(int index)
	{
		return (UserClass )getEntry(index);
	}
	
	/**
	 * Obtains class definition by name.
	 * @param name		name for class definition
	 * @return			object class definition
	 */
	public UserClass getClass(String name)
	{
		return (UserClass )getEntry(name);
	}

	/**
	 * Obtains class definition by specified class.
	 * @param objectClass	class for class definition
	 * @return				object class definition
	 */
	public UserClass getClass(Class objectClass)
	{
		return getClass(objectClass.getName());
	}

	/**
	 * Obtains list of class definitions.
	 * @return			object class definitions
	 */
	public UserClass[] getClassList()
	{
		return (UserClass[] )getEntryList();
	}
	
	/**
	 * Adds specified class definition to list of object class definitions.
	 * @param objectClass		object class definition to add
	 */
	protected void addClass(UserClass objectClass)
	{
		addEntry( objectClass );
	}
	
	/**
	 * Test for difference between 2 objects.  
	 * @param object	second object
	 * @return			true differs, false otherwise
	 */
	public boolean isObjectDifferent( Object object )
	{
		int index = 0;
		Class objectClass = object.getClass();
		
		// Stored classes are matched by position, not by name. Superclasses beyond the stored
		// count are not compared.
		for( ; index < getClassCount() && objectClass != null; objectClass = objectClass.getSuperclass(), index++ )
		{
			if( !isClassSerializable( objectClass ) )
				return( true );
			if( getClass( index ).getSerialVersion() != ObjectStreamClass.lookup( objectClass ).getSerialVersionUID())
				return( true );
		}
		
		// True if the object's Serializable chain ended before all stored classes were matched.
		return( index != getClassCount() );
	}
	
	/**
	 * Returns an xml representation of the specified object.
	 * @param name				object field name
	 * @param object			object to serialize
	 * @param objectRef			map handle
	 * @param objectMap			object map
	 * @return					serialized object
	 * @exception XMLObjectStreamException	
	 */
	protected static XMLElement serialize( String name, Object object, int[] objectRef, IdentityHashMap objectMap ) 
			throws XMLObjectStreamException
	{
		Field[] fieldList;
		
		/* Object defined */
		Class objectClass = null;
		// Before any class is written, confirmSuitableConstructor below may build a throwaway
		// instance. A failing constructor therefore aborts serialization early.
		if( object != null )
			objectClass = object.getClass();

		XMLElement xmlObject = new XMLElement("object");
		xmlObject.addAttribute("name", name);
		// A null object is written with class "(null)" and no class entries.
		xmlObject.addAttribute("class", (object == null ? "(null)" : objectClass.getName()));
		
		/* Cross-referenced ? */
		boolean isSerialized = SerializedObject.addObjectReference(object, objectRef, objectMap, xmlObject);

		/* Serialize ? */
		if( object != null && !isSerialized )
		{
		
			/* Ensure suitable constructor */
			confirmSuitableConstructor( objectClass.getName() );

			/* Navigate object class hierarchy until top. */
			while( objectClass.getSuperclass() != null && isClassSerializable( objectClass ) )
			{
				
				// The loop stops before Object and at the first non-Serializable class. That class
				// and everything above it are not written.
				XMLElement xmlClass = new XMLElement("class");
				xmlClass.addAttribute("name", objectClass.getName() );
				xmlClass.addAttribute("version", ObjectStreamClass.lookup(objectClass).getSerialVersionUID());
				xmlObject.addElement(xmlClass);

				/* Obtain class fields */
				fieldList = SerializedObject.getFieldList(objectClass);
				SerializedObject.setAccessible(fieldList);

				for( int index=0; index < fieldList.length; index++ )
				{
					String fieldName = fieldList[index].getName();
					// Read for every field. Only non-static, non-transient fields holding null or
					// a Serializable value are written; the rest are left out without error.
					Object fieldValue = SerializedObject.getFieldValue(object, fieldList[index]);

					/* Serialize if non-transient, non-static and null or serializable */
					if( isFieldNonTransientAndStatic(fieldList[index]) && 
							(fieldValue == null || (fieldValue instanceof Serializable) )   )   
					{
						XMLElement xmlField = SerializedObject.serialize(fieldName, fieldValue, objectRef, objectMap);
						xmlClass.addElement(xmlField);
					}
				}

				objectClass = objectClass.getSuperclass();
			}

		}
		
		return(xmlObject);
	}
	
	
	/**
	 * Returns an object representation of this object's serialized form.
	 * @param serialHandle		serialization handle
	 * @param object			object to import into
	 * @return					deserialized object
	 * @exception XMLObjectStreamException
	 * 				map information corrupted
	 */
	public Object deserialize( Object serialHandle, Object object ) 
			throws XMLObjectStreamException, ClassNotFoundException
	{
		Object linkedObject;
		
		/* Referenced ? (an object written before carries no classes of its own) */
		if( (linkedObject = SerializedObject.getReferencedObject(getReference(), (Hashtable )serialHandle)) != null )
			return( linkedObject );
			
		/* Any class defined ? */
		if( isNull() )
			return( null );
		
		/* Default create ? (not for any user implementation) */
		if( object == null && (object = createInstance( getClassName(), (getParent() == null) )) == null )
			return null;
		// Registered before the fields are imported, so a field that refers back to this object
		// gets this instance.
		SerializedObject.addReferencedObject(object, getReference(), (Hashtable )serialHandle);

		/* Custom ? */
		if( object instanceof SerializedObjectImporter )
			((SerializedObjectImporter )object).customObjectImport( serialHandle, this );
		else
			/* Default */
			defaultObjectImport( serialHandle, object );
			
		return( object );
	}
	
    /**
     * Default deserialization operation
     * @param serialHandle		serialization handle
     * @param object			object to import into
     * @exception XMLObjectStreamException
     * 		                map information corrupted
     */
    public void defaultObjectImport( Object serialHandle, Object object ) 
            throws XMLObjectStreamException, ClassNotFoundException
    {
        // Imports stored classes onto the object. Unless the object is Importable or a
        // SerializedObjectImporter, every stored class must be found, every Serializable class of
        // the object covered, and every required field matched with a compatible type; otherwise
        // error 7.
        UserClass userClass;
        boolean classesResolved = true;
        boolean fieldsResolved;
        Hashtable classTable, fieldTable;
        Object fieldObject;
        Field objectField;
        Class objectClass = object.getClass();
        Class inheritedClass;

        /* Obtain flat list of object's serializable classes by specified object. */
        classTable = getSerializableClasses( object );
        
        /* Descend serialized classes and import each one found in the object's hierarchy. */
        for( int index=getClassCount()-1; index >= 0; index-- )
        {
            // Iterates from the last entry, so superclass fields are set before subclass fields.
            userClass = getClass( index );
            
            /* Locate serialized class in the object's class hierarchy. */
            for( inheritedClass=objectClass; inheritedClass != null; inheritedClass = inheritedClass.getSuperclass() )
            {
                if( inheritedClass.getName().equals( userClass.getName() ) && isClassSerializable( inheritedClass ) )
                {
                    classTable.remove( inheritedClass.getName() );				//..mark located
                    break;
                }
            }
            
            /* Resolved class ? */
            if( inheritedClass != null )
            {
                
                /* Obtain serialized class fields. */
                fieldTable = getSerializableFields( inheritedClass );
                fieldsResolved = true;
    
                /* Import each existing serialized field. */
                for( int fieldIndex=0, length=userClass.getFieldCount(); fieldIndex < length; fieldIndex++ )
                {
                	SerializedObject serialObject = userClass.getField( fieldIndex );
                    
                    /* Field exist ? */
                    objectField = SerializedObject.getField( inheritedClass, serialObject.getName() );
                    if( objectField != null )
                    {
                    	// Final and transient fields still count as located, though they are never
                    	// assigned.
                    	fieldTable.remove( objectField.getName() );					//..mark located
						// Deserialized before the final or transient check, so any object it
						// carries is still registered for later back-references.
						fieldObject = serialObject.deserialize( serialHandle );

			        	/* Update non-final, non-transient value */
						SerializedObject.setAccessible( objectField );
			          	if( Modifier.isFinal( objectField.getModifiers() ) || Modifier.isTransient( objectField.getModifiers() ) )
					   		; /* skip */
					   	else if( fieldObject != null && !isClassAssignable( fieldObject.getClass(), objectField.getType() ) )
							fieldsResolved = false;
						else
							SerializedObject.setFieldValue( object, objectField, fieldObject );
                    }
                    else
                        fieldsResolved = false;
                }
                
                /* Class fields incomplete without custom inflation implementation ? */
                if( !(( fieldsResolved && fieldTable.size() == 0 ) || ( object instanceof Importable ) || (( object instanceof SerializedObjectImporter ) && isCustomImporterImplemented( inheritedClass ))) )
                    throw new XMLObjectStreamException(7, objectClass.getName() + " : "	+ inheritedClass.getName() );
                
            } else
                classesResolved = false;
        }
        
        /* Classes incomplete without custom inflation implementation ? */
        if( !(( classesResolved && classTable.size() == 0 ) || ( object instanceof Importable ) || ( object instanceof SerializedObjectImporter )) )
            throw new XMLObjectStreamException(7, objectClass.getName() );

    }

	/**
	 * Creates an instance of the specified class.  Uses the no-argument constructor if present,
	 * otherwise the constructor with the fewest parameters.
	 * @param className			class name to instantiate
	 * @param isRootObject 		true if object root else false
	 * @return					new instance
	 * @exception XMLObjectStreamException 
	 */
	private static Object createInstance(String className, boolean isRootObject) 
				throws XMLObjectStreamException, ClassNotFoundException
	{
		// Uses a zero or null argument list when there is no no-argument constructor.
		Constructor constructor;
		Constructor[] constructorList;
		Class[] parameterTypes = null;
		Object[] args;
		
		try {
			constructor = SerializedObject.getNoArgConstructor( className );
			args = new Object[] {};

			/* If no-argument constructor does not exist, select 
			 * the constructor with the fewest parameters and
			 * initialize with zeroes.
			 */
			if( constructor == null )
			{
				constructorList = SerializedObject.getConstructorList( className );
				SerializedObject.setAccessible( constructorList );
				// Ties keep the first constructor listed. For example, with (int, String) and
				// (String), (String) is chosen and called with null; (int, String) alone would get
				// {0, null}.
				int sindex = 0, length, slength=100;
				
				/* Locate constructor with minimum of parameters */
			    for( int index=0; index < constructorList.length; index++ )
			    {
			        parameterTypes = constructorList[index].getParameterTypes();
			        if( (length = parameterTypes.length) < slength )
			        {
			            sindex = index;
			            slength = length;
			        }
			    }
			    
			    /* Present minimum-argument constructor */
				constructor = constructorList[sindex];
			    parameterTypes = constructorList[sindex].getParameterTypes();
				
				/* Primitive parameters get zero, all others stay null. */
				args = new Object[parameterTypes.length];
			    for( int index=0; index < parameterTypes.length; index++ )
				{
			        if( parameterTypes[index].isPrimitive() )
			            args[index] = PrimitiveObject.createInstance(parameterTypes[index], "0");
			    }
			}
			
			SerializedObject.setAccessible( constructor );
            return( constructor.newInstance( args ) );	//..create with constructor args
		} catch( InstantiationException excp ) {
			throw new XMLObjectStreamException( excp );
		} catch( IllegalAccessException excp ) {
			throw new XMLObjectStreamException( excp );
		} catch( InvocationTargetException invocatedExcp ) {
			Throwable excp = invocatedExcp.getTargetException();
				// Exceptions thrown by the constructor are reported as error 4 with the class name
				// and the cause.
				throw new XMLObjectStreamException(4,
												className + " -> " + excp);
		} catch( ClassNotFoundException excp ) {
			throw excp;
		}
	}
	
	/**
	 * Confirms the capability to create instances of the specified class using no argument or
	 * suitable constructor.
	 * @param className			class name to confirm
	 * @exception XMLObjectStreamException 
	 */
	private static void confirmSuitableConstructor( String className ) 
				throws XMLObjectStreamException
	{
		try {
			// Actually constructs one instance, so constructor side effects run during
			// serialization.
			if( SerializedObject.getNoArgConstructor( className ) == null )
				createInstance( className, false);
		} catch( ClassNotFoundException excp ) {
			throw new XMLObjectStreamException( excp );
		}
	}

	
	/**
	 * Identifies a class as serializable.
	 * @param objectClass		class to test
	 * @return					true if serializable, false otherwise
	 */
	private static boolean isClassSerializable( Class objectClass)
	{
		// Cached on the first call.
		return ( (serializableClass == null ? (serializableClass = classForName("java.io.Serializable")) : serializableClass).isAssignableFrom( objectClass ));
	}

	/**
	 * Determines assignability of a deserialized class to an object field class.
	 * @param deserializedClass		deserialized class to determine assignment to field
	 * @param objectFieldClass		field class to determine assignment to
	 * @return					true if assignable, false otherwise
	 */
	private static boolean isClassAssignable( Class deserializedClass, Class objectFieldClass)
	{
		// Also accepts the pairs allowed by PrimitiveObject.isClassAssignable.
		return ( objectFieldClass.isAssignableFrom( deserializedClass ) || PrimitiveObject.isClassAssignable( deserializedClass, objectFieldClass ) );
	}

	
	/**
	 * Identifies if a field is non-transient and non-static.
	 * @param field		field to test
	 * @return			true if non-transient and non-static, false otherwise
	 */
	private static boolean isFieldNonTransientAndStatic( Field field )
	{
		// True only when the field is neither transient nor static.
		return( !Modifier.isTransient( field.getModifiers() ) && !Modifier.isStatic( field.getModifiers() ) );
	}
	
	/**
	 * Obtains a flat list of an object's serializable classes.
	 * @param object		object to list serializable classes for
	 * @return				list of object's serializable classes
	 */
	private static Hashtable getSerializableClasses( Object object )
	{
		Hashtable classTable = new Hashtable();
		
		Class objectClass = object.getClass();
		for( ; objectClass != null; objectClass = objectClass.getSuperclass() )
		{
			if( isClassSerializable( objectClass ) )
				classTable.put( objectClass.getName(), objectClass );
		}
		
		return( classTable );
	}
	
	/**
	 * Obtains a flat list of a class's serializable fields.
	 * @param objectClass		object class to obtain serializable fields for
	 * @return					list of object's serializable fields
	 */
	private static Hashtable getSerializableFields( Class objectClass ) 
			throws XMLObjectStreamException
	{
		Field[] fieldList;
		Hashtable fieldTable = new Hashtable();
		
		/* Obtain class fields */
		fieldList = SerializedObject.getFieldList( objectClass );
		SerializedObject.setAccessible( fieldList );
		
		for( int index=0; index < fieldList.length; index++ )
		{
			// Only fields whose declared type is Serializable or primitive are required on import.
			// A field of another declared type is still written when its value is Serializable.
			if( isFieldNonTransientAndStatic( fieldList[index] ) && ( isClassSerializable( fieldList[index].getType() ) || fieldList[index].getType().isPrimitive() ) )
				fieldTable.put( fieldList[index].getName(), fieldList[index].getType() );
		}
		
		return( fieldTable );
	}

    /**
     * Determines if serialized object uses a custom import implementation.
     * @param objectClass	class to test
     * @return				true if custom import implemented, false otherwise
     * @exception XMLObjectStreamException
     */
    private static boolean isCustomImporterImplemented(Class objectClass) 
			throws XMLObjectStreamException
     {
		// True when a customObjectImport with the SerializedObjectImporter.METHOD_PARAM parameters
		// is found for this class.
		return( SerializedObject.getMethod( objectClass, "customObjectImport", SerializedObjectImporter.METHOD_PARAM ) != null );
	}

    /**
    * Loads the named class, rethrowing a ClassNotFoundException as a NoClassDefFoundError.
    */
    static Class classForName( String classname )
    {
        Class clazz;
        try { clazz = Class.forName( classname ); }
        catch (ClassNotFoundException e) { throw new NoClassDefFoundError( e.getMessage() ); }
        return(clazz);
    }

}
