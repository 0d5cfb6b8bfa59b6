/*
 * Hands a collection's items to partitioning through one iterator taken at construction, so the
 * items can be walked only once.
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.partition.IPartitionDataProvider;

import java.util.Collection;
import java.util.Iterator;

/** The items of a collection, handed out for partitioning. */
class CollectionDataProvider implements IPartitionDataProvider {
	private final Iterator items;

	CollectionDataProvider(Collection items) {
		this.items = items.iterator();
	}

	public boolean hasNext() {
		return items.hasNext();
	}

	public Object next() {
		return items.next();
	}

	public void remove() {
		items.remove();
	}

	/**
	 * Runs the iterator to its end, so hasNext is false afterwards.
	 */
	public void close() {
		while (items.hasNext())
			items.next();
	}
}
