/*
 * Serializable bundle that carries one batch of a service enforcement analysis. Every field is set
 * once in the constructor and then only read.
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One message's share of the analysis of a service's enforcement change: the analysis, whether
 * it simulates (context 0) or enforces (1), the service, the change and the accounts to evaluate.
 */
public class ServiceEnforcementChangeAnalysisUnit implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String analysisId;
	private final int context;
	private final DistinguishedName serviceDN;
	private final ServiceEnforcementChange change;
	/**
	 * Kept as given, not copied, so getAccounts returns this same array and a caller's changes to
	 * it show in the unit.
	 */
	private final DistinguishedName[] accounts;

	public ServiceEnforcementChangeAnalysisUnit(String analysisId, int context, DistinguishedName serviceDN,
			ServiceEnforcementChange change, DistinguishedName[] accounts) {
		this.analysisId = analysisId;
		this.context = context;
		this.serviceDN = serviceDN;
		this.change = change;
		this.accounts = accounts;
	}

	public String getAnalysisId() {
		return analysisId;
	}

	public int getContext() {
		return context;
	}

	public DistinguishedName getServiceDN() {
		return serviceDN;
	}

	public ServiceEnforcementChange getServiceEnforcementChange() {
		return change;
	}

	public DistinguishedName[] getAccounts() throws ModelCommunicationException {
		return accounts;
	}

	/**
	 * Builds text like "analysis A1 (0) service <dn> 1->2 accounts [dn1, dn2]", where
	 * Arrays.asList gives the bracketed list.
	 */
	public String toString() {
		return "analysis " + analysisId + " (" + context + ") service " + serviceDN + " " + change + " accounts "
				+ Arrays.asList(accounts);
	}
}
