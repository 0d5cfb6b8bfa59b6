package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A value update carrying any number of values. */
public class MultiValuedUpdate extends ValueUpdate {
	private final List values = new ArrayList(1);

	public MultiValuedUpdate(ValueOperation operation) {
		super(operation);
	}

	public MultiValuedUpdate(String command) {
		this(ValueOperation.getObject(command));
	}

	/**
	 * Appends rather than replaces; duplicate values are kept.
	 */
	public void setValue(String value) {
		values.add(value);
	}

	/**
	 * The first value, or null when there is none.
	 */
	public String getSingleValue() {
		return values.isEmpty() ? null : (String) values.get(0);
	}

	public Collection getValues() {
		return values;
	}

	public Object getValueAtIndex(int index) {
		return values.get(index);
	}

	public int size() {
		return values.size();
	}

	/** Adds the other update's values that this one lacks. */
	public void addValuesFrom(MultiValuedUpdate other) {
		for (int i = 0; i < other.values.size(); i++) {
			// Values are compared with equals, so "Abc" and "abc" are both kept.
			if (!values.contains(other.values.get(i)))
				values.add(other.values.get(i));
		}
	}

	/** Removes the other update's values from this one. */
	public void deleteValuesFrom(MultiValuedUpdate other) {
		// Removes every occurrence of each of the other update's values.
		values.removeAll(other.values);
	}

	/** Removes from both updates the values they share (an add undone by a delete). */
	public static void removeIntersection(MultiValuedUpdate first, MultiValuedUpdate second) {
		// The shared values are collected first, so the second removal still sees them. For
		// example, [a,b] and [b,c] become [a] and [c].
		List common = new ArrayList(first.values);
		common.retainAll(second.values);
		first.values.removeAll(common);
		second.values.removeAll(common);
	}

	public String toString() {
		return getOperation() + values.toString();
	}
}
