package com.ibm.itim.apps.util;

import com.ibm.itim.apps.policy.ProvisioningPolicy;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Makes the data model's provisioning policy of the value object a client handed in.
 */
public class ProvisioningPolicyMapper {

	/**
	 * Builds the model policy from the value object's distinguished name and attributes.
	 * Memberships and entitlements go through the two getters below, so a null from the value
	 * object becomes an empty list, never null.
	 */
	public com.ibm.itim.dataservices.model.policy.ProvisioningPolicy create(ProvisioningPolicy policy) {
		com.ibm.itim.dataservices.model.policy.ProvisioningPolicy model = new com.ibm.itim.dataservices.model.policy.ProvisioningPolicy(
				policy.getDistinguishedName(), policy.getAttributes());
		model.setMemberships(getMemberships(policy.getMemberships()));
		model.setEntitlements(getEntitlements(policy.getEntitlements()));
		return model;
	}

	/** The memberships of the model for those of a value object. */
	public Collection getMemberships(Collection memberships) {
		// Returns a new list on each call, so later changes to the value object's collection do
		// not reach the model.
		return memberships == null ? new ArrayList() : new ArrayList(memberships);
	}

	/** The entitlements of the model for those of a value object. */
	public Collection getEntitlements(Collection entitlements) {
		return entitlements == null ? new ArrayList() : new ArrayList(entitlements);
	}
}
