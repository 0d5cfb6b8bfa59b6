package com.ibm.itim.apps.ejb.adhocreport;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import com.ibm.itim.dataservices.model.DistinguishedName;

/**
 * The report column permissions under one access filter of a class: per role (by DN), of the
 * supervisors, of the person itself and of the domain administrators.
 */
public class FilterAttributePermissions implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Stored as given, not copied.
	 */
	private final String[] attributes;
	/**
	 * Maps role DN to GroupAttributesPermissions. Lookups depend on DistinguishedName's equals and
	 * hashCode.
	 */
	private final Map groups = new HashMap();
	private GroupAttributesPermissions self;
	private GroupAttributesPermissions supervisor;
	private GroupAttributesPermissions domainAdmin;

	public FilterAttributePermissions(String[] attributes) {
		this.attributes = attributes;
	}

	public String[] getAttributes() {
		return attributes;
	}

	/** The roles that have permissions here. */
	public Collection keySet() {
		return groups.keySet();
	}

	public GroupAttributesPermissions getGroupPermissions(DistinguishedName roleDN) {
		// Null when the role has no permissions under this filter.
		return (GroupAttributesPermissions) groups.get(roleDN);
	}

	public void setGroupPermissions(DistinguishedName roleDN, GroupAttributesPermissions permissions) {
		// Replaces any earlier permissions of the same role.
		groups.put(roleDN, permissions);
	}

	/**
	 * Each of these three stays null until it is set.
	 */
	public GroupAttributesPermissions getSelfPermissions() { return self; }
	public void setSelfPermissions(GroupAttributesPermissions permissions) { self = permissions; }
	public GroupAttributesPermissions getSupPermissions() { return supervisor; }
	public void setSupPermissions(GroupAttributesPermissions permissions) { supervisor = permissions; }
	public GroupAttributesPermissions getDAPermissions() { return domainAdmin; }
	public void setDAPermissions(GroupAttributesPermissions permissions) { domainAdmin = permissions; }
}
