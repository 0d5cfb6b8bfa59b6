/*
 * Wraps an iterator over the operations of AttributeChanges, casting each item to
 * AttributeChangeOperation; remove deletes from the underlying list.
 */
package com.ibm.itim.common;

import java.util.Iterator;

/**
 * Walks the operations of an {@link AttributeChanges}.
 */
public class AttributeChangeIterator {
	private final Iterator it;

	AttributeChangeIterator(Iterator it) {
		this.it = it;
	}

	public boolean hasNext() {
		return it.hasNext();
	}

	public AttributeChangeOperation next() {
		return (AttributeChangeOperation) it.next();
	}

	public void remove() {
		it.remove();
	}
}
