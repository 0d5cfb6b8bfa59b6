package com.ibm.itim.sdo.store.itim.model;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.sdo.SDOException;

import java.util.Iterator;

/**
 * A directory object the configuration export carries, kept in an organizational container:
 * its DN, whether it is new (to be created on update) and the name of its kind ("role", ...).
 */
public abstract class ITIMContainedObject {
	protected DistinguishedName DN;

	protected boolean isNew;

	protected String type;

	public ITIMContainedObject() {
	}

	/** Takes the DN of the directory object (or of the object of the entity) given. */
	public ITIMContainedObject(Object object) {
		DirectoryObject directoryObject = null;
		if (object instanceof DirectoryObjectEntity)
			directoryObject = ((DirectoryObjectEntity) object).getDirectoryObject();
		else if (object instanceof DirectoryObject)
			directoryObject = (DirectoryObject) object;
		if (directoryObject != null)
			this.DN = directoryObject.getDistinguishedName();
	}

	/** The DN of the object in the directory (null while it is not created). */
	public DistinguishedName ObjectDN() {
		return DN;
	}

	/** The kind of the object, as the export names it. */
	public String getType() {
		return type;
	}

	/** Sets on a stored object each value given that differs from the one read, so update writes it. */
	protected static void setChangedAttributes(DirectoryObject object, AttributeValues attributes) {
		for (Iterator it = attributes.values().iterator(); it.hasNext();) {
			AttributeValue value = (AttributeValue) it.next();
			if (!value.equals(object.getOldAttributes().get(value.getName())))
				object.setAttribute(value);
		}
	}

	/** Creates the object under the context (its container) when new, otherwise writes it back. */
	public abstract void update(Object context) throws SDOException;
}
