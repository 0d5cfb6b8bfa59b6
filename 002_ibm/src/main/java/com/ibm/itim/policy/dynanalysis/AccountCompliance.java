package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;

import java.io.Serializable;

/**
 * How an account stands against its provisioning policies: its compliance state (COMPLIANT,
 * NON_COMPLIANT: its attributes break the policies, DISALLOWED: no policy grants it, UNKNOWN: no
 * answer, as where the evaluation failed), the changes that would make it comply (values to grant
 * and to revoke), or the error that kept the evaluation from an answer. (The account's own
 * compliance value, eraccountcompliance, counts otherwise: 1 compliant, 2 disallowed, 3
 * non-compliant.)
 */
public class AccountCompliance implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Not the account's stored values: COMPLIANT here is 0, but the account stores 1.
	 */
	public static final int COMPLIANT = 0;
	public static final int NON_COMPLIANT = 1;
	public static final int DISALLOWED = 2;
	public static final int UNKNOWN = 3;

	/**
	 * Starts UNKNOWN and stays so when the evaluation fails.
	 */
	private int complianceState = UNKNOWN;
	private final AttributeChanges granting = new AttributeChanges();
	private final AttributeChanges revoking = new AttributeChanges();
	private AnalysisError analysisError;

	public AccountCompliance() {
	}

	public int getComplianceState() {
		return complianceState;
	}

	public void setComplianceState(int complianceState) {
		this.complianceState = complianceState;
	}

	/** The values the account lacks (added, or put in place of a single value). */
	public AttributeChanges getRequiredGrantingChanges() {
		// The live list: evaluation adds to it directly.
		return granting;
	}

	/** The values the account may not have. */
	public AttributeChanges getRequiredRevokingChanges() {
		return revoking;
	}

	/** All the changes that make the account comply. */
	public AttributeChanges getRequiredChanges() {
		// A new object on each call, with grants before revokes. Adding to it changes neither list
		// here.
		AttributeChanges all = new AttributeChanges();
		all.addAll(granting);
		all.addAll(revoking);
		return all;
	}

	/** The changes an alert about the account reports: all that make it comply. */
	public AttributeChanges getRequiredAlertedChanges() {
		return getRequiredChanges();
	}

	public AnalysisError getAnalysisError() throws ModelCommunicationException, ModelIntegrityException,
			ObjectNotFoundException, PolicyAnalysisException {
		return analysisError;
	}

	void setAnalysisError(AnalysisError analysisError) {
		this.analysisError = analysisError;
	}

	AnalysisError analysisErrorOrNull() {
		return analysisError;
	}

	boolean isError() {
		// Use the error, not the state, to tell a failed evaluation from one that just answered
		// UNKNOWN.
		return analysisError != null;
	}

	public String toString() {
		return "compliance " + complianceState + " grant " + granting.size() + " revoke " + revoking.size();
	}
}
