package com.ibm.itim.apps.ejb.recon;

import java.io.Serializable;

/**
 * The reconciliation settings of a service: whether the accounts reconciliation brings in are
 * checked against the provisioning policies, what is done with an account the policies disallow,
 * and what is done with one whose values break the policies' constraints.
 */
public class ServiceReconParams implements Serializable {
	/**
	 * Crosses remote calls serialized, so both sides must agree on this value and the fields.
	 */
	private static final long serialVersionUID = 1L;

	private final boolean checkPolicy;
	/**
	 * Action codes are plain ints and are stored as given, with no range check.
	 */
	private final int disallowedAction;
	private final int constraintViolationAction;

	/**
	 * The instance is immutable, so changing a setting means building a new one.
	 */
	public ServiceReconParams(boolean checkPolicy, int disallowedAction, int constraintViolationAction) {
		this.checkPolicy = checkPolicy;
		this.disallowedAction = disallowedAction;
		this.constraintViolationAction = constraintViolationAction;
	}

	public boolean getCheckPolicy() {
		return checkPolicy;
	}

	public int getDisallowedAction() {
		return disallowedAction;
	}

	public int getConstraintViolationAction() {
		return constraintViolationAction;
	}
}
