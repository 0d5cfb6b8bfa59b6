package com.ibm.itim.policy.dynanalysis;

/** Mark the account compliant again. */
public class UnflagAccount extends IAccountAction {
	private static final long serialVersionUID = 1L;

	private final int reason;
	private final ModifyAccount changes;

	/**
	 * Both values are fixed here and held as given.
	 */
	public UnflagAccount(int reason, ModifyAccount changes) {
		this.reason = reason;
		this.changes = changes;
	}

	public int getActionType() {
		return UNFLAG;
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
