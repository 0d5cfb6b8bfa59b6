package com.ibm.itim.policy.dynanalysis;

import java.io.Serializable;

/** What the analysis says to do with an account; the action type tells which kind. */
public abstract class IAccountAction implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * These are the values getActionType returns. Each subclass returns one fixed value; for
	 * example, ModifyAccount returns MODIFY (2).
	 */
	public static final int NULL = 0;
	public static final int PROVISION = 1;
	public static final int MODIFY = 2;
	public static final int FLAG = 3;
	public static final int UNFLAG = 4;
	public static final int SUSPEND = 5;
	public static final int ALERT = 6;

	public abstract int getActionType();

	public String toString() {
		// This gives the simple class name, e.g. "FlagAccount".
		String name = getClass().getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
