package com.ibm.itim.dataservices.ldap.filter.model;

import java.util.List;
import java.util.ListIterator;

/**
 * Walks the terms or statements of a filter part; the one last answered may be removed or
 * replaced.
 */
public class FilterPartIterator {
	private final ListIterator it;

	FilterPartIterator(List parts) {
		// Works on the live list, so remove and replace change the statement itself.
		it = parts.listIterator();
	}

	public boolean hasNext() {
		return it.hasNext();
	}

	public Object next() {
		return it.next();
	}

	public void remove() {
		it.remove();
	}

	/**
	 * Replaces the part last returned by next; allowed only after next, and not after remove.
	 */
	public void replace(Object part) {
		it.set(part);
	}
}
