/*
 * Holds a fixed pair of enforcement codes for a service's non-compliance action, before and after
 * the change. Analysis compares the two and asks whether the new one suspends.
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.model.ModelCommunicationException;

import java.io.Serializable;

/** A change of a service's non-compliance action (AccountAuthority actions): from which to which. */
public class ServiceEnforcementChange implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int oldEnforcement;
	private final int newEnforcement;

	public ServiceEnforcementChange(int oldEnforcement, int newEnforcement) {
		this.oldEnforcement = oldEnforcement;
		this.newEnforcement = newEnforcement;
	}

	public int getOldEnforcement() {
		return oldEnforcement;
	}

	public int getNewEnforcement() {
		return newEnforcement;
	}

	/**
	 * Only the new code is compared with AccountAuthority.SUSPEND.
	 */
	public boolean isNewEnforcementSuspend() throws ModelCommunicationException {
		return newEnforcement == AccountAuthority.SUSPEND;
	}

	/**
	 * Prints the raw codes, e.g. 1->2, with no names.
	 */
	public String toString() {
		return oldEnforcement + "->" + newEnforcement;
	}
}
