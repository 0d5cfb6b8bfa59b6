package com.ibm.itim.dataservices.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The operations (e.g. <code>r</code>, <code>w</code>, <code>rw</code>) a permission allows on some
 * attributes, or on all of them.
 */
public class AttributeRight implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Collection attributes;
	private final String operations;

	/** A right on the given attributes; none given means all attributes. */
	public AttributeRight(Collection attributes, String operations) {
		// A copy: later changes to the caller's collection do not change the right. Null counts as
		// empty, which means all attributes.
		this.attributes = attributes == null ? new ArrayList() : new ArrayList(attributes);
		this.operations = operations;
	}

	public Collection getAttributes() {
		return attributes;
	}

	public String getOperations() {
		return operations;
	}

	public boolean isForAllAttributes() {
		return attributes.isEmpty();
	}
}
