package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;

/** A role whose members are the people an LDAP filter (erfilter) matches. */
public class DynamicRole extends Role {
	private static final long serialVersionUID = 1L;

	public static final String PROFILE_NAME = "DynamicRole";
	public static final String ROLE_ATTR_FILTER = "erfilter";

	public DynamicRole(AttributeValues attributes) {
		this(null, attributes);
	}

	public DynamicRole(DistinguishedName dn, AttributeValues attributes) {
		super(dn, PROFILE_NAME, attributes);
	}

	public String getFilter() {
		AttributeValue av = getAttribute(ROLE_ATTR_FILTER);
		return av == null ? null : av.getString();
	}

	/** The entity of the role; null for a role not stored yet. */
	public DirectoryObjectEntity dynamicRoleObject() {
		return getDistinguishedName() == null ? null : new DynamicRoleEntity(this);
	}
}
