/*
 * Pairs an account with the analysis error it met, as a throwable whose two fields stay null until
 * the setters fill them.
 */
package com.ibm.itim.policy.dynanalysis;

/** An analysis error (AnalysisError) with the account it is about. */
public class AccountAnalysisError extends Exception {
	private static final long serialVersionUID = 1L;

	private AccountDescription accountDescription;
	private AnalysisError accountError;

	public AccountAnalysisError() {
	}

	public AccountDescription getAccountDescription() {
		return accountDescription;
	}

	public void setAccountDescription(AccountDescription accountDescription) {
		this.accountDescription = accountDescription;
	}

	public AnalysisError getAccountError() {
		return accountError;
	}

	public void setAccountError(AnalysisError accountError) {
		this.accountError = accountError;
	}

	/**
	 * A part that was never set prints as "null"; the description's own text begins with a line
	 * break.
	 */
	public String toString() {
		return String.valueOf(accountDescription) + ": " + accountError;
	}
}
