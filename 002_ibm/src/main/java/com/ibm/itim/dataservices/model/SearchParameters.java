package com.ibm.itim.dataservices.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import javax.naming.directory.SearchControls;

/**
 * How a directory search runs: its scope (one level or the subtree, the subtree by default), the
 * most entries it returns (0: no bound), the attributes it returns (none given: all) and the
 * attribute it sorts by.
 */
public class SearchParameters implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int ONELEVEL_SCOPE = SearchControls.ONELEVEL_SCOPE;
	public static final int SUBTREE_SCOPE = SearchControls.SUBTREE_SCOPE;

	/**
	 * Subtree unless set. A time limit of 0 means no bound, as does a size limit of 0.
	 */
	private int scope = SUBTREE_SCOPE;
	private long sizeLimit;
	private int timeLimit;
	private Collection attributes;
	private String sortAttribute;

	public int getScope() {
		return scope;
	}

	public void setScope(int scope) {
		// Object scope is accepted too, though it has no constant here. Any other value throws and
		// leaves the scope unchanged.
		if (scope != ONELEVEL_SCOPE && scope != SUBTREE_SCOPE && scope != SearchControls.OBJECT_SCOPE)
			throw new IllegalArgumentException("no search scope: " + scope);
		this.scope = scope;
	}

	public long getSizeLimit() {
		return sizeLimit;
	}

	public void setSizeLimit(long sizeLimit) {
		// Not range-checked; the value is stored as given.
		this.sizeLimit = sizeLimit;
	}

	/** The time the search may take, in milliseconds (0: no bound). */
	public int getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(int timeLimit) {
		this.timeLimit = timeLimit;
	}

	/** The names of the attributes to return; null for all. */
	public Collection getAttributes() {
		return attributes;
	}

	public void setAttributes(Collection attributes) {
		// A copy, so later changes to the caller's collection do not reach the search; null asks
		// for all attributes.
		this.attributes = attributes == null ? null : new ArrayList(attributes);
	}

	public String getSortAttribute() {
		return sortAttribute;
	}

	public void setSortAttribute(String sortAttribute) {
		this.sortAttribute = sortAttribute;
	}
}
