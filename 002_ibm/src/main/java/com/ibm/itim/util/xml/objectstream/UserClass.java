package com.ibm.itim.util.xml.objectstream;

import com.ibm.itim.util.xml.stream.XMLElement;

/**
 * One serializable class of a user object as read from a stream: its name, serial version and
 * the fields written for it.
 */
public class UserClass extends SerializedObject {
	private final long serialVersion;

	UserClass(XMLElement xmlElement) {
		super(2, xmlElement);
		String version = xmlElement.getAttributeValue("version");
		// No "version" attribute gives 0; text that is not a number throws NumberFormatException
		// out of create.
		serialVersion = version == null ? 0 : Long.parseLong(version);
	}

	public long getSerialVersion() {
		return serialVersion;
	}

	public int getFieldCount() {
		return getEntryCount();
	}

	public SerializedObject getField(int index) {
		return getEntry(index);
	}

	/**
	 * A class entry is read through its user object ({@link UserObject#deserialize}), never alone.
	 */
	public Object deserialize(Object serialHandle, Object object) throws XMLObjectStreamException {
		// Always code 9, with the entry's name as detail.
		throw new XMLObjectStreamException(9, getName());
	}
}
