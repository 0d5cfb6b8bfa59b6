package com.ibm.itim.sdo.reflect;

import com.ibm.itim.sdo.SDOException;

/** Reads and writes the properties of the Java objects that stand behind data objects. */
public interface PropertyIntrospector {

	/** The names of the object's properties. */
	String[] getPropertyNames(Object obj) throws SDOException;

	/**
	 * The value of the named property of the object.
	 */
	Object getPropertyValue(Object obj, String name) throws SDOException;

	/**
	 * Sets the named property of the object to the value.
	 */
	void setPropertyValue(Object obj, String name, Object value) throws SDOException;

	/** Makes a new value of the property's type, set on the object, and hands it back. */
	Object createProperty(Object obj, String name) throws SDOException;

	/** The Java type of the object. */
	Class getJavaType(Object obj) throws SDOException;

	/** The Java type of the property. */
	Class getPropertyType(Object obj, String name) throws SDOException;
}
