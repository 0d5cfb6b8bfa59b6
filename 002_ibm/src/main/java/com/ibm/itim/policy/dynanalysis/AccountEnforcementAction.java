/*
 * Pairs an enforcement action with the account it applies to, as a serializable record filled
 * through setters. The constructor and setters declare ModelCommunicationException, though their
 * bodies only store the value.
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.model.ModelCommunicationException;

import java.io.Serializable;

/** An action (IAccountAction) on an account (AccountDescription). */
public class AccountEnforcementAction implements Serializable {
	private static final long serialVersionUID = 1L;

	private IAccountAction accountAction;
	private AccountDescription accountDescription;

	public AccountEnforcementAction() throws ModelCommunicationException {
	}

	public IAccountAction getAccountAction() {
		return accountAction;
	}

	public void setAccountAction(IAccountAction accountAction) throws ModelCommunicationException {
		this.accountAction = accountAction;
	}

	public AccountDescription getAccountDescription() {
		return accountDescription;
	}

	public void setAccountDescription(AccountDescription accountDescription) throws ModelCommunicationException {
		this.accountDescription = accountDescription;
	}

	/**
	 * Prints the description, then the action; either shows "null" when unset, and the description
	 * begins with a line break.
	 */
	public String toString() {
		return String.valueOf(accountDescription) + ": " + accountAction;
	}
}
