package com.ibm.itim.policy.dynanalysis;

/** Change the account's attributes as its compliance requires (the values to grant and to revoke). */
public class ModifyAccount extends IAccountAction {
	private static final long serialVersionUID = 1L;

	private final AccountCompliance compliance;

	public ModifyAccount(AccountCompliance compliance) {
		this.compliance = compliance;
	}

	public int getActionType() {
		return MODIFY;
	}

	public AccountCompliance getAccountCompliance() {
		return compliance;
	}

	/** Whether the change takes values away from the account. */
	public boolean hasRevokingChanges() {
		// This is true only when there is at least one value to revoke. A null compliance or list
		// throws NullPointerException.
		return !compliance.getRequiredRevokingChanges().isEmpty();
	}
}
