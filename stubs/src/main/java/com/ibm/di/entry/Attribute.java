package com.ibm.di.entry;

import java.io.Serializable;
import java.util.Vector;

/**
 * Stand-in for the directory-integrator client: a named attribute of an entry with its values.
 */
public class Attribute implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final Vector values = new Vector();

	public Attribute(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addValue(Object value) {
		values.add(value);
	}

	/** The first value as text; null when there is none. */
	public String getValue() {
		return values.isEmpty() ? null : String.valueOf(values.get(0));
	}

	public Vector getValuesVector() {
		return values;
	}
}
