package com.ibm.itim.policy;

import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicy;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicyEntity;

import java.io.Serializable;

/**
 * An entitlement together with the policy that grants it. Pairs are ordered by the priority of
 * their policy (the smaller number first), then by the policy's DN and the entitlement's id, so
 * the pair of the strongest policy comes first.
 */
public class EntitlementInProvisioningPolicy implements Comparable, Serializable {
	private static final long serialVersionUID = 1L;

	private final Entitlement entitlement;
	private final ProvisioningPolicyEntity policy;

	public EntitlementInProvisioningPolicy(Entitlement entitlement, ProvisioningPolicyEntity policy) {
		this.entitlement = entitlement;
		this.policy = policy;
	}

	public Entitlement getEntitlement() {
		return entitlement;
	}

	public ProvisioningPolicyEntity getPolicy() {
		return policy;
	}

	private ProvisioningPolicy policyObject() {
		return (ProvisioningPolicy) policy.getDirectoryObject();
	}

	public int compareTo(Object o) {
		// Throws ClassCastException when o is not an EntitlementInProvisioningPolicy.
		EntitlementInProvisioningPolicy other = (EntitlementInProvisioningPolicy) o;
		// The smaller priority number sorts first. For example, of priorities 1 and 5, the pair
		// with priority 1 comes first.
		int result = Integer.compare(policyObject().getPriority(), other.policyObject().getPriority());
		// Ties are broken by policy DN, ignoring case. String.valueOf makes a null DN compare as
		// "null".
		if (result == 0)
			result = String.valueOf(policyObject().getDistinguishedName()).toLowerCase()
					.compareTo(String.valueOf(other.policyObject().getDistinguishedName()).toLowerCase());
		// The last tie-break is the entitlement's global id, so two pairs of one policy still have
		// a fixed order.
		return result != 0 ? result : Integer.compare(entitlement.getGlobalID(), other.entitlement.getGlobalID());
	}

	public String toString() {
		return policyObject().getDistinguishedName() + "#" + entitlement.getGlobalID();
	}
}
