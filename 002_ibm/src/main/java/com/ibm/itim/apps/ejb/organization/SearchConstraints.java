/*
 * Holds a list's sort settings as a serializable value: one attribute name and one order flag.
 */
package com.ibm.itim.apps.ejb.organization;

import java.io.Serializable;

/** How a list is sorted: the attribute and the order (ascending, descending). */
public class SearchConstraints implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int ASCENDING_SORT = 0;
	public static final int DESCENDING_SORT = 1;

	private String sortAttribute;
	/**
	 * Starts ascending; setSortOrder accepts any int, so values other than 0 and 1 are not
	 * rejected here.
	 */
	private int sortOrder = ASCENDING_SORT;

	public String getSortAttribute() {
		return sortAttribute;
	}

	public void setSortAttribute(String sortAttribute) {
		this.sortAttribute = sortAttribute;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
}
