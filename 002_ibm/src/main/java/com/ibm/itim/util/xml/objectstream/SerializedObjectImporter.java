package com.ibm.itim.util.xml.objectstream;

/**
 * A class that reads its own objects back from an XML object stream.
 */
public interface SerializedObjectImporter {
	/** The parameter types of {@link #customObjectImport(Object, UserObject)}. */
	Class[] METHOD_PARAM = {Object.class, UserObject.class};

	/** Fills the object from its stored form; the handle keeps the objects read so far. */
	void customObjectImport(Object serialHandle, UserObject serializedObject)
			throws XMLObjectStreamException, ClassNotFoundException;
}
