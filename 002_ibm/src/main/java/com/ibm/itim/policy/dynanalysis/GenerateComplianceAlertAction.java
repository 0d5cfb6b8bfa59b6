package com.ibm.itim.policy.dynanalysis;

/** Send a compliance alert about the account (its state as the reason), proposing the changes that make it comply. */
public class GenerateComplianceAlertAction extends IAccountAction {
	private static final long serialVersionUID = 1L;

	private final int reason;
	private final ModifyAccount changes;

	public GenerateComplianceAlertAction(int reason, ModifyAccount changes) {
		this.reason = reason;
		this.changes = changes;
	}

	public int getActionType() {
		return ALERT;
	}

	/**
	 * This is the account's compliance state, like FlagAccount's reason. It is not an action type.
	 */
	public int getReason() {
		return reason;
	}

	public ModifyAccount getChanges() {
		return changes;
	}
}
