/*
 * Holds a role's attributes, naming it by errolename and giving access to its description;
 * roleObject wraps a stored role in a RoleEntity.
 */
package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;

/** An organizational role that people are members of (their erroles name it). */
public class Role extends DirectoryObject {
	private static final long serialVersionUID = 1L;

	public static final String PROFILE_NAME = "StaticRole";
	public static final String ROLE_ATTR_NAME = "errolename";
	public static final String ROLE_ATTR_DESCRIPTION = "description";

	/**
	 * With no DN the role is new and of the StaticRole profile; RoleFactory stores it and returns
	 * a new role that has a DN.
	 */
	public Role(AttributeValues attributes) {
		this(null, PROFILE_NAME, attributes);
	}

	public Role(DistinguishedName dn, String profileName, AttributeValues attributes) {
		super(dn, profileName, attributes);
		setNameAttribute(ROLE_ATTR_NAME);
	}

	public String getDescription() {
		AttributeValue av = getAttribute(ROLE_ATTR_DESCRIPTION);
		return av == null ? null : av.getString();
	}

	public void setDescription(String description) {
		// Replaces any earlier description.
		setAttribute(new AttributeValue(ROLE_ATTR_DESCRIPTION, description));
	}

	/** The entity of the role; null for a role not stored yet. */
	public DirectoryObjectEntity roleObject() {
		// Each call makes a new entity around this same role object.
		return getDistinguishedName() == null ? null : new RoleEntity(this);
	}
}
