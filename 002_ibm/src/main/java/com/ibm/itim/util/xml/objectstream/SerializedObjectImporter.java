package com.ibm.itim.util.xml.objectstream;

/**
 * A class that sets its fields itself from the object read from a stream.
 */
public interface SerializedObjectImporter {
	/** The parameters of {@link #customObjectImport(Object, UserObject)}. */
	Class[] METHOD_PARAM = { Object.class, UserObject.class };

	/**
	 * Sets this object's fields from userObject; serialHandle holds the objects read so far, for
	 * the entries' own deserialize calls.
	 */
	void customObjectImport(Object serialHandle, UserObject userObject)
			throws XMLObjectStreamException, ClassNotFoundException;
}
