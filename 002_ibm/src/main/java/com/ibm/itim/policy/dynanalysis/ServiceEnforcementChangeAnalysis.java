/*
 * Decides whether a service's enforcement change calls for any account to be evaluated again, and
 * if so gathers the DN of every account on that service. initialize must run before
 * getAffectedAccounts, because accounts stays null until then. unit then packs a batch of those
 * DNs, with the context, service DN and change, into a serializable unit.
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.partition.IPartitionDataProvider;
import com.ibm.itim.partition.PartitionException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The effect of a service's new non-compliance action: the service's accounts (their DNs) are
 * evaluated again; a change to the same action has no effect.
 */
public class ServiceEnforcementChangeAnalysis {
	static final String ANALYSIS_ERROR = "com.ibm.itim.policy.dynanalysis.UNEXPECTED_ERROR";

	private final ServiceEnforcementChangeEvent event;
	private final int context;
	/**
	 * Empty after initialize when the change is insignificant.
	 */
	private Collection accounts;

	public ServiceEnforcementChangeAnalysis(ServiceEnforcementChangeEvent event, int context) throws PartitionException {
		this.event = event;
		this.context = context;
	}

	public ServiceEnforcementChangeEvent getEvent() {
		return event;
	}

	public int getContext() {
		return context;
	}

	/**
	 * Starts a fresh list on each call, so calling it again does not duplicate DNs. Any search
	 * failure is rethrown as a PartitionException that names the service DN.
	 */
	public void initialize() throws PartitionException {
		accounts = new ArrayList();
		if (!isChangeSignificant())
			return;
		try {
			for (Iterator it = new AccountSearch().searchByService(event.getServiceDN()).toCollection().iterator(); it
					.hasNext();)
				accounts.add(((DirectoryObjectEntity) it.next()).getDistinguishedName());
		} catch (Exception e) {
			throw new PartitionException(ANALYSIS_ERROR, new Object[] { String.valueOf(event.getServiceDN()) }, e);
		}
	}

	public boolean isChangeSignificant() throws PartitionException {
		// Compares the codes only, so a change of 2->2 leaves the account list empty.
		return event.getChange().getOldEnforcement() != event.getChange().getNewEnforcement();
	}

	/** The DNs (DistinguishedName) of the accounts to evaluate again. */
	public IPartitionDataProvider getAffectedAccounts() throws PartitionException {
		return new CollectionDataProvider(accounts);
	}

	/**
	 * Every element of the collection must be a DistinguishedName, or toArray throws
	 * ArrayStoreException.
	 */
	ServiceEnforcementChangeAnalysisUnit unit(String analysisId, Collection accountDNs) {
		return new ServiceEnforcementChangeAnalysisUnit(analysisId, context, event.getServiceDN(), event.getChange(),
				(DistinguishedName[]) accountDNs.toArray(new DistinguishedName[accountDNs.size()]));
	}
}
