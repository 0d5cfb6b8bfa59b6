package com.ibm.itim.apps.ejb.adhocreport;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The report column permissions of one target class, by access filter ("Default" for the
 * rights without a filter).
 */
public class AttributesPermissions implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Map filters = new HashMap();

	/** The permissions by filter. */
	public Map getFilterAttributePermissions() {
		// Returns the live map, not a copy, so changes to it change these permissions.
		return filters;
	}

	public FilterAttributePermissions getFilterAttributePermissions(String filter) {
		// Null when the filter has no permissions recorded.
		return (FilterAttributePermissions) filters.get(filter);
	}

	public void addFilterAttributePermissions(FilterAttributePermissions permissions, String filter) {
		// A second set for the same filter replaces the first.
		filters.put(filter, permissions);
	}
}
