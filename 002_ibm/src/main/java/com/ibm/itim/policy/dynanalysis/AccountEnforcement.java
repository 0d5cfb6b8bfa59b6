package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.exception.ITIMException;

/** The enforcement an account's compliance calls for: an action, or the error that kept the analysis from one. */
public class AccountEnforcement {
	/**
	 * AccountAuthority sets an action or an error, and an error leaves the action null.
	 */
	private IAccountAction action;
	private AnalysisError error;

	public AccountEnforcement() throws ITIMException {
	}

	AccountEnforcement(IAccountAction action, AnalysisError error) {
		this.action = action;
		this.error = error;
	}

	public IAccountAction getAction() {
		return action;
	}

	public AnalysisError getError() {
		return error;
	}

	/**
	 * Check before getAction, which is null on error.
	 */
	public boolean isError() {
		return error != null;
	}
}
