package com.ibm.itim.remoteservices.provider;

import java.io.Serializable;
import java.util.Collection;

/**
 * What a search of a service asks for: the base, the filter and the attributes to return (all
 * when none are named).
 */
public class SearchCriteria implements Serializable {
	private static final long serialVersionUID = 1L;

	private String base;
	private String filter;
	/**
	 * Null asks for all attributes. The directory provider also reads a null or blank filter as
	 * every entry.
	 */
	private Collection searchAttributes;

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public Collection getSearchAttributes() {
		return searchAttributes;
	}

	public void setSearchAttributes(Collection searchAttributes) {
		this.searchAttributes = searchAttributes;
	}
}
