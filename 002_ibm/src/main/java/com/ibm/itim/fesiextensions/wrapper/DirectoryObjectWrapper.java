package com.ibm.itim.fesiextensions.wrapper;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;

import java.util.Collection;
import java.util.Iterator;

/**
 * A directory entry as scripts see it: its DN, name and profile, and its attributes by name.
 */
public class DirectoryObjectWrapper {

	private DirectoryObject dirObj;

	/**
	 * This leaves dirObj null. getProperty then returns null, but the other getters need a
	 * directory object.
	 */
	public DirectoryObjectWrapper() {
		super();
	}

	public DirectoryObjectWrapper(DirectoryObject dirObj) {
		this.dirObj = dirObj;
	}

	public DirectoryObjectWrapper(DirectoryObjectEntity dirObjEntity) {
		this(dirObjEntity.getDirectoryObject());
	}

	public DirectoryObject getDirectoryObject() {
		return dirObj;
	}

	public String getDn() {
		DistinguishedName dn = dirObj.getDistinguishedName();
		// An entry without a DN gives null, not "null".
		return dn == null ? null : dn.toString();
	}

	public String getName() {
		return dirObj.getName();
	}

	public String getProfileName() {
		return dirObj.getProfileName();
	}

	/**
	 * The values of the attribute: a String[] when they are all strings, else an Object[]; null
	 * when the entry has no such attribute.
	 */
	public Object getProperty(String name) {
		AttributeValue av = dirObj == null ? null : dirObj.getAttribute(name);
		if (av == null)
			return null;
		Collection values = av.getValues();
		boolean allStrings = true;
		// The loop does not stop early. An empty value collection counts as all strings and gives
		// an empty String[].
		for (Iterator i = values.iterator(); i.hasNext();)
			allStrings &= i.next() instanceof String;
		// For example, values "a" and "b" give String[]{"a", "b"}, while "a" and an Integer give
		// Object[].
		return allStrings ? values.toArray(new String[values.size()]) : values.toArray();
	}

	public String toString() {
		return String.valueOf(dirObj);
	}
}
