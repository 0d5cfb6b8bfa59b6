package com.ibm.dsml2.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside DSMLv2 parser library: one modification of a modify request, its
 * attribute name, operation and values.
 */
public class Modification {
	private String name;
	private Operation operation;
	private final List values = new ArrayList();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Operation getOperation() {
		return operation;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	public void addValue(Object value) {
		values.add(value);
	}

	public Object getValue(int index) {
		return values.get(index);
	}

	public int getValueCount() {
		return values.size();
	}
}
