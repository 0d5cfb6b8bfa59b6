/*
 * Wraps a raw iterator so each element comes back cast to AttributeValue; hasNext and remove pass
 * straight through.
 */
package com.ibm.itim.common;

import java.util.Iterator;

/**
 * Walks the attributes of an {@link AttributeValues}.
 */
public class AttributeValueIterator {
	private final Iterator it;

	AttributeValueIterator(Iterator it) {
		this.it = it;
	}

	public boolean hasNext() {
		return it.hasNext();
	}

	public AttributeValue next() {
		return (AttributeValue) it.next();
	}

	public void remove() {
		it.remove();
	}
}
