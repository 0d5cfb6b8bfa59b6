package com.ibm.itim.apps.policy;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DistinguishedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A provisioning policy as clients hand it to the policy manager and get it back: its DN (none
 * for a new one), its attributes, its memberships (who it applies to) and its entitlements (what
 * it grants), the latter two as the data model's Membership and Entitlement objects.
 */
public class ProvisioningPolicy implements Serializable {
	private static final long serialVersionUID = 1L;

	private final DistinguishedName distinguishedName;
	private final AttributeValues attributes;
	private final Collection memberships;
	private final Collection entitlements;

	public ProvisioningPolicy(DistinguishedName distinguishedName, AttributeValues attributes, Collection memberships,
			Collection entitlements) {
		this.distinguishedName = distinguishedName;
		this.attributes = attributes;
		// Both collections are copied, a null becoming an empty list, so the getters never return
		// null and later changes to the caller's collections do not show here. The attributes are
		// kept as given, not copied.
		this.memberships = memberships == null ? new ArrayList() : new ArrayList(memberships);
		this.entitlements = entitlements == null ? new ArrayList() : new ArrayList(entitlements);
	}

	public DistinguishedName getDistinguishedName() {
		return distinguishedName;
	}

	public AttributeValues getAttributes() {
		return attributes;
	}

	public Collection getMemberships() {
		return memberships;
	}

	public Collection getEntitlements() {
		return entitlements;
	}
}
