/*
 * Keeps a changed entity's wanted attributes keyed by lower-cased name, in the order they were
 * added. Each name may be added only once, and a lookup with null finds nothing.
 */
package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** The wanted attributes of a changed entity, by name (in any case). */
public class UpdatedAttributes {
	private final Map attributes = new LinkedHashMap();

	public UpdatedAttribute add(UpdatedAttribute attribute) throws KeyAlreadyExistException {
		String key = attribute.getName().toLowerCase();
		// A second attribute of the same name in any case, e.g. "ErUid" after "eruid", throws
		// instead of replacing the first.
		if (attributes.containsKey(key))
			throw new KeyAlreadyExistException(attribute.getName());
		attributes.put(key, attribute);
		return attribute;
	}

	public boolean contains(String name) {
		return name != null && attributes.containsKey(name.toLowerCase());
	}

	public UpdatedAttribute get(String name) {
		return name == null ? null : (UpdatedAttribute) attributes.get(name.toLowerCase());
	}

	public Iterator iterator() {
		return attributes.values().iterator();
	}

	public void clear() {
		attributes.clear();
	}

	public String toString() {
		return attributes.values().toString();
	}
}
