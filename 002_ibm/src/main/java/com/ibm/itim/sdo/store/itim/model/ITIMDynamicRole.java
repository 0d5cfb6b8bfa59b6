/*
 * Holds the exported state of a dynamic role and pushes it to the directory on update. Built from
 * an existing role, it copies the name, description and attributes and is not new. Built empty, it
 * is new and has no role yet. update builds or patches the role and applies name and description.
 * It then either creates the role through RoleFactory under the given container, recording its DN
 * and clearing isNew, or writes it back through DynamicRoleEntity.
 */
package com.ibm.itim.sdo.store.itim.model;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.DynamicRole;
import com.ibm.itim.dataservices.model.domain.DynamicRoleEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.domain.Role;
import com.ibm.itim.dataservices.model.domain.RoleFactory;
import com.ibm.itim.sdo.SDOException;

/**
 * Wraps a dynamic role (a role whose members its filter selects): its name, description and
 * attributes, written back to the directory on update.
 */
public class ITIMDynamicRole extends ITIMContainedObject {
	/**
	 * setAttributes replaces the whole set. For an existing role, only values that differ from
	 * those read are applied.
	 */
	protected AttributeValues attributes;

	protected String name;

	protected String description;

	/**
	 * Null until update first runs on a new instance; after that, it is the role the factory
	 * returned.
	 */
	private DynamicRole role;

	public ITIMDynamicRole(DynamicRole role) {
		super(role);
		this.role = role;
		this.name = role.getName();
		this.description = role.getDescription();
		this.attributes = role.getAttributes();
		this.type = "dynamicRole";
	}

	public ITIMDynamicRole() {
		super();
		isNew = true;
		this.type = "dynamicRole";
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

	public AttributeValues getAttributes() {
		return attributes;
	}

	public void setAttributes(AttributeValues attributes) {
		this.attributes = attributes;
	}

	public AttributeValues createAttributes() {
		return new AttributeValues();
	}

	/** The dynamic role of the directory (null while a new one is not created). */
	public DirectoryObject dynamicRoleObject() {
		return role;
	}

	/** Creates the role under the OrganizationalContainer given when new; otherwise updates it. */
	public void update(Object context) throws SDOException {
		try {
			if (role == null)
				role = new DynamicRole(attributes == null ? new AttributeValues() : attributes);
			else if (attributes != null)
				setChangedAttributes(role, attributes);
			if (description != null)
				role.setDescription(description);
			// The name is written as the role's name attribute, overriding any value for it from
			// the attributes.
			if (name != null)
				role.setAttribute(new AttributeValue(Role.ROLE_ATTR_NAME, name));
			if (isNew) {
				// context must be an OrganizationalContainer; anything else fails the cast.
				OrganizationalContainerEntity org = new OrganizationalContainerEntity((OrganizationalContainer) context);
				role = (DynamicRole) new RoleFactory().create(org, role).getDirectoryObject();
				this.DN = role.getDistinguishedName();
				// Cleared here, so a second update takes the write-back branch instead of creating
				// again.
				isNew = false;
			} else {
				new DynamicRoleEntity(role).update();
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
