package com.ibm.dsml2.parser;

/**
 * Stand-in for the outside DSMLv2 parser library: the operation of a modification, add (0),
 * delete (1) or replace (2).
 */
public class Operation {
	public static final Operation ADD = new Operation(0, "add");
	public static final Operation DELETE = new Operation(1, "delete");
	public static final Operation REPLACE = new Operation(2, "replace");

	private final int type;
	private final String name;

	private Operation(int type, String name) {
		this.type = type;
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public String toString() {
		return name;
	}

	public static Operation valueOf(String name) {
		if ("add".equals(name))
			return ADD;
		if ("delete".equals(name))
			return DELETE;
		if ("replace".equals(name))
			return REPLACE;
		throw new IllegalArgumentException(name + " is not a DSMLv2 modification operation");
	}
}
