package com.ibm.itim.migration.enforcement;

import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.SearchParameters;

/**
 * A search for the people whose membership in a dynamic role must change: where to search, the
 * filter, the role, and whether the people found get the role (ADD) or lose it (REMOVE).
 */
public class RoleMembershipSearchInfo {
	/**
	 * toString treats every value other than ADD as remove.
	 */
	public static final int REMOVE = 0;
	public static final int ADD = 1;

	private final CompoundDN context;
	private final String filter;
	private final DistinguishedName dn;
	private final int operation;
	private final SearchParameters parameters;

	public RoleMembershipSearchInfo(CompoundDN context, String filter, DistinguishedName dn, int operation,
			SearchParameters parameters) {
		this.context = context;
		this.filter = filter;
		this.dn = dn;
		this.operation = operation;
		// Kept as given, not copied: changing the parameters later changes this search.
		this.parameters = parameters;
	}

	public CompoundDN getContext() {
		return context;
	}

	public String getFilter() {
		return filter;
	}

	public DistinguishedName getDn() {
		return dn;
	}

	public int getOperation() {
		return operation;
	}

	public SearchParameters getParameters() {
		return parameters;
	}

	public String toString() {
		// For example, "add <role DN> <filter>".
		return (operation == ADD ? "add " : "remove ") + dn + " " + filter;
	}
}
