package com.ibm.itim.policy.dynanalysis;

/** Mark the account with its compliance state (disallowed or non-compliant) and leave it as it is otherwise. */
public class FlagAccount extends IAccountAction {
	private static final long serialVersionUID = 1L;

	/**
	 * The reason is a compliance state, not an action type. getActionType is always FLAG.
	 */
	private final int reason;
	private final ModifyAccount changes;

	public FlagAccount(int reason, ModifyAccount changes) {
		this.reason = reason;
		this.changes = changes;
	}

	public int getActionType() {
		return FLAG;
	}

	/** The compliance state the account is marked with. */
	public int getReasonForFlag() {
		return reason;
	}

	/** The changes that would make the account comply. */
	public ModifyAccount getChanges() {
		return changes;
	}
}
