package com.ibm.itim.common;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A set of attributes by name. Names are matched ignoring case; the attributes keep the order in
 * which they were put.
 */
public class AttributeValues implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by the lower-cased name; an attribute with a null name is kept under a null key.
	 */
	private LinkedHashMap map = new LinkedHashMap();

	public AttributeValues() {
	}

	/** The attributes of a collection of AttributeValue. */
	public AttributeValues(Collection attributes) {
		if (attributes != null)
			for (Iterator it = attributes.iterator(); it.hasNext();)
				put((AttributeValue) it.next());
	}

	private static String key(String name) {
		return name == null ? null : name.toLowerCase();
	}

	public void put(AttributeValue value) {
		// Replaces an attribute of the same name in any case, keeping that attribute's place in
		// the order.
		map.put(key(value.getName()), value);
	}

	/** Adds an attribute; its values join those of an attribute of the same name already held. */
	public void add(AttributeValue value) {
		// The held attribute is changed in place and gains the values; the given attribute object
		// is not kept.
		AttributeValue held = get(value.getName());
		if (held == null)
			put(value);
		else
			held.addValue(value.getValues());
	}

	public void putAll(AttributeValues values) {
		for (AttributeValueIterator it = values.iterator(); it.hasNext();)
			put(it.next());
	}

	public AttributeValue get(String name) {
		return (AttributeValue) map.get(key(name));
	}

	public boolean containsKey(String name) {
		return map.containsKey(key(name));
	}

	public AttributeValue remove(String name) {
		return (AttributeValue) map.remove(key(name));
	}

	public int size() {
		return map.size();
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	public void clear() {
		map.clear();
	}

	/** The attributes by their lower-case names. */
	public Map getMap() {
		// The live map: changes to it show in this object.
		return map;
	}

	public Collection values() {
		return map.values();
	}

	public AttributeValueIterator iterator() {
		return new AttributeValueIterator(map.values().iterator());
	}

	public Object clone() {
		AttributeValues copy = new AttributeValues();
		for (AttributeValueIterator it = iterator(); it.hasNext();)
			copy.put((AttributeValue) it.next().clone());
		return copy;
	}

	public boolean equals(Object o) {
		// Compares lower-cased names and AttributeValue.equals; the order of the attributes does
		// not count.
		return o instanceof AttributeValues && map.equals(((AttributeValues) o).map);
	}

	public int hashCode() {
		return map.hashCode();
	}

	public String toString() {
		return map.values().toString();
	}
}
