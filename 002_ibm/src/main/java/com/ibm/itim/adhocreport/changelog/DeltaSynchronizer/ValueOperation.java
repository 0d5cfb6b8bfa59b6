package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

/** What a change does to an attribute's values: add (0), delete (1), nothing (2), replace (3). */
public final class ValueOperation {
	/**
	 * These four are the only instances, since the constructor is private, so they can be compared
	 * with ==.
	 */
	public static final ValueOperation ADD = new ValueOperation(0, "add");
	public static final ValueOperation DELETE = new ValueOperation(1, "delete");
	public static final ValueOperation IGNORE = new ValueOperation(2, "ignore");
	public static final ValueOperation REPLACE = new ValueOperation(3, "replace");

	private final int id;
	private final String name;

	private ValueOperation(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/** The operation of a modify command of the change log ("add", "delete", "replace"). */
	public static ValueOperation getObject(String command) {
		// Case and blanks around the command are ignored, so " Add " gives ADD; a null command
		// throws NullPointerException.
		String cmd = command.trim().toLowerCase();
		if (cmd.equals("add"))
			return ADD;
		if (cmd.equals("delete"))
			return DELETE;
		if (cmd.equals("replace"))
			return REPLACE;
		// Any other command leaves the values alone.
		return IGNORE;
	}

	public int getOperationId() {
		return id;
	}

	public String toString() {
		return name;
	}
}
