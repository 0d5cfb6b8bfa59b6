/*
 * Event raised when a service's enforcement changes. It carries the service DN and the old and new
 * codes, which ServiceEnforcementChangeAnalysis reads to find the accounts to evaluate again.
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.partition.PartitionException;

/** A service's non-compliance action changed. */
public class ServiceEnforcementChangeEvent extends ISystemChangeEvent {
	private static final long serialVersionUID = 1L;

	private final DistinguishedName serviceDN;
	private final ServiceEnforcementChange change;

	public ServiceEnforcementChangeEvent(DistinguishedName serviceDN, ServiceEnforcementChange change) {
		this.serviceDN = serviceDN;
		this.change = change;
	}

	public DistinguishedName getServiceDN() {
		return serviceDN;
	}

	public ServiceEnforcementChange getChange() {
		return change;
	}

	/**
	 * Boxes the constant so the type can be compared as an Object.
	 */
	public Object getEventType() throws PartitionException {
		return Integer.valueOf(SERVICE_ENFORCEMENT_CHANGED);
	}
}
