package com.ibm.itim.policy.dynanalysis;

import java.io.Serializable;

/** A change in the system whose effect on accounts an analysis works out. */
public abstract class ISystemChangeEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * These are event type codes. PolicyChangeEvent picks one of the first three from which of its
	 * policies are present.
	 */
	public static final int POLICY_ADDED = 0;
	public static final int POLICY_MODIFIED = 1;
	public static final int POLICY_DELETED = 2;
	public static final int SERVICE_ENFORCEMENT_CHANGED = 3;
}
