/*
 * Keeps the name and attributes of a directory object and writes them out on update. Wrapping an
 * existing object copies its name and attributes; the type-only constructor marks the object as
 * new and leaves it unbuilt. update builds the object when needed and copies the name and
 * attributes onto it. It then inserts a new object under the context container through
 * DirectoryInsert, or hands an existing one to the subclass's updateObject.
 */
package com.ibm.itim.sdo.store.itim.model;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;
import com.ibm.itim.sdo.SDOException;

/**
 * A directory object the export carries as its name and attributes (the policies): on update a
 * new one is added under its container, an existing one written back through its entity.
 */
abstract class ITIMAttributeObject extends ITIMContainedObject {
	protected AttributeValues attributes;

	protected String name;

	protected DirectoryObject object;

	ITIMAttributeObject(DirectoryObject object, String type) {
		super(object);
		this.object = object;
		this.name = object.getName();
		this.attributes = object.getAttributes();
		this.type = type;
	}

	ITIMAttributeObject(String type) {
		super();
		isNew = true;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AttributeValues getAttributes() {
		return attributes;
	}

	public void setAttributes(AttributeValues attributes) {
		this.attributes = attributes;
	}

	public AttributeValues createAttributes() {
		return new AttributeValues();
	}

	/** A new directory object of this kind over the attributes. */
	abstract DirectoryObject newObject(AttributeValues attributes);

	/** Writes an existing object back. */
	abstract void updateObject() throws ModelCommunicationException, ObjectNotFoundException;

	abstract String category();

	abstract String objectClass();

	public void update(Object context) throws SDOException {
		try {
			// A missing object is built from the attributes, or from empty ones. An existing
			// object gets each value set on it, unless the attributes are still the very instance
			// read from it, in which case nothing is copied.
			if (object == null)
				object = newObject(attributes == null ? new AttributeValues() : attributes);
			else if (attributes != null && attributes != object.getAttributes())
				for (java.util.Iterator it = attributes.values().iterator(); it.hasNext();)
					object.setAttribute((AttributeValue) it.next());
			// A null name keeps the object's current name.
			if (name != null)
				object.setName(name);
			if (isNew) {
				// The context must be an OrganizationalContainer. Clearing isNew after the insert
				// makes a second update write the object back instead of inserting it again.
				this.DN = DirectoryInsert.insert(((OrganizationalContainer) context).getDistinguishedName(), object,
						category(), objectClass());
				isNew = false;
			} else {
				updateObject();
			}
		} catch (ModelCreationException e) {
			throw new SDOException(e.getMessage(), e);
		} catch (ModelCommunicationException e) {
			throw new SDOException(e.getMessage(), e);
		} catch (ObjectNotFoundException e) {
			throw new SDOException(e.getMessage(), e);
		}
	}
}
