/*
 * Carries the tenant and the before and after provisioning policies of one change. Which policy is
 * null tells the kind of change.
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicy;
import com.ibm.itim.partition.PartitionException;
import com.ibm.itim.partition.PartitionFailureException;

/** A provisioning policy added (no old policy), changed, or deleted (no new policy). */
public class PolicyChangeEvent extends ISystemChangeEvent {
	private static final long serialVersionUID = 1L;

	private final DistinguishedName tenantDN;
	private final ProvisioningPolicy oldPolicy;
	private final ProvisioningPolicy newPolicy;

	public PolicyChangeEvent(DistinguishedName tenantDN, ProvisioningPolicy oldPolicy, ProvisioningPolicy newPolicy) {
		this.tenantDN = tenantDN;
		this.oldPolicy = oldPolicy;
		this.newPolicy = newPolicy;
	}

	public DistinguishedName getTenantDN() {
		return tenantDN;
	}

	public ProvisioningPolicy getOldPolicy() {
		return oldPolicy;
	}

	public ProvisioningPolicy getNewPolicy() {
		return newPolicy;
	}

	public Object getEventType() throws PartitionException, PartitionFailureException {
		// The old policy is tested first. For example, null old gives POLICY_ADDED (0), null new
		// gives POLICY_DELETED (2), and both present give POLICY_MODIFIED (1). When both are null,
		// the result is POLICY_ADDED.
		return Integer.valueOf(oldPolicy == null ? POLICY_ADDED : newPolicy == null ? POLICY_DELETED : POLICY_MODIFIED);
	}
}
