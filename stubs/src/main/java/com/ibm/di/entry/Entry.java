package com.ibm.di.entry;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the directory-integrator client: an entry an assembly line returns, its
 * attributes by name in the order they were set ("$dn" holds its name, "objectclass" its class).
 */
public class Entry implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Map attributes = new LinkedHashMap();

	public void addAttributeValue(String name, Object value) {
		Attribute attribute = (Attribute) attributes.get(name);
		if (attribute == null) {
			attribute = new Attribute(name);
			attributes.put(name, attribute);
		}
		attribute.addValue(value);
	}

	public Attribute getAttribute(String name) {
		return (Attribute) attributes.get(name);
	}

	public String[] getAttributeNames() {
		return (String[]) attributes.keySet().toArray(new String[attributes.size()]);
	}
}
