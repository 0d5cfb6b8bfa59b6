package com.ibm.itim.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The changes made to the attributes of an entry, in the order they were made.
 */
public class AttributeChanges implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private ArrayList operations = new ArrayList();

	public AttributeChanges() {
	}

	public void add(AttributeChangeOperation operation) {
		operations.add(operation);
	}

	/** Adds the operations of another AttributeChanges, or of a collection of operations. */
	public void addAll(Object changes) {
		// Anything neither AttributeChanges nor a Collection, null included, is ignored. The
		// operations are shared, not cloned.
		if (changes instanceof AttributeChanges)
			operations.addAll(((AttributeChanges) changes).operations);
		else if (changes instanceof Collection)
			operations.addAll((Collection) changes);
	}

	/** The first operation that changes the attribute of the given name, null when none does. */
	public AttributeChangeOperation get(String attributeName) {
		for (Iterator it = operations.iterator(); it.hasNext();) {
			AttributeChangeOperation op = (AttributeChangeOperation) it.next();
			if (op.getAttribute(attributeName) != null)
				return op;
		}
		return null;
	}

	/** Drops every change of the attribute of the given name; an operation left empty goes too. */
	public void remove(String attributeName) {
		for (Iterator it = operations.iterator(); it.hasNext();) {
			AttributeChangeOperation op = (AttributeChangeOperation) it.next();
			AttributeValue av;
			// Loops because one operation can hold the attribute more than once, and getAttribute
			// returns only the first.
			while ((av = op.getAttribute(attributeName)) != null)
				op.getChangeData().remove(av);
			// Checked for every operation, so one that was empty before is dropped as well.
			if (op.getChangeData().isEmpty())
				it.remove();
		}
	}

	public AttributeChangeIterator iterator() {
		return new AttributeChangeIterator(operations.iterator());
	}

	public int size() {
		return operations.size();
	}

	public boolean isEmpty() {
		return operations.isEmpty();
	}

	public void clear() {
		operations.clear();
	}

	/**
	 * The live list: changes to it change these changes.
	 */
	public Collection values() {
		return operations;
	}

	public Object clone() {
		// A deep copy: each operation is cloned, so its list of values can change apart from this
		// one.
		AttributeChanges copy = new AttributeChanges();
		for (Iterator it = operations.iterator(); it.hasNext();)
			copy.add((AttributeChangeOperation) ((AttributeChangeOperation) it.next()).clone());
		return copy;
	}

	public String toString() {
		return operations.toString();
	}
}
