package com.ibm.itim.apps.policy;

/**
 * Makes the value object a client gets for a provisioning policy of the data model.
 */
public class PolicyValueObjectFactory {

	public ProvisioningPolicy create(com.ibm.itim.dataservices.model.policy.ProvisioningPolicy policy) {
		// The constructor copies the membership and entitlement collections, so later changes on
		// the data model object do not show in the value object.
		return new ProvisioningPolicy(policy.getDistinguishedName(), policy.getAttributes(), policy.getMemberships(),
				policy.getEntitlements());
	}
}
