/*
 * Wraps the collection's iterator for typed access; next casts each element, so a non-String
 * element fails there with ClassCastException.
 */
package com.ibm.itim.remoteservices.ejb.reconciliation;

import java.util.Collection;
import java.util.Iterator;

/**
 * The names of reconciliation attributes, one by one.
 */
public class ReconciliationAttributeIterator {
	private final Iterator names;

	public ReconciliationAttributeIterator(Collection names) {
		this.names = names.iterator();
	}

	public boolean hasNext() {
		return names.hasNext();
	}

	public String next() {
		return (String) names.next();
	}
}
