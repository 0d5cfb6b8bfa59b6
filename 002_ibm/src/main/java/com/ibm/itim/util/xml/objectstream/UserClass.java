package com.ibm.itim.util.xml.objectstream;

import com.ibm.itim.util.xml.stream.XMLElement;

/**
 * One class of a user object as stored (element "class"): its name, its serial version and the
 * fields it declares.
 */
public class UserClass extends SerializedObject {
	private final String serialVersion;

	UserClass(XMLElement xmlElement) {
		super(USER_CLASS, xmlElement);
		this.serialVersion = xmlElement.getAttributeValue("version");
	}

	public int getFieldCount() {
		return getEntryCount();
	}

	public SerializedObject getField(int index) {
		return getEntry(index);
	}

	public long getSerialVersion() {
		return serialVersion == null ? 0 : Long.parseLong(serialVersion);
	}

	/** A class is no object of its own: {@link UserObject} reads its fields into the object. */
	public Object deserialize(Object serialHandle, Object object) throws XMLObjectStreamException {
		throw new XMLObjectStreamException(9, String.valueOf(getName()));
	}
}
