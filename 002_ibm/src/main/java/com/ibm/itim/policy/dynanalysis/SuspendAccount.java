/*
 * Account action of type SUSPEND that keeps a compliance record and a reason code in step.
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.model.ModelCommunicationException;

/** Suspend the account, marking why (its compliance state: disallowed or non-compliant). */
public class SuspendAccount extends IAccountAction {
	private static final long serialVersionUID = 1L;

	private AccountCompliance compliance = new AccountCompliance();
	/**
	 * Stays 0 when the public constructor is used, until setReasonForFlag is called.
	 */
	private int reasonForFlag;

	public SuspendAccount() throws ModelCommunicationException {
	}

	/**
	 * Takes the reason from the compliance state, so the two start equal.
	 */
	SuspendAccount(AccountCompliance compliance) {
		this.compliance = compliance;
		this.reasonForFlag = compliance.getComplianceState();
	}

	public int getActionType() {
		return SUSPEND;
	}

	public AccountCompliance getAccountCompliance() {
		return compliance;
	}

	public int getReasonForFlag() {
		return reasonForFlag;
	}

	/**
	 * Also writes the reason into the compliance record, so the record and getReasonForFlag agree.
	 */
	public void setReasonForFlag(int reasonForFlag) throws ModelCommunicationException {
		this.reasonForFlag = reasonForFlag;
		compliance.setComplianceState(reasonForFlag);
	}
}
