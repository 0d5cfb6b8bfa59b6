package com.ibm.itim.util.xml.objectstream;

import com.ibm.itim.common.AttributeDateValue;
import com.ibm.itim.util.xml.stream.XMLElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Collection;
import java.util.Base64;
import java.util.Date;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Serialized form for strings, java.* collections, maps, dates and the classes written with the
 * Java object stream.
 */
public class SpecialObject extends SerializedObject {
	
	/** Cached class references, resolved on first use */
	static Class stringClass;
	static Class collectionClass;
	static Class mapClass;
	static Class dateClass;
	static Class attributeDateValueClass;

	/** Common classes for which simple serialization is performed */
	
	private static final String JAVA_ARRAYLIST_NAME = "java.util.ArrayList";
	/**
	 * Arrays.asList views have no no-argument constructor, so deserialize rebuilds them as
	 * java.util.ArrayList.
	 */
	private static final String JAVA_ARRAYSVIEW_NAME = "java.util.Arrays$ArrayList";
	/**
	 * Static fields initialize top to bottom, and the cache fields are still null here, so
	 * classForName always runs; a missing class fails class loading with NoClassDefFoundError.
	 */
	private static final Class JAVA_STRING = ( stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass );
	private static final Class JAVA_COLLECTION = ( collectionClass == null ? (collectionClass = classForName("java.util.Collection")) : collectionClass );
	private static final Class JAVA_MAP = ( mapClass == null ? (mapClass = classForName("java.util.Map")) : mapClass );
	private static final Class JAVA_DATE = ( dateClass == null ? (dateClass = classForName("java.util.Date")) : dateClass );
	/**
	 * Must follow the JAVA_* constants so none is null. Order matters because getSpecialClass
	 * returns the first match.
	 */
	private static final Class[] SpecialClasses = { JAVA_STRING, JAVA_COLLECTION, JAVA_MAP, JAVA_DATE };

	private static final Class ITIM_ATTR_DATE_VALUE = ( attributeDateValueClass == null ? (attributeDateValueClass = classForName("com.ibm.itim.common.AttributeDateValue")) : attributeDateValueClass );
	private String method;

	/**
	 * Creates a single instance without object value.
	 * @param method	method for object serialization/deserialization
	 * @param name		field name
	 * @param className	class name
	 */
	SpecialObject(String method, String name, String className)
	{
		this(method, name, className, null);
	}

	/**
	 * Creates a single instance with object value.
	 * @param method	method for object serialization/deserialization
	 * @param name		field name
	 * @param className	class name
	 * @param value		field value
	 */
	SpecialObject(String method, String name, String className, String value)
	{
		super(3, name, className, value);
		this.method = method;
	}

	/**
	 * Creates a composite instance.
	 * @param xmlElement	xml form of serialized object
	 */
	SpecialObject(XMLElement xmlElement)
	{
		super(3, xmlElement);
		this.method = xmlElement.getAttributeValue("method");
	}
	
	/**
	 * Obtains element count.
	 * @return		element count
	 */
	public int getParameterCount()
	{
		return getEntryCount();
	}
	
	/**
	 * Obtains element definition by index.
	 * @param index		index for element definition
	 * @return			object element definition
	 */
	public SerializedObject getParameter(int index)
	{
		return getEntry(index);
	}
	
	/**
	 * Obtains element definition by name.
	 * @param name		name for element definition
	 * @return			object element definition
	 */
	public SerializedObject getParameter(String name)
	{
		return getEntry(name);
	}

	/**
	 * Obtains list of element definitions.
	 * @return			object element definitions
	 */
	public SerializedObject[] getParameterList()
	{
		return getEntryList();
	}
	
	/**
	 * Adds specified object to list of object element definitions.
	 * @param parameter		object element definition to add
	 */
	protected void addParameter(SerializedObject parameter)
	{
		addEntry(parameter);
	}

	
	/**
	 * Obtains the method used for serialization/deserialization.
	 * @return		the object stream method
	 */
	public String getMethod()
	{
		return this.method;
	}
	
	/**
	 * Sets the method used for serialization/deserialization.
	 * @param method	object stream method used
	 */
	protected void setMethod( String method )
	{
		this.method = method;
	}

	
	/**
	 * Test for special object.  
	 * @param object			object to test
	 * @return					true if special, false otherwise
	 */
	protected static boolean isSpecialObject( Object object )
	{
		return (object == null ? false : ( getSpecialClass(object.getClass().getName()) != null || isForeignClass(object.getClass().getName())));
	}


	/**
	 * Returns an xml representation of the specified object.
	 * @param name				object name
	 * @param object			object to serialize
	 * @param objectRef			object map handle
	 * @param objectMap			object map
	 * @return					serialized object
	 * @exception XMLObjectStreamException	
	 */
	protected static XMLElement serialize( String name, Object object, int[] objectRef, IdentityHashMap objectMap ) 
			throws XMLObjectStreamException
	{
		String className = object.getClass().getName();
		// This is JAVA_DATE for any Date subclass, but only java.util.Date and AttributeDateValue
		// are written below. Any other subclass ends in error 1.
		Class specialClass = getSpecialClass(className);
		boolean isForeignClass = isForeignClass(className);

		XMLElement xmlSpecial = new XMLElement("special-object");
		xmlSpecial.addAttribute("name", name);
		xmlSpecial.addAttribute("class", className);
		// Set before the cross-reference check, so a String written again still carries its text.
		if( className.equals( JAVA_STRING.getName() ) )
			xmlSpecial.addAttribute("value", object.toString());
		xmlSpecial.addAttribute("method", (isForeignClass ? "java-serialization" : "construct") );

		/* Serialized object cross-reference */
		boolean isSerialized = SerializedObject.addObjectReference(object, objectRef, objectMap, xmlSpecial);
		// An object already written gets only its reference, with no content.
		if( !isSerialized )
		{
			if( isForeignClass )
			{
				Base64.Encoder encoder;
				ByteArrayOutputStream bstream;
				ObjectOutputStream ostream;
				try {

					/* Use Java object stream */
					encoder = Base64.getEncoder();
					bstream = new ByteArrayOutputStream();
					ostream = new ObjectOutputStream( bstream );
					ostream.writeObject( object );
					ostream.flush();
					// The basic encoder writes no line breaks. The MIME decoder used on reading
					// accepts text with or without them.
					xmlSpecial.addAttribute("value", encoder.encodeToString( bstream.toByteArray() ));
				} catch( IOException excp ) {
					throw new XMLObjectStreamException( excp );
				}
			} else if( specialClass == JAVA_COLLECTION )
			{
				Object[] list = ((Collection )object).toArray();
				for( int index=0; index < list.length; index++ )
					xmlSpecial.addElement(SerializedObject.serialize(null, list[index], objectRef, objectMap));
			} else if( specialClass == JAVA_MAP )
			{
				Map.Entry[] list;
				Map map = (Map )object;
					// Each entry adds two child elements, key then value, so n entries give 2n
					// children. deserialize reads them in pairs.
					list = (Map.Entry[] )map.entrySet().toArray( new Map.Entry[ map.size() ] );
				for( int index=0; index < list.length; index++ )
				{
					xmlSpecial.addElement(SerializedObject.serialize(null, list[index].getKey(), objectRef, objectMap));
					xmlSpecial.addElement(SerializedObject.serialize(null, list[index].getValue(), objectRef, objectMap));
				}
			} else if( className.equals( JAVA_DATE.getName() ) ||
						   className.equals( ITIM_ATTR_DATE_VALUE.getName() ))
			{
				// Milliseconds since the epoch; 0 stands for 1970-01-01T00:00:00Z.
				xmlSpecial.addAttribute("value", ((Date )object).getTime());
			} else if( !className.equals( JAVA_STRING.getName() ) )		//...serialization not handled
				throw new XMLObjectStreamException( 1 );
		}

		return(xmlSpecial);
	}


	/**
	 * Returns an object representation of this object's serialized form.
	 * @param serialHandle		serialization handle
	 * @param object			object to import into
	 * @return					deserialized object
	 * @exception XMLObjectStreamException
	 * 				serialization information corrupted
	 */
	public Object deserialize( Object serialHandle, Object object ) 
			throws XMLObjectStreamException, ClassNotFoundException
	{
		Object linkedObject;
		Class specialClass;
		String className = getClassName();
		
		/* Object cross-referenced ? */
		specialClass = getSpecialClass(className);
		// A back-reference returns the instance already built, whatever the method says.
		if( (linkedObject = SerializedObject.getReferencedObject(getReference(), (Hashtable )serialHandle)) != null )
			return( linkedObject );
		
		/* Deserialize by method */
		if( this.method.equals("java-serialization") )
		{
			/* Java object stream, limited to the declared foreign class and its type hierarchy */
			if( !isForeignClass( className ) )
				throw new XMLObjectStreamException( 9 );
			final Class foreignClass = Class.forName( className );
			try	{
				// Bad Base64 raises IllegalArgumentException, which is wrapped below.
				Base64.Decoder decoder = Base64.getMimeDecoder();
				ByteArrayInputStream bstream = new ByteArrayInputStream( decoder.decode( getValue() ) );
				ObjectInputStream istream = new ObjectInputStream( bstream ) {
					protected Class resolveClass( ObjectStreamClass desc ) throws IOException, ClassNotFoundException
					{
						Class resolved = super.resolveClass( desc );
						Class component = resolved;
						while( component.isArray() )
							component = component.getComponentType();
						// Every class in the stream must be the declared class, one of its
						// supertypes or interfaces, or an array of those or of primitives.
						// Anything else aborts the read with InvalidClassException.
						if( !component.isPrimitive() && !component.isAssignableFrom( foreignClass ) )
							throw new InvalidClassException( desc.getName(), "unexpected class in object stream" );
						return resolved;
					}
				};
				object = istream.readObject();
				// Registered only after the whole stream is read.
				SerializedObject.addReferencedObject(object, getReference(), (Hashtable )serialHandle);
			} catch( IOException | IllegalArgumentException excp ) {
				throw new XMLObjectStreamException( excp );
			}
		}
		else if( specialClass == JAVA_COLLECTION )
		{
			try	{
				Collection list;
				if ( className.equals(JAVA_ARRAYSVIEW_NAME) )
				{
					className = JAVA_ARRAYLIST_NAME;
				}

				// Needs an accessible no-argument constructor. Any failure is wrapped in
				// XMLObjectStreamException.
				list = (Collection )Class.forName( className ).newInstance();
				object = list;
				// Registered before the elements are read, so an element that refers back to this
				// collection resolves to this same instance.
				SerializedObject.addReferencedObject(object, getReference(), (Hashtable )serialHandle);
				for( int index=0; index < getParameterCount(); index++ )
					list.add( getParameter(index).deserialize( serialHandle ) );
			} catch( Exception excp ) {
				throw new XMLObjectStreamException( excp );
			}
		} else if( specialClass == JAVA_MAP )
		{
			try	{
				Map map = (Map )Class.forName( className ).newInstance();
				object = map;
				// Registered before the entries for the same reason as collections.
				SerializedObject.addReferencedObject(object, getReference(), (Hashtable )serialHandle);
				for( int index=0; index < getParameterCount(); index+=2 )
					map.put( getParameter(index).deserialize( serialHandle ), 
							getParameter(index+1).deserialize( serialHandle ) );
			} catch( Exception excp ) {
				throw new XMLObjectStreamException( excp );
			}
		} else if( className.equals( ITIM_ATTR_DATE_VALUE.getName() ))
		{
			// The value must parse as a long holding milliseconds.
			object = new AttributeDateValue(( new Long(getValue()) ).longValue());
			SerializedObject.addReferencedObject(object, getReference(), (Hashtable )serialHandle);
		} else if( className.equals( JAVA_DATE.getName() ))
		{
			object = new Date(( new Long(getValue()) ).longValue());
			SerializedObject.addReferencedObject(object, getReference(), (Hashtable )serialHandle);
		} else if( className.equals( JAVA_STRING.getName() ))
		{
			object = new String( getValue() );
			SerializedObject.addReferencedObject(object, getReference(), (Hashtable )serialHandle);
		}
		else
			throw new XMLObjectStreamException( 9 );

		return( object );
	}
	
	
	/**
	 * Determines if the specified class is one for which the default object stream is used.
	 * @param className		name of class to match
	 * @return				a Class singleton if matched, null otherwise
	 */ 
	private static Class getSpecialClass(String className)
	{
		try {
			// A class that cannot be loaded yields null, not an error.
			Class objectClass = Class.forName(className);
			for (int index=0; index < SpecialClasses.length; index++ )
			{
				// Collections count only when the class name starts with "java."; other Collection
				// implementations are not special here.
				if ( SpecialClasses[index].isAssignableFrom(objectClass) && ( SpecialClasses[index] != JAVA_COLLECTION || className.startsWith("java.") ) )
					return SpecialClasses[index];
			}
		} catch( Exception excp ) {}
		
		return null;
	}

	
	/**
	 * Determines if the specified class is serialized with the Java object stream.
	 * @param className		name of class to match
	 * @return				true if Java object stream is used, false otherwise
	 */ 
	private static boolean isForeignClass(String className)
	{
		// Only java.util.SimpleTimeZone goes through the Java object stream.
		return(
				className.equals("java.util.SimpleTimeZone") );
	}

	/**
	* Loads the named class, rethrowing a ClassNotFoundException as a NoClassDefFoundError.
	*/
	static Class classForName( String classname )
	{
		Class clazz;
		// Turns the checked exception into an Error so it can be used in static initializers.
		try { clazz = Class.forName( classname ); }
		catch (ClassNotFoundException e) { throw new NoClassDefFoundError( e.getMessage() ); }
		return(clazz);
	}

}
