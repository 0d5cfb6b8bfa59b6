package com.ibm.dsml2.parser;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the outside DSMLv2 parser library: an attribute of an add request (or of a search
 * result entry), its name and values.
 */
public class Attr {
	private String name;
	private final Vector values = new Vector();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addValue(String value) {
		values.add(value);
	}

	public Enumeration enumerateValue() {
		return Collections.enumeration(values);
	}

	public int getValueCount() {
		return values.size();
	}
}
