package com.ibm.itim.remoteservices.ejb.mediation;

import java.io.Serializable;

/**
 * One account a reconciliation handled, as its report keeps it: the account's id, its policy
 * compliance, its owner's name, what was done with it and remarks.
 */
class ReconciliationAccountEntry implements Serializable {
	/**
	 * Fixed so stored reports stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private final String accountID;
	private final String policyComplianceStatus;
	private final String userName;
	private final String operation;
	private final String remarks;

	/**
	 * The handler passes "" for values it does not know, never null.
	 */
	ReconciliationAccountEntry(String accountID, String policyComplianceStatus, String userName, String operation,
			String remarks) {
		this.accountID = accountID;
		this.policyComplianceStatus = policyComplianceStatus;
		this.userName = userName;
		this.operation = operation;
		this.remarks = remarks;
	}

	String getAccountID() { return accountID; }
	String getPolicyComplianceStatus() { return policyComplianceStatus; }
	String getUserName() { return userName; }
	String getOperation() { return operation; }
	String getRemarks() { return remarks; }
}
