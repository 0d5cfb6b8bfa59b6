/*
 * Holds the exported state of a system role and writes it on update. Attributes are applied first,
 * then name, description and category. A new role is then inserted under the container with object
 * class erSystemRole; an existing one is written back through SystemRoleEntity.
 */
package com.ibm.itim.sdo.store.itim.model;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;
import com.ibm.itim.dataservices.model.system.SystemRole;
import com.ibm.itim.dataservices.model.system.SystemRoleEntity;
import com.ibm.itim.sdo.SDOException;

/** Wraps a system role (group of system users): name, description, category and attributes. */
public class ITIMSystemRole extends ITIMContainedObject {
	protected AttributeValues attributes;

	protected String name;

	protected String description;

	/**
	 * Unlike name and description, update always writes this value, so a new role without
	 * setCategory gets category 0.
	 */
	protected int category;

	private SystemRole role;

	public ITIMSystemRole(SystemRole role) {
		super(role);
		this.role = role;
		this.name = role.getName();
		// The description is read from the description attribute. An absent attribute leaves it
		// null, so update does not set it.
		this.description = role.getAttribute("description") == null ? null
				: (String) role.getAttribute("description").getValue();
		this.category = role.getCategory();
		this.attributes = role.getAttributes();
		this.type = "systemRole";
	}

	public ITIMSystemRole() {
		super();
		isNew = true;
		this.type = "systemRole";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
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

	/** Adds the system role under the container given when new; otherwise updates it. */
	public void update(Object context) throws SDOException {
		try {
			// Only a new, not yet inserted wrapper has no role. Its attributes, or an empty set,
			// seed the new SystemRole.
			if (role == null)
				role = new SystemRole(attributes == null ? new AttributeValues() : attributes);
			else if (attributes != null)
				setChangedAttributes(role, attributes);
			if (name != null)
				role.setName(name);
			if (description != null)
				role.setDescription(description);
			role.setCategory(category);
			if (isNew) {
				// The container's DN is the parent of the insert. The returned DN is kept so that
				// ObjectDN answers afterwards.
				this.DN = DirectoryInsert.insert(((OrganizationalContainer) context).getDistinguishedName(), role,
						"SystemRole", "erSystemRole");
				isNew = false;
			} else {
				new SystemRoleEntity(role).update();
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
